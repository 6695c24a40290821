package playback.web

import android.view.KeyEvent
import android.view.View
import com.example.tvmon.ui.playback.PlaybackActivity

/** WebView의 D-pad: 좌/우 되감기/빨리감기, 위/아래 볼륨 */
class WebViewKeyListener(val activity: PlaybackActivity) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        val down = event.action == KeyEvent.ACTION_DOWN
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> if (down) activity.seekBy(-SEEK_MS)
            KeyEvent.KEYCODE_DPAD_RIGHT -> if (down) activity.seekBy(SEEK_MS)
            KeyEvent.KEYCODE_DPAD_UP -> if (down) activity.adjustVolume(VOLUME_STEP)
            KeyEvent.KEYCODE_DPAD_DOWN -> if (down) activity.adjustVolume(-VOLUME_STEP)
            else -> return false
        }
        return true
    }

    companion object {
        const val SEEK_MS = 10000
        const val VOLUME_STEP = 0.1f
    }
}
