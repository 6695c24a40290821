package com.example.tvmon

import androidx.leanback.widget.ListRow
import com.example.tvmon.data.model.Content
import com.example.tvmon.ui.main.MainActivity
import com.example.tvmon.ui.main.MainFragment
import com.example.tvmon.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class MainScreenTest : AppTest() {

    @Test
    fun showsMenuRowAndARowPerEnabledCategory() {
        startSite()
        context.getSharedPreferences("category_prefs", 0).edit().putBoolean("category_enabled_movie", false).commit()
        val fragment = mainFragment(Robolectric.buildActivity(MainActivity::class.java).setup().get())

        waitUntil { shown(fragment)["인기영상"]!!.size == 2 && shown(fragment)["한국영화"]!!.size == 1 }
        shown(fragment).forEach { (row, titles) -> println("$row: ${titles.joinToString(", ")}") }

        val rows = shown(fragment)
        assertEquals(listOf("메뉴") + SettingsActivity.categories.map { it.second }.minus("영화"), rows.keys.toList())
        assertEquals(listOf("검색", "설정"), rows["메뉴"])
        assertEquals(listOf("별빛 정거장", "바다의 노래"), rows["인기영상"])
        assertEquals(listOf("별이 지는 밤"), rows["한국영화"])
        assertEquals(emptyList<String>(), rows["드라마"])
    }

    companion object {
        fun mainFragment(activity: MainActivity) =
            activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()

        /** 메인 화면의 행 제목 -> 그 행의 카드 제목들 */
        fun shown(fragment: MainFragment): Map<String, List<String>> =
            (0 until fragment.adapter.size()).map { fragment.adapter.get(it) as ListRow }.associate { row ->
                row.headerItem.name to (0 until row.adapter.size()).map {
                    when (val item = row.adapter.get(it)) {
                        is Content -> item.title
                        else -> (item as MainFragment.MenuItem).title
                    }
                }
            }
    }
}
