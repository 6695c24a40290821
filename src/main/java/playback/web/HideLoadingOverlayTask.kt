package playback.web

/** Android.hideLoadingOverlay()가 로딩 표시를 숨긴다 */
typealias HideLoadingOverlayTask = com.example.tvmon.ui.playback.OverlayHideTask
