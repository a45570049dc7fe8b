/*
 * Turns any VastError into the fixed string "0" and never reads the error itself.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object VastErrorZeroMacro : (VastError) -> String {
    override fun invoke(error: VastError): String = "0"
}
