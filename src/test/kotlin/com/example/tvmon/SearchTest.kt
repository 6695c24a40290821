package com.example.tvmon

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.leanback.widget.ImageCardView
import com.example.tvmon.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTest() {

    /** 검색어를 넣고 로딩 표시가 끝날 때까지 기다린 뒤 카드 제목들 */
    private fun SearchActivity.searchFor(query: String): List<String> {
        queryBox.setText(query)
        queryBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { loadingOverlay.visibility == View.GONE }
        return (0 until resultsRow.childCount).map { (resultsRow.getChildAt(it) as ImageCardView).titleText.toString() }
    }

    @Test
    fun queryShowsMatchingCardsAndAResultPlays() {
        startSite()
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertEquals(listOf("별빛 정거장", "별이 지는 밤"), activity.searchFor("별"))

        activity.resultsRow.getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(context.getString(R.string.site_url) + "content/1", intent.getStringExtra("extra_url"))
        assertEquals("별빛 정거장", intent.getStringExtra("extra_title"))
        assertEquals(emptyList<String>(), activity.searchFor("없는 제목"))
    }

    @Test
    fun siteDownEndsTheLoadingStateAndTheScreenStaysUsable() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertEquals(emptyList<String>(), activity.searchFor("별"))
        startSite()
        assertEquals(2, activity.searchFor("별").size)
    }
}
