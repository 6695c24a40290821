package playback.web

import com.example.tvmon.ui.playback.PlaybackActivity

/** 페이지 로드가 끝난 뒤 페이지의 비디오를 재생시킨다 */
class PlaybackReadyTask(val activity: PlaybackActivity) : Runnable {
    override fun run() {
        activity.webView.evaluateJavascript(
            "(function() { var video = document.querySelector('video');" +
                " if (video && video.paused) { video.play(); return 'played'; } return 'none'; })();",
            NoOpJsCallback()
        )
    }
}
