/*
 * Lists the video players an ad's config can request; there is only VideoView.
 */
package io.privonor.wave.utils.media

/** The video players an ad's [io.privonor.wave.dsp.domain.fullscreen.vast.VideoConfig] can ask for. */
object JPlayer {
    enum class PlayerType {
        VideoView,
    }
}
