package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonClass
import io.privonor.wave.dsp.domain.ImageResource

/**
 * Configuration detailing how the Ad UI should be presented
 */
@JsonClass(generateAdapter = true)
data class UIOptions(
  val video: Video,
  val endCard: EndCard,
  /**
   * Whether the Play Store overlay is enabled, if set.
   */
  val isPlayStoreOverlayEnabled: Boolean?,
) {

  /**
   * Every Video setting is nullable, so any control can be left unconfigured without failing the
   * decode.
   */
  @JsonClass(generateAdapter = true)
  data class Video(
    /**
     * Configuration for the install button
     */
    val installButton: Video.InstallButton?,
    /**
     * Configuration for the skip button shown with the video
     */
    val skipButton: SkipButton?,
    /**
     * Configuration which controls the behaviour when the video completes
     */
    val completionType: Video.CompletionType?,
    /**
     * Configures a pop up shown with the video
     */
    val popUp: Video.PopUp?,
  ) {
    /**
     * icon and timeout are required here, while animationType may be absent. The timeout unit is
     * not fixed by this type.
     */
    @JsonClass(generateAdapter = true)
    data class InstallButton(
      /**
       * Icon for the install button
       */
      val icon: ImageResource,
      /**
       * Timeout until the button appears
       */
      val timeout: Long,
      /**
       * Type of animation of the install button
       */
      val animationType: Video.InstallButton.AnimationType?,
    ) {
      enum class AnimationType {
        WOBBLE,

        SCALE,

        OPACITY,

        SPARKLES,
      }
    }

    /**
     * Types of possible actions when the video completes
     */
    enum class CompletionType {

      SKIP,

      LOOP,

      FREEZE,
    }

    /**
     * Configures a pop up shown with the video.
     */
    @JsonClass(generateAdapter = true)
    data class PopUp(
      /**
       * Pop up card title.
       */
      val title: String,
      /**
       * Icon to show in the pop up card.
       */
      val icon: ImageResource,
      /**
       * The user rating of the app, formatted as a string.
       */
      val rating: String?,
      /**
       * Timeout after which the pop up is shown.
       */
      val timeout: Long,
      /**
       * Timeout after which the pop up is minimized.
       */
      val minimizeTimeout: Long
    )
  }
  /**
   * hide is required and non-null, while the skip button for the end card is optional.
   */
  @JsonClass(generateAdapter = true)
  data class EndCard(
    /**
     * Whether the end card is hidden
     */
    val hide: Boolean,

    /**
     * Configuration for the end card skip button
     */
    val skipButton: SkipButton?,
  )

  /**
   * SkipButton is used by both Video and EndCard, so a change here affects both screens. Only type
   * is required.
   */
  @JsonClass(generateAdapter = true)
  data class SkipButton(
    /**
     * Type of skip button which should be displayed
     */
    val type: SkipButton.SkipButtonType,
    /**
     * Timeout until the button appears
     */
    val timeout: Long?,
    /**
     * Configuration for the countdown timer of the skip button
     */
    val countdown: SkipButton.Countdown?,
  ) {
    /**
     * The type of skip button that should be shown
     */
    enum class SkipButtonType {

      FAST_FORWARD,

      SKIP,

      CLOSE,

      REWARD_GRANTED_SKIP,

      REWARD_GRANTED_CLOSE,
    }

    /**
     * Configuration of the countdown timer of the skip button
     */
    @JsonClass(generateAdapter = true)
    data class Countdown(
      /**
       * Determine how the remaining time should be displayed in the timer
       */
      val type: SkipButton.Countdown.CountdownType,
      /**
       * Whether the timer view should be hidden
       */
      val hide: Boolean?,
    ) {
      enum class CountdownType {
        CIRCLE,

        REWARD,

        REWARD_CIRCLE,
      }
    }
  }
}
