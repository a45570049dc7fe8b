/*
 * Shows a full-screen ad countdown either as a standalone progress ring with a number or as a text
 * label, optionally paired with its own ring. setCountDownType stores the mode and shows the
 * matching container, and updateProgress then writes progress and a seconds-left count to only the
 * views that mode uses. The mode should therefore be set before progress updates arrive.
 * fromUiType turns the configured countdown style and a rewarded-label flag into one of the five
 * modes.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import io.privonor.wave.CountDownViewBinding
import io.privonor.wave.R
import io.privonor.wave.dsp.domain.fullscreen.UIOptions.SkipButton.Countdown.CountdownType
import io.privonor.wave.hide
import io.privonor.wave.show

internal class CountDownView : FrameLayout {

    /**
     * Inflated with this view as parent, so the layout's children attach directly under the
     * FrameLayout; context is available because property initializers run after the super
     * constructor.
     */
    private val binding = CountDownViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Read by updateProgress to pick which views to write; it stays CIRCLE until setCountDownType
     * is called.
     */
    private var countDownType: CountDownType = CountDownType.CIRCLE

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    /**
     * Each call starts the rotation again, but it always runs from 0 to -90 degrees, so repeated
     * calls end at the same angle.
     */
    internal fun setCountDownType(countDownType: CountDownType) {
        this.countDownType = countDownType
        when (countDownType) {
            CountDownType.CIRCLE -> {
                binding.circleCountdownContainer.show()
                binding.rewardCountdownContainer.hide()
                // Turn the progress ring a quarter back around its centre
                val rot = RotateAnimation(0f, -90f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
                // Keeps the ring at its rotated angle after the animation ends instead of snapping
                // back to 0.
                rot.fillAfter = true
                binding.circleProgressBar.startAnimation(rot)
            }

            // Text-only modes reuse the label container and hide its ring, so updateProgress
            // touches only the label text here.
            CountDownType.REWARD, CountDownType.SKIP -> {
                binding.circleCountdownContainer.hide()
                binding.rewardCountdownContainer.show()
                binding.rewardCircleViewProgressBar.hide()
            }

            // Same container as the text-only modes, with its ring shown and turned the same way
            // as the CIRCLE ring.
            CountDownType.REWARD_CIRCLE, CountDownType.SKIP_CIRCLE -> {
                binding.circleCountdownContainer.hide()
                binding.rewardCountdownContainer.show()
                binding.rewardCircleViewProgressBar.show()
                val rot = RotateAnimation(0f, -90f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
                rot.fillAfter = true
                binding.rewardCircleViewProgressBar.startAnimation(rot)
            }
        }
    }

    /**
     * REWARD and SKIP variants share the same views and differ only in the string resource used to
     * format the seconds.
     */
    enum class CountDownType {
        CIRCLE,
        REWARD,
        REWARD_CIRCLE,
        SKIP,
        SKIP_CIRCLE;

        companion object {
            /**
             * needRewardedLabel only matters for the two label styles; for example REWARD with
             * false gives SKIP, whose label is formatted from int_progress_text instead of
             * rv_progress_text.
             */
            fun fromUiType(uiType: CountdownType, needRewardedLabel: Boolean): CountDownType =
                when (uiType) {
                    CountdownType.CIRCLE -> CIRCLE
                    CountdownType.REWARD -> if (needRewardedLabel) REWARD else SKIP
                    CountdownType.REWARD_CIRCLE -> if (needRewardedLabel) REWARD_CIRCLE else SKIP_CIRCLE
                }
        }
    }

    /**
     * progress and max are treated as milliseconds because of the division by 1000, and at
     * progress equal to max the count is 999 / 1000 = 0. text replaces the number only in CIRCLE
     * mode, and showText false there leaves the previous text. The label modes ignore both
     * parameters.
     */
    internal fun updateProgress(progress: Int, max: Int, showText: Boolean = true, text: String? = null) {
        // Whole seconds left, rounded up by adding 999 before the integer division. For example,
        // max 5000 and progress 1200 gives 4799 / 1000 = 4, and a remainder of exactly 5000 shows 5.
        val secondsLeft = (max - progress + 999) / 1000
        when (countDownType) {
            CountDownType.CIRCLE -> {
                binding.circleProgressBar.max = max
                // Secondary progress set to max fills the whole secondary layer whatever the
                // current progress is.
                binding.circleProgressBar.secondaryProgress = max
                // Set after max because ProgressBar clamps progress to its current max, so a
                // larger value would be cut to an older, smaller max.
                binding.circleProgressBar.progress = progress
                if (showText) {
                    binding.circleCountdownText.text = text ?: secondsLeft.toString()
                }
            }

            // Only the label changes; this mode's ring is hidden, so its values are left alone.
            CountDownType.REWARD -> binding.rewardCountdownText.text =
                context.getString(R.string.rv_progress_text, secondsLeft)

            CountDownType.SKIP -> binding.rewardCountdownText.text =
                context.getString(R.string.int_progress_text, secondsLeft)

            CountDownType.REWARD_CIRCLE -> {
                binding.rewardCircleViewProgressBar.max = max
                binding.rewardCircleViewProgressBar.secondaryProgress = max
                binding.rewardCircleViewProgressBar.progress = progress
                binding.rewardCountdownText.text =
                    context.getString(R.string.rv_progress_text, secondsLeft)
            }

            CountDownType.SKIP_CIRCLE -> {
                binding.rewardCircleViewProgressBar.max = max
                binding.rewardCircleViewProgressBar.secondaryProgress = max
                binding.rewardCircleViewProgressBar.progress = progress
                binding.rewardCountdownText.text =
                    context.getString(R.string.int_progress_text, secondsLeft)
            }
        }
    }
}
