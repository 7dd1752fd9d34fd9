/*
 * Drives RNAndroidNotificationListener with posted notifications and checks the overlays it adds
 * through the window manager. setUp prepares the device: a dialer package for ACTION_DIAL, the
 * contacts and overlay permissions, one contact, a stored country and the local lookup server, and
 * only then creates the service. Tests post through post() and read the shown overlays back
 * through overlays(). Where results come from a background lookup they wait with idleUntil;
 * between posts they move the stored last-shown time back with lastShownAgo to get past the
 * service's debounce.
 */
package com.quamebex.numberlocator.advancenumberlocator

import android.Manifest
import android.app.Notification
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.google.gson.Gson
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB
import com.quamebex.numberlocator.advancenumberlocator.models.UserDetail
import com.quamebex.numberlocator.advancenumberlocator.services.RNAndroidNotificationListener
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FakeGeocoder::class])
class NotificationListenerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The package that setUp registers for ACTION_DIAL; post() sends from it unless told
     * otherwise, and posts from any other package show nothing.
     */
    private val dialer = "com.android.dialer"
    private lateinit var service: RNAndroidNotificationListener

    @Before
    fun setUp() {
        // Runs before the service is created, so its lookups are pointed at the local server from
        // the start.
        useLookupServer()
        // The intent carries CATEGORY_DEFAULT as well as ACTION_DIAL, so a query for the default
        // dial handler resolves to the dialer package.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_DIAL).addCategory(Intent.CATEGORY_DEFAULT),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = dialer; name = "Dialer" } }
        )
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        ShadowSettings.setCanDrawOverlays(true)
        // Replaces the contact rows; a test can call install again to swap them, as the
        // name-lookup test does.
        FakeContacts.install("Alice" to "+447400123456")
        TinyDB.getInstance(app).putString("countryselected", "GB")
        // The service is set up last, after the permissions, contacts, overlay setting and stored
        // country are in place.
        service = Robolectric.setupService(RNAndroidNotificationListener::class.java)
    }

    /**
     * The title and text carry what a call notification shows: a caller label with "Incoming
     * call", or "Missed call" with the number in the text. The package serves as both package and
     * op package, with id 1, no tag and the current time.
     */
    private fun post(title: String, text: String, from: String = dialer) {
        val notification = Notification.Builder(app, "calls").setContentTitle(title).setContentText(text).build()
        service.onNotificationPosted(StatusBarNotification(from, from, 1, null, 0, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis()))
    }

    /**
     * Each shown overlay is one view in this list, and closing an overlay removes its view.
     */
    private fun overlays(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

    /** The overlay's name, number, network and location. */
    private fun View.shown() = listOf(R.id.name, R.id.tvname, R.id.tvNumber, R.id.tvphone).map { findViewById<TextView>(it).text.toString() }

    /** Dates the last shown notification back: the service reads the wall clock, which the test cannot move. */
    private fun lastShownAgo(millis: Long) =
        TinyDB.getInstance(app).putString("TIMEANDDATENOTIFICATION", (System.currentTimeMillis() - millis).toString())

    @Test
    fun incomingCallShowsTheCallerFromContactsAndTheServer() {
        // The title matches the contact's number exactly, so the name comes from contacts while
        // network and location come from the lookup server and FakeGeocoder.
        post("+447400123456", "Incoming call")
        idleUntil { overlays().isNotEmpty() }
        assertEquals(listOf("Alice", "+447400123456", "Three", "Near 51.51,-0.13"), overlays().single().shown())
    }

    @Test
    fun aContactShownByNameIsLookedUpByItsNumber() {
        FakeContacts.install("Sven Berg" to "07400-123457")
        post("07400-123457", "Incoming call")
        idleUntil { overlays().isNotEmpty() }
        assertEquals("Sven Berg", overlays().single().shown()[0])
        // 31 seconds back is enough for the next post to get through the debounce.
        lastShownAgo(31000)
        // The title is now a contact name, not a number; the overlay shows that contact's number
        // without its dash.
        post("Sven Berg", "Incoming call")
        idleUntil { overlays().size == 2 }
        assertEquals(listOf("Sven Berg", "07400123457", "Three", "Near 51.51,-0.13"), overlays().last().shown())
        // A label that is no contact and no number still shows the overlay, with nothing known.
        lastShownAgo(31000)
        post("Private number", "Incoming call")
        // Checked without waiting: this overlay is already filled when post returns.
        assertEquals(listOf("Private number", "", "Unknown", "Unknown"), overlays().last().shown())
    }

    @Test
    fun theLookupsCountryCodeIsReadUnderItsName() {
        // Gson must map the country_iso2 key onto the model's field of the same name.
        val detail = Gson().fromJson("""{"country_iso2": "GB", "capital_latitude": "51.51"}""", UserDetail::class.java)
        assertEquals("GB", detail.country_iso2)
    }

    @Test
    fun missedCallShowsTheNumberFromTheText() {
        // For a missed call the title holds the call kind and the text holds the number, which is
        // shown with its space kept.
        post("Missed call", "07400 123456")
        idleUntil { overlays().isNotEmpty() }
        assertEquals(listOf("Unknown", "07400 123456", "Three", "Near 51.51,-0.13"), overlays().single().shown())
    }

    @Test
    fun repeatedPostsAreDebouncedByTimeAndType() {
        // Trace: 12345 shows at once. 23456, posted 500 ms after it, is dropped, and so is a
        // missed call 1500 ms after it. 45678, an incoming call 1500 ms after the last one shown,
        // appears. A missed call 1500 ms after that is dropped, and one 31 s after it appears.
        // That leaves three overlays.
        post("12345", "Incoming call")
        assertEquals(listOf("Unknown", "12345", "Unknown", "Unknown"), overlays().single().shown())
        lastShownAgo(500)
        post("23456", "Incoming call")
        lastShownAgo(1500)
        post("Missed call", "34567")
        assertEquals(1, overlays().size)
        post("45678", "Incoming call")
        lastShownAgo(1500)
        post("Missed call", "56789")
        lastShownAgo(31000)
        post("Missed call", "67890")
        assertEquals(listOf("12345", "45678", "67890"), overlays().map { it.shown()[1] })
    }

    @Test
    fun nothingWithoutContactsPermissionOrFromAnotherApp() {
        // One post comes from another app while the permission is held, and one from the dialer
        // after contacts permission is withdrawn; neither adds an overlay.
        post("12345", "Incoming call", from = "com.example.chat")
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS)
        post("12345", "Incoming call")
        assertEquals(0, overlays().size)
    }

    @Test
    fun theCloseControlRemovesTheOverlay() {
        post("12345", "Incoming call")
        // The touch goes to the word laid over the close icon and is dispatched from the window's
        // root, so the overlay's own hit testing and click handling decide what is closed.
        touch(overlays().single().findViewById<View>(R.id.ivClose).word)
        assertEquals(0, overlays().size)
    }
}
