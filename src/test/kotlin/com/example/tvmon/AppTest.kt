package com.example.tvmon

import android.content.Context
import android.os.Looper
import java.net.Socket
import java.net.URL
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Robolectric이 테스트마다 앱을 새로 만들므로 Koin과 스텁 사이트를 테스트마다 정리한다 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val context: Context get() = RuntimeEnvironment.getApplication()
    private var site: Process? = null

    /** stubs/site.py를 site_url의 포트로 띄우고 받을 때까지 기다린다 */
    fun startSite() {
        val url = URL(context.getString(R.string.site_url))
        site = ProcessBuilder("python3", "stubs/site.py", url.port.toString())
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        waitUntil { runCatching { Socket(url.host, url.port).close() }.isSuccess }
    }

    /** 메인 루퍼를 돌리며 (백그라운드 HTTP가 끝나길) 조건을 기다린다 */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @After
    fun tearDown() {
        site?.destroy()
        site?.waitFor()
        stopKoin()
    }
}
