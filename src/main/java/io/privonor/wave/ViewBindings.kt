/*
 * Small visibility helpers and hand-written bindings for the ad widgets' layouts. Each binding
 * inflates its layout attached to the parent and looks up every id once, at construction. bind
 * uses requireNotNull, so a layout missing any of the ids fails at once with
 * IllegalArgumentException rather than later on a null view.
 */
package io.privonor.wave

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE rather than INVISIBLE, so a hidden view takes no layout space. show() brings it back to
 * VISIBLE.
 */
fun View.hide() {
    visibility = View.GONE
}

/**
 * The view type comes from the caller's expected type, so one helper serves every property.
 */
private fun <T : View> View.bind(id: Int): T = requireNotNull(findViewById<T>(id))

/** Views of `count_down_view.xml`, inflated into the widget. */
class CountDownViewBinding private constructor(root: View) {
    val circleCountdownContainer: View = root.bind(R.id.circle_countdown_container)
    val circleProgressBar: ProgressBar = root.bind(R.id.circle_progress_bar)
    val circleCountdownText: TextView = root.bind(R.id.circle_countdown_text)
    val rewardCountdownContainer: View = root.bind(R.id.reward_countdown_container)
    val rewardCircleViewProgressBar: ProgressBar = root.bind(R.id.reward_circle_view_progress_bar)
    val rewardCountdownText: TextView = root.bind(R.id.reward_countdown_text)

    companion object {
        // inflate with a parent attaches the layout and returns the parent. The ids are therefore
        // looked up under the parent, which finds the first match if it already holds views with
        // the same ids.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            CountDownViewBinding(inflater.inflate(R.layout.count_down_view, parent))
    }
}

/** Views of `dismiss_button_view.xml`, inflated into the widget. */
class DismissButtonViewBinding private constructor(root: View) {
    val closeIcon: ImageView = root.bind(R.id.close_icon)
    val rewardCloseContainer: View = root.bind(R.id.reward_close_container)
    val rewardCloseIcon: ImageView = root.bind(R.id.reward_close_icon)
    val rewardCloseText: TextView = root.bind(R.id.reward_close_text)

    companion object {
        // Uses the same attach-and-bind pattern. close_icon here is the id that ExampleHostRun
        // clicks to close the end card.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            DismissButtonViewBinding(inflater.inflate(R.layout.dismiss_button_view, parent))
    }
}

/** Views of `foldable_banner_view.xml`, inflated into the widget. */
class FoldableBannerViewBinding private constructor(root: View) {
    val expandedContent: View = root.bind(R.id.expanded_content)
    val collapsedContent: View = root.bind(R.id.collapsed_content)
    val bannerIcon: ImageView = root.bind(R.id.banner_icon)
    val bannerTitle: TextView = root.bind(R.id.banner_title)
    val bannerRatingStar: View = root.bind(R.id.banner_rating_star)
    val bannerRatingText: TextView = root.bind(R.id.banner_rating_text)
    val installButton: View = root.bind(R.id.install_button)
    val installLabel: View = root.bind(R.id.install_label)
    val expandButton: View = root.bind(R.id.expand_button)

    companion object {
        // Same pattern; all nine ids must be present in foldable_banner_view, or construction
        // throws.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            FoldableBannerViewBinding(inflater.inflate(R.layout.foldable_banner_view, parent))
    }
}
