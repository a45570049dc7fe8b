// Stand-in for androidx.transition, which no registry here serves: the four names the SDK's widgets
// use, handing on to the framework's android.transition classes.
package androidx.transition

import android.view.ViewGroup

typealias TransitionSet = android.transition.TransitionSet

typealias Slide = android.transition.Slide

typealias Fade = android.transition.Fade

/**
 * Unlike androidx, transition cannot be null; no one-argument overload.
 */
object TransitionManager {
    fun beginDelayedTransition(sceneRoot: ViewGroup, transition: android.transition.Transition) =
        android.transition.TransitionManager.beginDelayedTransition(sceneRoot, transition)
}
