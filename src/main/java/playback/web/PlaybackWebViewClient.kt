/*
 * Ties the loading overlay to WebView page events. Page start shows the overlay and cancels any
 * pending hide. Page finish posts PlaybackReadyTask after 300 ms and reschedules the activity's
 * shared overlayHideTask for 2 seconds later. Both callbacks go through the activity's handler.
 */
package playback.web

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.tvmon.ui.playback.PlaybackActivity

class PlaybackWebViewClient(val activity: PlaybackActivity) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Log.i(TAG, "Page finished: $url")

        activity.handler.postDelayed(PlaybackReadyTask(activity), 300)

        // 오버레이 숨김 예약 (2초 후)
        activity.handler.removeCallbacks(activity.overlayHideTask)
        activity.handler.postDelayed(activity.overlayHideTask, 2000)
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?
    ) {
        super.onPageStarted(view, url, favicon)
        // Cancelling first stops a hide queued by an earlier page from hiding the overlay during
        // this new load.
        activity.handler.removeCallbacks(activity.overlayHideTask)
        activity.loadingOverlay.visibility = View.VISIBLE
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // 요청을 가로채지 않고 기본 로딩을 사용
        return null
    }

    companion object {
        private const val TAG = "PlaybackActivity"
    }
}
