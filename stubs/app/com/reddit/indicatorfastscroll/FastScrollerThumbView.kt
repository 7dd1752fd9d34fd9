// Stand-in for reddit's indicator-fast-scroll (not served here): shows the touched indicator.
package com.reddit.indicatorfastscroll

import android.content.Context
import android.util.AttributeSet

class FastScrollerThumbView(context: Context, attrs: AttributeSet?) : androidx.appcompat.widget.AppCompatTextView(context, attrs) {
    fun setupWithFastScroller(fastScrollerView: FastScrollerView) {
        // Only the text changes; unlike the library's thumb, it never moves or hides.
        fastScrollerView.itemIndicatorSelectedCallbacks += { text = (it as FastScrollItemIndicator.Text).text }
    }
}
