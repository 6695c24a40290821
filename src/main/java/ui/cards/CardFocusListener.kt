package ui.cards

import android.view.View
import androidx.core.content.ContextCompat
import com.example.tvmon.R

/** 포커스 받은 카드를 강조색으로 */
class CardFocusListener(val presenter: CardPresenter) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val color = if (hasFocus) R.color.accent else R.color.default_background
        v.setBackgroundColor(ContextCompat.getColor(v.context, color))
    }
}
