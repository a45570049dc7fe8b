/*
 * Folds a banner between an expanded and a collapsed content area, using a slide-from-top and fade
 * transition. Two fields are shared: expanded, which collapse and expand flip only on a real
 * change, and hasRating, which decides whether the rating row is visible while expanded. Each
 * change swaps the two content views and then reports the new state to the expand listener. The
 * install label and install button both route to one install callback, and the expand button calls
 * expand. The banner starts expanded.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import io.privonor.wave.FoldableBannerViewBinding
import io.privonor.wave.hide
import io.privonor.wave.show

internal class FoldableBannerView : ConstraintLayout {


    private val binding = FoldableBannerViewBinding.inflate(LayoutInflater.from(context), this)

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    /**
     * Slide and Fade run together over 300 ms; this one instance is reused for every fold and
     * unfold.
     */
    private val transition = TransitionSet().apply {
        setOrdering(TransitionSet.ORDERING_TOGETHER)
        addTransition(Slide(Gravity.TOP))
        addTransition(Fade())
        setDuration(300)
    }

    /**
     * Starts true, so a first expand() does nothing and only collapse() changes the view.
     */
    private var expanded = true
    /**
     * Remembered so expand() can bring the rating row back after collapse hid it.
     */
    private var hasRating = false

    init {
        binding.expandButton.setOnClickListener { expand() }
        // The lambdas read installClickListener at click time, so it can be set after
        // construction; a tap before that does nothing.
        listOf(binding.installLabel, binding.installButton).forEach { trigger ->
            trigger.setOnClickListener {
                installClickListener?.invoke()
            }
        }
    }

    private var expandListener: ((expanded: Boolean) -> Unit)? = null
    private var installClickListener: (() -> Unit)? = null

    fun setExpandListener(onExpand: (expanded: Boolean) -> Unit) {
        expandListener = onExpand
    }

    /**
     * The icon is shown only once a URI is given.
     */
    fun setIconUri(uri: Uri) {
        binding.bannerIcon.show()
        binding.bannerIcon.setImageURI(uri)
    }

    fun setInstallClickListener(onInstallClick: () -> Unit) {
        installClickListener = onInstallClick
    }

    fun setRating(rating: String) {
        // An empty string hides the rating. The previous text is left in place but stays hidden.
        // While collapsed a new rating is only remembered; expand shows it.
        hasRating = rating.isNotEmpty()
        if (hasRating) {
            binding.bannerRatingText.text = rating
            setRatingVisible(expanded)
        } else {
            setRatingVisible(false)
        }
    }

    fun setTitle(title: String) {
        binding.bannerTitle.text = title
        binding.bannerTitle.show()
    }

    /**
     * beginDelayedTransition must come before the visibility changes so the transition captures
     * the starting layout and animates to the new one; the listener then receives false.
     */
    fun collapse() {
        if (expanded) {
            expanded = false
            TransitionManager.beginDelayedTransition(this, transition)
            binding.expandedContent.visibility = View.GONE
            setRatingVisible(false)
            binding.collapsedContent.visibility = View.VISIBLE
            expandListener?.invoke(expanded)
        }
    }

    /**
     * Mirrors collapse and passes true to the listener; taps on the expand button arrive here too.
     */
    fun expand() {
        if (!expanded) {
            expanded = true
            TransitionManager.beginDelayedTransition(this, transition)
            binding.expandedContent.visibility = View.VISIBLE
            setRatingVisible(hasRating)
            binding.collapsedContent.visibility = View.GONE
            expandListener?.invoke(expanded)
        }
    }

    /**
     * Text and star always share one visibility.
     */
    private fun setRatingVisible(visible: Boolean) {
        if (visible) {
            binding.bannerRatingText.show()
            binding.bannerRatingStar.show()
        } else {
            binding.bannerRatingText.hide()
            binding.bannerRatingStar.hide()
        }
    }

}
