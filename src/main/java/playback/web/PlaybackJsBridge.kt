/*
 * Exposes one method that the playback page's JavaScript can call; it posts OverlayHideTask to the
 * UI thread, since WebView invokes bridge methods off it.
 */
package playback.web

import android.webkit.JavascriptInterface
import com.example.tvmon.ui.playback.OverlayHideTask
import com.example.tvmon.ui.playback.PlaybackActivity

/**
 * 재생 페이지의 JavaScript에서 호출하는 브리지
 */
class PlaybackJsBridge(val activity: PlaybackActivity) {

    @JavascriptInterface
    fun hideLoadingOverlay() {
        activity.runOnUiThread(OverlayHideTask(activity))
    }
}
