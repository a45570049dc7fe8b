package com.renlarix.videoplayer.model

/** A VAST error, by its VAST error code. */
data class VastError(val code: Int)
