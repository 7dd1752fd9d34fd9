// Stand-in for reddit's indicator-fast-scroll (not served here).
package com.reddit.indicatorfastscroll

sealed class FastScrollItemIndicator {
    /**
     * Only Text exists here; the library also has an Icon indicator.
     */
    data class Text(val text: String) : FastScrollItemIndicator()
}
