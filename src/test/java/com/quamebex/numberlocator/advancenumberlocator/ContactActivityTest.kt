/*
 * Drives ContactActivity under Robolectric with five fake contacts, checking the row list, the
 * name filter, the fast scroller's letters and what a tap starts. Two contacts share a number once
 * spaces are trimmed, which pins duplicate removal, and the lowercase bob pins the sort order.
 */
package com.quamebex.numberlocator.advancenumberlocator

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamebex.numberlocator.advancenumberlocator.activities.ContactActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.SearchNumberActivity
import com.reddit.indicatorfastscroll.FastScrollItemIndicator
import com.reddit.indicatorfastscroll.FastScrollerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var screen: ContactActivity
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        // Granted before the activity starts, so it loads contacts without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        FakeContacts.install(
            "bob" to "0300 111", "Carl" to " 0300 222 ", "Alice" to "0300 222", "Zed" to "0300 333", "Anna" to "0300 444"
        )
        screen = Robolectric.setupActivity(ContactActivity::class.java)
        list = screen.findViewById(R.id.recyclerContact)
        // Waits until the adapter has rows before any test reads them.
        idleUntil { list.adapter!!.itemCount > 0 }
    }

    /** The rows on screen, as "name number". */
    private fun rows(): List<String> {
        // Robolectric lays nothing out by itself; a 4000-pixel-tall pass lets the RecyclerView
        // bind every row as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.txtContactName).text.toString() + " " + it.findViewById<TextView>(R.id.txtContactNumber).text
        }
    }

    @Test
    fun listsEachNumberOnceSortedByName() {
        // Alice is dropped as a duplicate of Carl's number; Carl's row keeps the stored spaces,
        // hence the double space. Sorting is by code point, so bob follows Zed.
        assertEquals(listOf("Anna 0300 444", "Carl  0300 222 ", "Zed 0300 333", "bob 0300 111"), rows())
    }

    /** The fast scroller's letters, each with the first row it scrolls to. */
    private fun indicators() = screen.findViewById<FastScrollerView>(R.id.fastscroller).itemIndicators
        .map { (it.first as FastScrollItemIndicator.Text).text to it.second }

    @Test
    fun typingAPrefixFiltersByNameAndClearingBringsAllBack() {
        val field = screen.findViewById<EditText>(R.id.user_profile_name)
        field.setText("Ca")
        assertEquals(listOf("Carl  0300 222 "), rows())
        assertEquals(listOf("C" to 0), indicators())
        // "a" matches nothing though Carl and Anna contain it: the filter is a case-sensitive
        // prefix of the name.
        field.setText("a")
        assertEquals(emptyList<String>(), rows())
        assertEquals(emptyList<Pair<String, Int>>(), indicators())
        field.setText("")
        assertEquals(4, rows().size)
        assertEquals(4, indicators().size)
    }

    @Test
    fun fastScrollerOffersTheFirstLetters() {
        // Letters follow row order, not the alphabet, and bob's letter shows as B at row 3.
        assertEquals(listOf("A" to 0, "C" to 1, "Z" to 2, "B" to 3), indicators())
    }

    @Test
    fun tappingARowSearchesItsNumber() {
        rows()
        // Child 2 is Zed's row, so its number is the one passed on.
        list.getChildAt(2).findViewById<View>(R.id.contactContainer).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SearchNumberActivity::class.java.name, started.component!!.className)
        assertEquals("0300 333", started.getStringExtra("keynumberselected"))
    }
}
