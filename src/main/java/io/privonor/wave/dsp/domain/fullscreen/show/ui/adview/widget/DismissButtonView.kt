/*
 * Draws the dismiss control of a full-screen ad in one of two forms: a single icon for
 * fast-forward, close or skip, or a container holding an icon plus a reward caption. setButtonType
 * shows one form, hides the other and sets its image. Click and touch listeners given to this view
 * are handed to both icons, so whichever form is visible responds. fromUiType maps the configured
 * skip button style and a rewarded flag to a button type.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import io.privonor.wave.DismissButtonViewBinding
import io.privonor.wave.R
import io.privonor.wave.dsp.domain.fullscreen.UIOptions.SkipButton.SkipButtonType
import io.privonor.wave.hide
import io.privonor.wave.show

internal class DismissButtonView : FrameLayout {

    private val binding = DismissButtonViewBinding.inflate(LayoutInflater.from(context), this)

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle)

    /**
     * The frame itself takes no taps. Because setOnClickListener is overridden without calling
     * super, it never turns clickable back on.
     */
    init {
        isClickable = false
    }

    internal fun setButtonType(type: DismissButtonType) {
        when (type) {
            DismissButtonType.FAST_FORWARD -> {
                binding.closeIcon.show()
                binding.rewardCloseContainer.hide()
                binding.closeIcon.setImageResource(R.drawable.ic_privonor_full_ad_fast_forward)
            }

            DismissButtonType.CLOSE -> {
                binding.closeIcon.show()
                binding.rewardCloseContainer.hide()
                binding.closeIcon.setImageResource(R.drawable.ic_privonor_full_ad_close)
            }

            DismissButtonType.SKIP -> {
                binding.closeIcon.show()
                binding.rewardCloseContainer.hide()
                binding.closeIcon.setImageResource(R.drawable.ic_privonor_full_ad_skip)
            }

            // Both reward variants show the captioned container with the same caption string and
            // differ only in the icon.
            DismissButtonType.REWARD_CLOSE -> {
                binding.closeIcon.hide()
                binding.rewardCloseContainer.show()
                binding.rewardCloseIcon.setImageResource(R.drawable.ic_privonor_full_ad_close)
                binding.rewardCloseText.text = context.getString(R.string.reward_close_btn_text)
            }

            DismissButtonType.REWARD_SKIP -> {
                binding.closeIcon.hide()
                binding.rewardCloseContainer.show()
                binding.rewardCloseIcon.setImageResource(R.drawable.ic_privonor_full_ad_skip)
                binding.rewardCloseText.text = context.getString(R.string.reward_close_btn_text)
            }
        }
    }

    /**
     * The listener goes to both icons rather than the frame, so it receives the icon view as its
     * argument; null clears both.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        arrayOf(binding.closeIcon, binding.rewardCloseIcon).forEach { it.setOnClickListener(l) }
    }

    /**
     * Same forwarding as clicks: touches reach the listener only through the two icons.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun setOnTouchListener(l: OnTouchListener?) {
        arrayOf(binding.closeIcon, binding.rewardCloseIcon).forEach { it.setOnTouchListener(l) }
    }

    enum class DismissButtonType {
        FAST_FORWARD, CLOSE, SKIP, REWARD_CLOSE, REWARD_SKIP;

        companion object {
            /**
             * isRewarded defaults to false, so both REWARD_GRANTED styles fall back to plain SKIP
             * or CLOSE unless true is passed; the other three styles ignore it.
             */
            fun fromUiType(uiType: SkipButtonType, isRewarded: Boolean = false): DismissButtonType =
                when (uiType) {
                    SkipButtonType.FAST_FORWARD -> FAST_FORWARD
                    SkipButtonType.SKIP -> SKIP
                    SkipButtonType.CLOSE -> CLOSE
                    SkipButtonType.REWARD_GRANTED_SKIP -> if (isRewarded) REWARD_SKIP else SKIP
                    SkipButtonType.REWARD_GRANTED_CLOSE -> if (isRewarded) REWARD_CLOSE else CLOSE
                }
        }
    }
}
