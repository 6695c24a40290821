package search.coroutines

import com.example.tvmon.data.model.SearchResult
import com.example.tvmon.ui.playback.OverlayHideTask
import com.example.tvmon.ui.playback.PlaybackActivity
import com.example.tvmon.ui.search.SearchActivity
import ui.cards.CardPresenter

/** 검색 결과를 카드로 보여준다. 카드를 누르면 재생 */
class ShowSearchResultTask(val result: SearchResult, val activity: SearchActivity) : Runnable {
    override fun run() {
        val presenter = CardPresenter()
        activity.resultsRow.removeAllViews()
        result.contents.forEach { content ->
            val holder = presenter.onCreateViewHolder(activity.resultsRow)
            presenter.onBindViewHolder(holder, content)
            holder.view.setOnClickListener { PlaybackActivity.start(activity, content) }
            activity.resultsRow.addView(holder.view)
        }
        OverlayHideTask(activity).run()
    }
}
