// Stand-in for RipplePulseLayout (not served here): a layout with a repeating pulse behind its children.
package com.gauravbhola.ripplepulsebackground

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class RipplePulseLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Color, shape and timing are fixed in this stub and no XML attributes are read, unlike the
     * library, which takes its ripple settings from XML.
     */
    private val pulse = View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(0x66FF9800)
        }
    }

    init {
        addView(pulse, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun startRippleAnimation() {
        ObjectAnimator.ofPropertyValuesHolder(
            pulse,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 1f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        ).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }
}
