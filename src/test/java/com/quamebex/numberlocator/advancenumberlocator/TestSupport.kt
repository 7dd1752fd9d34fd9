/*
 * Helpers shared by the Robolectric tests: waiting on the main looper, touching a view through
 * real touch dispatch, starting the local lookup server, and two replacements for device data, a
 * Geocoder shadow and a contacts ContentProvider. Both replacements keep their data in companion
 * fields. A test sets FakeGeocoder.places or calls FakeContacts.install before the screen or
 * service queries them, and can set them again to change the answers.
 */
package com.quamebex.numberlocator.advancenumberlocator

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import lookup.LookupServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** Runs the main looper's tasks until done() holds, for work that ends on another thread. */
fun idleUntil(done: () -> Boolean) {
    // 400 rounds with a 25 ms sleep allow about 10 seconds; every round first runs the main
    // looper's pending tasks, so results posted from a background thread are handled before done()
    // is checked.
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(25)
    }
    throw AssertionError("condition not met in time")
}

/** Touches [view] where it stands, as a finger would: down, then up at its centre. A window that nothing lays out is laid out first. */
fun touch(view: View) {
    val root = view.rootView
    // A width of 0 means the window was never laid out. It is measured at exactly 480 wide and at
    // most 800 high, so that child positions are real before hit testing.
    if (root.width == 0) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }
    // The chain runs from the view up to, but not including, the root; summing each left and top
    // gives the view's position in the root. Example: a view at left 20 inside a container at left
    // 100, 40 wide, gives x = 120 + 20 = 140.
    val chain = generateSequence(view) { it.parent as? View }.takeWhile { it !== root }
    val x = chain.sumOf { it.left } + view.width / 2f
    val y = chain.sumOf { it.top } + view.height / 2f
    // Down and up land on the same point, so the root's dispatch chooses the target by hit
    // testing, as for a real tap.
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { root.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0)) }
    // Runs anything the touch posted to the main looper, such as the click that follows the up
    // event.
    shadowOf(Looper.getMainLooper()).idle()
}

/** The word laid over an icon control's image. */
val View.word: View get() = (parent as ViewGroup).getChildAt(1)

/** Starts the lookup server stand-in once per JVM and points ServiceBuilder at it. */
fun useLookupServer() {
    // The property is set only once per JVM, so later calls reuse the first server; port 0 lets
    // the server take any free port.
    if (System.getProperty("numberlocator.api.url") == null) {
        System.setProperty("numberlocator.api.url", "http://127.0.0.1:${LookupServer.start(0).address.port}/")
    }
}

/** The device's geocoder: "Near LAT,LNG" for any position, and the addresses of [places] by name. */
@Implements(Geocoder::class)
class FakeGeocoder {
    /**
     * The coordinates are written into the address line with Kotlin's Double formatting, so
     * 48.8584, 2.2945 becomes "Near 48.8584,2.2945"; maxResults is ignored.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(address("Near $latitude,$longitude", latitude, longitude))

    /**
     * The name must match a key exactly; an unknown name gives an empty list.
     */
    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> = listOfNotNull(places[locationName])

    companion object {
        // Empty until a test sets it, so every name lookup finds nothing by default.
        var places = mapOf<String, Address>()

        fun address(line: String, latitude: Double, longitude: Double) = Address(Locale.UK).apply {
            setAddressLine(0, line)
            this.latitude = latitude
            this.longitude = longitude
        }
    }
}

/** The device's contacts: answers the Phone query with every row and PhoneLookup with the rows of its number. */
class FakeContacts : ContentProvider() {
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        // Every query returns just these two columns, whatever projection is asked for; selection,
        // args and sort order are ignored as well.
        val cursor = MatrixCursor(arrayOf("display_name", "data1"))
        // A phone_lookup URI carries the number as its last segment, which must equal a row's
        // number exactly; any other URI gets every row.
        val lookup = uri.pathSegments[0] == "phone_lookup"
        rows.filter { !lookup || it.second == uri.lastPathSegment }.forEach { cursor.addRow(arrayOf(it.first, it.second)) }
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    /**
     * The provider is read-only: inserts return no URI, and deletes and updates report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** Name and number of each row. */
        var rows = listOf<Pair<String, String>>()

        /**
         * Replaces the rows and registers the provider under the contacts authority, so the app's
         * contact queries reach it; calling it again swaps the rows.
         */
        fun install(vararg contacts: Pair<String, String>) {
            rows = contacts.toList()
            Robolectric.setupContentProvider(FakeContacts::class.java, "com.android.contacts")
        }
    }
}
