package com.example.tvmon

import android.app.Application
import com.example.tvmon.data.repository.ContentRepository
import com.example.tvmon.update.UpdateUtils
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import util.CacheManager
import util.UpdateChecker
import util.WatchHistoryManager

/** 앱 시작: inject()로 받는 객체를 Koin에 등록 */
class TvmonApp : Application() {

    override fun onCreate() {
        super.onCreate()
        val siteUrl = getString(R.string.site_url)
        UpdateUtils.feedUrl = siteUrl + "update.json"

        startKoin {
            androidContext(this@TvmonApp)
            modules(module {
                single { ContentRepository(siteUrl) }
                single { CacheManager(androidContext()) }
                single { UpdateChecker(androidContext()) }
                single { WatchHistoryManager(androidContext()) }
            })
        }
    }
}
