package com.example.tvmon

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.ListRow
import com.example.tvmon.ui.main.MainActivity
import com.example.tvmon.ui.playback.PlaybackActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import playback.web.PlaybackJsBridge

class PlaybackTest : AppTest() {

    private fun play(title: String) = Robolectric.buildActivity(
        PlaybackActivity::class.java,
        Intent(context, PlaybackActivity::class.java).putExtra("extra_url", "http://page/").putExtra("extra_title", title)
    ).setup().get()

    @Test
    fun cardClickOpensItsPageWithTitleAndBridge() {
        startSite()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = MainScreenTest.mainFragment(main)
        val row = fragment.adapter.get(1) as ListRow
        waitUntil { row.adapter.size() > 0 }
        fragment.onItemViewClickedListener.onItemClicked(null, row.adapter.get(0), null, row)

        val activity = Robolectric.buildActivity(PlaybackActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val web = shadowOf(activity.webView)
        assertEquals(context.getString(R.string.site_url) + "content/1", web.lastLoadedUrl)
        assertEquals("별빛 정거장 - Tvmon", activity.title)
        assertTrue(activity.webView.settings.javaScriptEnabled && web.getJavascriptInterface("Android") is PlaybackJsBridge)
    }

    @Test
    fun keysReachThePageScript() {
        val activity = play("")
        assertEquals("Tvmon", activity.title)
        // Robolectric's WebView neither holds focus nor hands keys to its listener: the test calls the one it was given
        val keys = ReflectionHelpers.getField<View.OnKeyListener>(
            ReflectionHelpers.getField(activity.webView, "mListenerInfo"), "mOnKeyListener"
        )
        mapOf(
            KeyEvent.KEYCODE_DPAD_LEFT to "video.currentTime + -10.0", KeyEvent.KEYCODE_DPAD_RIGHT to "video.currentTime + 10.0",
            KeyEvent.KEYCODE_DPAD_UP to "video.volume + 0.1", KeyEvent.KEYCODE_DPAD_DOWN to "video.volume + -0.1"
        ).forEach { (key, script) ->
            assertTrue(keys.onKey(activity.webView, key, KeyEvent(KeyEvent.ACTION_DOWN, key)))
            assertTrue(script, shadowOf(activity.webView).lastEvaluatedJavascript.contains(script))
        }
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        assertTrue(shadowOf(activity.webView).lastEvaluatedJavascript.contains("video.paused"))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun overlayFollowsPageStartBridgeAndDelay() {
        val activity = play("t")
        val web = shadowOf(activity.webView)
        val looper = shadowOf(Looper.getMainLooper())
        web.webViewClient.onPageStarted(activity.webView, "http://page/", null)
        assertEquals(View.VISIBLE, activity.loadingOverlay.visibility)
        (web.getJavascriptInterface("Android") as PlaybackJsBridge).hideLoadingOverlay()
        assertEquals(View.GONE, activity.loadingOverlay.visibility)

        web.webViewClient.onPageStarted(activity.webView, "http://page/", null)
        web.webViewClient.onPageFinished(activity.webView, "http://page/")
        looper.idleFor(Duration.ofMillis(300))
        assertTrue(web.lastEvaluatedJavascript.contains("video.play()"))
        assertEquals(View.VISIBLE, activity.loadingOverlay.visibility)
        looper.idleFor(Duration.ofMillis(1700))
        assertEquals(View.GONE, activity.loadingOverlay.visibility)
    }
}
