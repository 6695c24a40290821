package playback.web

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

/** 재생 페이지의 콘솔 메시지를 로그로 남긴다 */
class PlaybackChromeClient : WebChromeClient() {

    override fun onConsoleMessage(message: ConsoleMessage): Boolean {
        Log.d(TAG, "${message.sourceId()}:${message.lineNumber()} ${message.message()}")
        return true
    }

    companion object {
        private const val TAG = "PlaybackChromeClient"
    }
}
