package com.renlarix.sdk.ad.rendering.splashad

import android.webkit.WebView

/** Holds the web view a splash ad is rendered in. */
internal class SplashAdController(val webView: WebView)
