package com.example.tvmon.ui.search

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.tvmon.R
import com.example.tvmon.data.repository.ContentRepository
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import search.coroutines.searchCoroutine

/** 검색 화면 - 사이트의 검색 결과를 카드로 보여준다 */
class SearchActivity : AppCompatActivity() {

    val searchRepository: ContentRepository by inject()
    lateinit var queryBox: EditText
    lateinit var resultsRow: LinearLayout
    lateinit var loadingOverlay: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        queryBox = findViewById(R.id.search_query)
        resultsRow = findViewById(R.id.search_results)
        loadingOverlay = findViewById(R.id.loading_overlay)

        queryBox.setOnEditorActionListener { box, _, _ ->
            search(box.text.toString().trim())
            true
        }
    }

    fun search(query: String) {
        if (query.isEmpty()) return
        loadingOverlay.visibility = View.VISIBLE
        lifecycleScope.launch { searchCoroutine(query) }
    }
}
