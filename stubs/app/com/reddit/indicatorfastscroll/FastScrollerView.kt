// Stand-in for reddit's indicator-fast-scroll (not served here): a column of indicators, one
// per distinct indicator of the adapter's items; touching one scrolls the list to its first item.
package com.reddit.indicatorfastscroll

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class FastScrollerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** The indicators shown, each with the first adapter position that has it. */
    var itemIndicators: List<Pair<FastScrollItemIndicator, Int>> = emptyList()
        private set
    val itemIndicatorSelectedCallbacks = ArrayList<(FastScrollItemIndicator) -> Unit>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var getItemIndicator: (Int) -> FastScrollItemIndicator?

    init {
        orientation = VERTICAL
    }

    /**
     * Unlike the library, there is no showIndicator filter or useDefaultScroller option; every
     * distinct indicator is shown and this view always scrolls the list itself.
     */
    fun setupWithRecyclerView(recyclerView: RecyclerView, getItemIndicator: (Int) -> FastScrollItemIndicator?) {
        this.recyclerView = recyclerView
        this.getItemIndicator = getItemIndicator
        recyclerView.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = rebuild()
        })
        rebuild()
    }

    private fun rebuild() {
        val firstPositions = LinkedHashMap<FastScrollItemIndicator, Int>()
        for (position in 0 until recyclerView.adapter!!.itemCount) {
            getItemIndicator(position)?.let { firstPositions.putIfAbsent(it, position) }
        }
        itemIndicators = firstPositions.toList()
        removeAllViews()
        for ((indicator, position) in itemIndicators) {
            addView(TextView(context).apply {
                text = (indicator as FastScrollItemIndicator.Text).text
                setPadding(16, 4, 16, 4)
                // Selection is by tap only, while the library selects as a finger drags along the
                // column.
                setOnClickListener {
                    recyclerView.scrollToPosition(position)
                    itemIndicatorSelectedCallbacks.forEach { it(indicator) }
                }
            })
        }
    }
}
