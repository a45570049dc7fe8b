/*
 * A callback that does nothing, for wherever a () -> Unit transition action is required.
 */
package com.renlarix.sdk.ad.rendering.splashad

internal object SplashTransitionEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
