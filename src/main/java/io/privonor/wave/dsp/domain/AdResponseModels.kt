package io.privonor.wave.dsp.domain

/*
 * Parts of the ad server's answer that the SDK passes through and never reads.
 */

class Auction

class Campaign

class Experiment

class TestUser

class AdResponseExtraValue

/** An image the ad screen shows, by its [url]. */
data class ImageResource(val url: String)
