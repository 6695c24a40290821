/*
 * Runs searchBlock on the IO dispatcher, then posts ShowSearchResultTask with the result to the UI
 * thread. Any exception from the search posts OverlayHideTask instead, and no result is shown.
 */
package search.coroutines

import com.example.tvmon.data.model.SearchResult
import com.example.tvmon.ui.playback.OverlayHideTask
import com.example.tvmon.ui.search.SearchActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 검색을 실행하고 결과를 UI 스레드에서 표시하는 코루틴
 */
suspend fun SearchActivity.searchCoroutine(query: String) {
    try {
        val result: SearchResult = withContext(Dispatchers.IO) { searchRepository.searchBlock(query) }
        runOnUiThread(ShowSearchResultTask(result, this))
    } catch (e: Exception) {
        runOnUiThread(OverlayHideTask(this))
    }
}
