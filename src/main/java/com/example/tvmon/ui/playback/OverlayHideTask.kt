package com.example.tvmon.ui.playback

import android.app.Activity
import android.view.View
import com.example.tvmon.R

/** 재생/검색 화면의 로딩 표시(loading_overlay)를 숨긴다 */
class OverlayHideTask(val activity: Activity) : Runnable {
    override fun run() {
        activity.findViewById<View>(R.id.loading_overlay)?.visibility = View.GONE
    }
}
