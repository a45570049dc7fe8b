/*
 * Maps VAST tracking event names to enum constants and back. Only CREATIVE_VIEW is flagged as
 * supported for companion ads.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

internal enum class VastEvent(
  val vastRef: String,
  val supportedForCompanion: Boolean = false,
) {
  CREATIVE_VIEW("creativeView", true),
  START("start"),
  FIRST_QUARTILE("firstQuartile"),
  MID_POINT("midpoint"),
  THIRD_QUARTILE("thirdQuartile"),
  COMPLETE("complete"),
  MUTE("mute"),
  UNMUTE("unmute"),
  PAUSE("pause"),
  REWIND("rewind"),
  RESUME("resume"),
  FULLSCREEN("fullscreen"),
  EXIT_FULLSCREEN("exitFullscreen"),
  EXPAND("expand"),
  COLLAPSE("collapse"),
  ACCEPT_INVITATION_LINEAR("acceptInvitationLinear"),
  ACCEPT_INVITATION("acceptInvitation"),
  CLOSE_LINEAR("closeLinear"),
  CLOSE("close"),
  SKIP("skip"),
  PROGRESS("progress"),
  LOADED("loaded"),
  ;

  companion object {
    /**
     * Scans all entries for an exact, case-sensitive match and returns null for an unknown name,
     * so callers must handle unrecognised events.
     */
    fun findByVastRef(ref: String): VastEvent? =
      entries.firstOrNull { it.vastRef == ref }
  }
}
