package io.privonor.wave

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent

/**
 * The SDK's one Moshi. Types with a generated adapter are found by name; the labelled sealed types
 * go through their polymorphic adapters; the few plain types without an adapter are read by
 * reflection.
 */
val waveMoshi: Moshi = Moshi.Builder()
    .add(
        PolymorphicJsonAdapterFactory.of(FullscreenAd::class.java, "adFormat")
            .withSubtype(FullscreenAd.Vast::class.java, "vast")
            .withSubtype(FullscreenAd.MRAID::class.java, "mraid"),
    )
    .add(
        PolymorphicJsonAdapterFactory.of(VastContent.Companion::class.java, "kind")
            .withSubtype(VastContent.Companion.Html::class.java, "html")
            .withSubtype(VastContent.Companion.IFrame::class.java, "iframe")
            .withSubtype(VastContent.Companion.Static::class.java, "static"),
    )
    .addLast(KotlinJsonAdapterFactory())
    .build()
