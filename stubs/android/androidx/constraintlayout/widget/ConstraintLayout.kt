// Stand-in for androidx.constraintlayout's ConstraintLayout, which no registry here serves: a plain
// FrameLayout under its name, with the constructors the SDK's widgets call. It applies no constraints.
package androidx.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Children get FrameLayout.LayoutParams, so layout_constraint attributes are ignored.
 */
open class ConstraintLayout : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle)
}
