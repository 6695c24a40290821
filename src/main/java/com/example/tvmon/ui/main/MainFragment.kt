package com.example.tvmon.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.lifecycle.lifecycleScope
import com.example.tvmon.R
import com.example.tvmon.data.model.Content
import com.example.tvmon.data.repository.ContentRepository
import com.example.tvmon.ui.playback.PlaybackActivity
import com.example.tvmon.ui.search.SearchActivity
import com.example.tvmon.ui.settings.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import ui.cards.CardPresenter

/** 메인 화면 - 메뉴 행과 설정에서 켠 카테고리마다 콘텐츠 행 */
class MainFragment : BrowseSupportFragment() {

    class MenuItem(val title: String, val screen: Class<out Activity>)

    val repository: ContentRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.app_name)
        headersState = HEADERS_ENABLED
        onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            when (item) {
                is MenuItem -> startActivity(Intent(requireContext(), item.screen))
                is Content -> PlaybackActivity.start(requireContext(), item)
            }
        }
    }

    // 설정에서 돌아올 때마다 카테고리 스위치를 반영
    override fun onResume() {
        super.onResume()
        val rows = ArrayObjectAdapter(ListRowPresenter())
        val menu = ArrayObjectAdapter(CardPresenter())
        menu.add(MenuItem("검색", SearchActivity::class.java))
        menu.add(MenuItem("설정", SettingsActivity::class.java))
        rows.add(ListRow(HeaderItem("메뉴"), menu))

        val prefs = requireContext().getSharedPreferences("category_prefs", Context.MODE_PRIVATE)
        SettingsActivity.categories.filter { prefs.getBoolean("category_enabled_${it.first}", true) }
            .forEach { (categoryId, categoryName) ->
                val cards = ArrayObjectAdapter(CardPresenter())
                rows.add(ListRow(HeaderItem(categoryName), cards))
                lifecycleScope.launch {
                    try {
                        cards.addAll(0, withContext(Dispatchers.IO) { repository.categoryBlock(categoryId) })
                    } catch (e: Exception) {
                        Log.w(TAG, "Category $categoryId failed", e)
                    }
                }
            }
        adapter = rows
    }

    companion object {
        private const val TAG = "MainFragment"
    }
}
