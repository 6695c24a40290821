/*
 * Binds Leanback ImageCardView cards for two kinds of item. MainFragment.MenuItem entries get
 * their title and the default background image. Every other item is cast to Content and gets its
 * title plus a Glide-loaded thumbnail, or the default image when the thumbnail is blank. Both
 * kinds use the same card_width by card_height image size and clear the content text. Cards are
 * created focusable, with a CardFocusListener tied to this presenter, and unbinding drops their
 * badge and main images.
 */
package ui.cards

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.example.tvmon.R
import com.example.tvmon.data.model.Content
import com.example.tvmon.ui.main.MainFragment

class CardPresenter : Presenter() {
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        val cardView = viewHolder.view as ImageCardView
        val resources = cardView.context.resources

        if (item is MainFragment.MenuItem) {
            cardView.titleText = item.title
            cardView.contentText = null
            cardView.setMainImageDimensions(
                resources.getDimensionPixelSize(R.dimen.card_width),
                resources.getDimensionPixelSize(R.dimen.card_height)
            )
            cardView.mainImageView.setImageResource(R.drawable.default_background)
        } else {
            // Any item that is not a MenuItem must be a Content, or this cast throws
            // ClassCastException.
            val content = item as Content
            cardView.titleText = content.title
            cardView.contentText = null
            cardView.setMainImageDimensions(
                resources.getDimensionPixelSize(R.dimen.card_width),
                resources.getDimensionPixelSize(R.dimen.card_height)
            )

            if (content.thumbnail.isNotBlank()) {
                // DiskCacheStrategy.ALL keeps both the source and the cropped image on disk, and
                // the image fades in over 200 ms.
                Glide.with(cardView.context)
                    .load(content.thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(cardView.mainImageView)
            } else {
                cardView.mainImageView.setImageResource(R.drawable.default_background)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val cardView = ImageCardView(parent.context).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            setBackgroundColor(ContextCompat.getColor(context, R.color.default_background))
            onFocusChangeListener = CardFocusListener(this@CardPresenter)
        }
        return Presenter.ViewHolder(cardView)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        val cardView = viewHolder.view as ImageCardView
        cardView.badgeImage = null
        // Clearing the images on unbind keeps a recycled card from holding or briefly showing an
        // earlier item's drawables.
        cardView.mainImage = null
    }
}
