package playback.web

import android.webkit.ValueCallback

class NoOpJsCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) = Unit
}
