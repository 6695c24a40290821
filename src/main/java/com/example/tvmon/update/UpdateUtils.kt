package com.example.tvmon.update

import android.content.Context
import java.net.URL
import org.json.JSONObject

object UpdateUtils {

    /** 앱 시작 때 site_url로 정한다 */
    lateinit var feedUrl: String

    /** 블로킹. 읽지 못하면 null */
    fun fetchLatestVersion(): UpdateInfo? = try {
        val json = JSONObject(URL(feedUrl).readText())
        UpdateInfo(
            json.getInt("versionCode"),
            json.getString("versionName"),
            json.optString("changelog"),
            json.getString("downloadUrl")
        )
    } catch (e: Exception) {
        null
    }

    fun isUpdateAvailable(context: Context, info: UpdateInfo): Boolean =
        info.versionCode > context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
