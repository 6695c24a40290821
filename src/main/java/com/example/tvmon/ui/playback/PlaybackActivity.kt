/*
 * Plays a video URL full screen inside a WebView and maps TV remote keys onto the page. The
 * companion start passes the content's URL and title as extras. onCreate hides the system bars,
 * reads the extras, sets up JavaScript, storage, cookies and clients, then loads the URL. If the
 * URL extra is missing, it returns before creating the WebView, so every later override checks
 * isInitialized. dispatchKeyEvent turns Enter or center presses into a synthetic center tap plus a
 * play/pause script, and turns Back into history navigation. seekBy and adjustVolume inject
 * similar scripts into the page.
 */
package com.example.tvmon.ui.playback

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.example.tvmon.R
import com.example.tvmon.data.model.Content
import playback.web.NoOpJsCallback
import playback.web.PlaybackChromeClient
import playback.web.PlaybackJsBridge
import playback.web.PlaybackWebViewClient
import playback.web.WebViewKeyListener

/**
 * 영상 재생 화면 - 비디오 URL WebView로 재생
 */
class PlaybackActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate only after the URL extra is found, so any other method must check
     * isInitialized before touching it.
     */
    lateinit var webView: WebView
    lateinit var loadingOverlay: View
    /**
     * Main-looper handler whose pending work onDestroy clears, so anything posted here, such as
     * overlayHideTask, cannot run after the activity is gone.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * The isInitialized check covers a run when onCreate returned before assigning the overlay.
     */
    val overlayHideTask = Runnable {
        if (::loadingOverlay.isInitialized) {
            loadingOverlay.visibility = View.GONE
        }
    }
    
    companion object {
        const val NO_FLAGS = 0

        /**
         * The extra keys here must match the ones onCreate reads.
         */
        fun start(context: Context, content: Content) {
            context.startActivity(
                Intent(context, PlaybackActivity::class.java)
                    .putExtra("extra_url", content.url)
                    .putExtra("extra_title", content.title)
            )
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 몰입형 전체화면 모드 설정 (상단 바, 버튼바 숨김)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Legacy flags hide the status and navigation bars; IMMERSIVE_STICKY lets a swipe show
        // them briefly before they hide again.
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )
        
        setContentView(R.layout.activity_playback)

        // Without a URL, onCreate stops here: the layout is shown but webView and loadingOverlay
        // stay uninitialized.
        val videoUrl = intent.getStringExtra("extra_url") ?: return
        val videoTitle = intent.getStringExtra("extra_title") ?: ""

        loadingOverlay = findViewById(R.id.loading_overlay)

        // 창 제목 설정
        if (!videoTitle.isBlank()) {
            // isBlank treats a whitespace-only title as empty, so for example a title of "News"
            // gives "News - Tvmon" while "  " gives "Tvmon".
            title = "$videoTitle - Tvmon"
        } else {
            title = "Tvmon"
        }

        webView = findViewById(R.id.webview)
        
        webView.setOnKeyListener(WebViewKeyListener(this))
        // Focus goes to the WebView so D-pad key events reach it and its key listener.
        webView.requestFocus()
        
        webView.settings.apply {
        // =====================
        // JS & DOM
        // =====================
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true

        // =====================
        // 파일 / 자산
        // =====================
            allowFileAccess = true           // file:// 접근 허용
            allowContentAccess = true

        // =====================
        // 미디어 자동 재생 ⭐(중요)
        // =====================
            mediaPlaybackRequiresUserGesture = false

        // =====================
        // 렌더링
        // =====================
            loadsImagesAutomatically = true
            // Lets an HTTPS page load HTTP resources instead of blocking them.
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            // Sends a desktop browser user agent in place of the WebView default.
            userAgentString = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"


        
        // Together with the next line, this lays the page out at its declared viewport width and
        // zooms out so the whole page fits the view.
        useWideViewPort = true
        loadWithOverviewMode = true
        
        setCacheMode(WebSettings.LOAD_DEFAULT)
        setAllowUniversalAccessFromFileURLs(false) // file:// 페이지의 교차 출처 접근 차단
        setAllowFileAccessFromFileURLs(false)
        
        // 네트워크 이미지 차단 해제
        setBlockNetworkImage(false)
    }
        
    // Page scripts reach PlaybackJsBridge under the global name Android.
    webView.addJavascriptInterface(
        PlaybackJsBridge(this),
        "Android"
    )
    CookieManager.getInstance().apply {
        setAcceptCookie(true)
        // Third-party cookie acceptance is set per WebView, so it needs this instance.
        setAcceptThirdPartyCookies(webView, true)
    }

    webView.webChromeClient = PlaybackChromeClient()
    webView.webViewClient = PlaybackWebViewClient(this)
        
        // 별도 레이어 없이 렌더링
        webView.setLayerType(View.LAYER_TYPE_NONE, null)

        webView.loadUrl(videoUrl)
    }

    override fun onPause() {
        super.onPause()
        if (::webView.isInitialized) {
            // Lets the WebView pause its processing while the activity is hidden; onResume below
            // reverses it.
            webView.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (::webView.isInitialized) {
            webView.onResume()
        }
    }

    override fun onDestroy() {
    // A null token matches every pending callback and message.
    handler.removeCallbacksAndMessages(null)

    if (::webView.isInitialized) {
        webView.stopLoading()
        webView.clearHistory()

        // Swaps in a plain client and drops the chrome client before destroy, so no late page
        // callback reaches PlaybackWebViewClient, which was given this activity.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = null

        webView.destroy()
    }

    super.onDestroy()
}

    override fun onBackPressed() {
        // Back walks WebView history first and only leaves the activity when there is none.
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
    // A null event, or a WebView not yet created, falls through to default handling.
    if (event == null || !::webView.isInitialized) return super.dispatchKeyEvent(event)

    val keyCode = event.keyCode
    val action = event.action

    // Only ACTION_DOWN is consumed for these keys; the matching ACTION_UP events fall through to
    // super.
    when {
        (keyCode == KeyEvent.KEYCODE_ENTER ||
        keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && action == KeyEvent.ACTION_DOWN -> {
            // On each press, the center tap comes first, then the script runs. If the first video
            // has a duration above zero, the script toggles play/pause. Otherwise it posts both an
            // object and a string toggle message to every iframe and clicks the focused element.
            tapCenter()
            webView.evaluateJavascript(
                """
(function() {
    var video = document.querySelector('video');
    if (video && video.duration > 0) {
        if (video.paused) { video.play(); return 'played'; }
        else { video.pause(); return 'paused'; }
    }
    var iframes = document.querySelectorAll('iframe');
    for (var i = 0; i < iframes.length; i++) {
        try {
            iframes[i].contentWindow.postMessage({ type: 'toggle', action: 'playpause' }, '*');
            iframes[i].contentWindow.postMessage('toggle', '*');
        } catch(e) {}
    }
    var focused = document.activeElement;
    if (focused && focused !== document.body) {
        try { focused.click(); } catch(e) {}
    }
    return 'sent';
})();
                """.trimIndent(),
                NoOpJsCallback()
            )
            // Returning true consumes the press, so the view hierarchy never receives it.
            return true
        }

        // Handled here because consuming Back on ACTION_DOWN bypasses onBackPressed; with no
        // history, the activity finishes directly.
        keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN -> {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
            finish()
            return true
        }
    }

    return super.dispatchKeyEvent(event)
}

    /** TV 센터/엔터 키용 중앙 탭 */
    fun tapCenter() {
        // Center in the WebView's own coordinates; a 1920x1080 view gives (960, 540).
        val w = webView.width / 2f
        val h = webView.height / 2f
        val now = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(
            now,
            now,
            MotionEvent.ACTION_DOWN, w, h, 0
        )
        // The up event is stamped 100 ms after the down so the pair reads as a short press, though
        // both are dispatched at once.
        val up = MotionEvent.obtain(
            now,
            now + 100,
            MotionEvent.ACTION_UP, w, h, 0
        )
        webView.dispatchTouchEvent(down)
        webView.dispatchTouchEvent(up)
        // MotionEvents come from a pool; after recycle, neither may be used again.
        down.recycle()
        up.recycle()
    }

    /**
     * delta is spliced into the script and the result is clamped to 0..1, so volume 0.95 with
     * delta 0.1 becomes 1. Only the first video changes, and the returned value is discarded
     * because the callback is null.
     */
    fun adjustVolume(delta: Float) {
        webView.evaluateJavascript(
            """
            (function() {
                var video = document.querySelector('video');
                if (video) {
                    video.volume = Math.max(0, Math.min(1, video.volume + $delta));
                    return video.volume;
                }
                return -1;
            })();
            """.trimIndent(),
            null
        )
    }

    /**
     * Milliseconds become seconds, so -10000 gives -10.0, and the new time is clamped to
     * 0..duration. Without a top-level video that has a duration, each iframe receives a seek
     * message with that offset instead.
     */
    fun seekBy(ms: Int) {
        val seconds = ms / 1000.0
        webView.evaluateJavascript(
            """
            (function() {
                var video = document.querySelector('video');
                if (video && video.duration > 0) {
                    video.currentTime = Math.max(0, Math.min(video.duration, video.currentTime + ${seconds}));
                    return 'seeked';
                }
                var iframes = document.querySelectorAll('iframe');
                for (var i = 0; i < iframes.length; i++) {
                    try {
                        iframes[i].contentWindow.postMessage({ type: 'seek', offset: ${seconds} }, '*');
                    } catch(e) {}
                }
                return 'sent';
            })();
            """.trimIndent(),
            null
        )
    }

}
