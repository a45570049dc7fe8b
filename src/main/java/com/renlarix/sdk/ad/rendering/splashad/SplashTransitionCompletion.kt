/*
 * Finishes a splash transition as a callable: it shows the controller's web view, then detaches
 * the image view from its parent. Any throwable raised along the way is caught and, under the
 * fixed LogAndIgnore strategy, logged.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy

internal class SplashTransitionCompletion(
    private val imageView: ImageView?,
    private val controller: SplashAdController
) : () -> Unit {
    override fun invoke() {
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            controller.webView.visibility = View.VISIBLE
            // With a null image view or a non-ViewGroup parent, it returns here with the web view
            // already visible.
            val parentViewGroup = imageView?.parent as? ViewGroup ?: return
            parentViewGroup.removeView(imageView)
        } catch (e: Throwable) {
            // Failures while finishing the transition are logged or ignored per strategy
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore ->
                    StabilityHelper.logException("[Automatically caught]", e)
                ExceptionHandlingStrategy.Ignore -> Unit
            }
        }
    }
}
