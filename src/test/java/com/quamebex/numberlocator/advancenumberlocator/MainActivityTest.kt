/*
 * Runs MainActivity under Robolectric and checks its cards, drawer, permission dialogs, ad
 * counters, outside links, start-up dialogs and location bar. Helpers wrap Robolectric's queues:
 * start builds the activity and drains the main looper, tap and drawer act like the user, and
 * openedForResult, opened and answerPermissions each consume started intents, so every check sees
 * only what happened since the one before.
 */
package com.quamebex.numberlocator.advancenumberlocator

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.navigation.NavigationView
import com.quamebex.numberlocator.advancenumberlocator.activities.AddressFinderActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.AreaCalculateActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.CompassActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.ContactActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.CurrentLocationActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.MainActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.NearPlacesActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.SearchNumberActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.ShareLocationAcitivity
import com.quamebex.numberlocator.advancenumberlocator.adds.AppAdd
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB
import com.quamebex.numberlocator.advancenumberlocator.dialogs.DialogAccesbilityNotificationPermissions
import com.quamebex.numberlocator.advancenumberlocator.dialogs.DialogAccesbilityOverlayPermissions
import com.quamebex.numberlocator.advancenumberlocator.dialogs.DialogAccesbilityPermissionContact
import com.quamebex.numberlocator.advancenumberlocator.dialogs.DialogAccesbilityPermissionsLocation
import com.quamebex.numberlocator.advancenumberlocator.utils.NumberLocatorUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same preferences file the app uses, for reading and seeding its flags and counters.
     */
    private val db = TinyDB.getInstance(app)
    /**
     * Listed together and in this order, as the location dialog requests them.
     */
    private val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    @Before
    fun setUp() {
        // Both start-up dialogs stay away unless a test turns access off again.
        notificationAccess(true)
        ShadowSettings.setCanDrawOverlays(true)
    }

    /**
     * Access counts as granted when this secure setting lists the app's own listener service;
     * another app's entry leaves it off.
     */
    private fun notificationAccess(on: Boolean) = Settings.Secure.putString(
        app.contentResolver, "enabled_notification_listeners",
        if (on) "${app.packageName}/${app.packageName}.services.RNAndroidNotificationListener" else "other.app/other.app.Listener"
    )

    /**
     * setupActivity runs create, start and resume; idling then runs whatever those posted.
     */
    private fun start(): MainActivity = Robolectric.setupActivity(MainActivity::class.java).also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles after the click so any dialog or start it triggers has already happened.
     */
    private fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Fires the drawer item's action directly, without opening the drawer.
     */
    private fun MainActivity.drawer(id: Int) = findViewById<NavigationView>(R.id.side_nav_view).menu.performIdentifierAction(id, 0)

    /** The one dialog showing; answering it with [button] when given. */
    private fun MainActivity.dialog(button: Int? = null): DialogFragment {
        // single fails the test when no dialog, or more than one, is showing.
        val dialog = supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        // The button is pressed on the AlertDialog itself, so the positive listener that onStart
        // replaced is the one that runs.
        button?.let { (dialog.dialog as AlertDialog).getButton(it).performClick(); idle() }
        return dialog
    }

    /** The screens started for a result since the last call, with their request codes. */
    private fun MainActivity.openedForResult() = generateSequence { shadowOf(this).nextStartedActivityForResult }
        .filter { it.intent.component != null }.map { it.intent.component!!.className to it.requestCode }.toList()

    /** The activities started since the last call, less Android's permission requests. */
    private fun opened() = generateSequence { shadowOf(app).nextStartedActivity }
        .filter { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }.toList()

    private fun openedScreens() = opened().map { it.component?.className }

    /** Answers Android's latest permission request as the user would, and asserts what it asked for. */
    private fun MainActivity.answerPermissions(asked: List<String>, granted: Boolean) {
        // The whole queue is consumed; last throws when it held no permission request.
        val request = generateSequence { shadowOf(app).nextStartedActivity }.last { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertEquals(asked, names.toList())
        // Granting before the result arrives makes the package manager agree with the reported
        // results when the app checks again.
        if (granted) shadowOf(app).grantPermissions(*names)
        val results = IntArray(names.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        // Fed back through the activity, which hands the result on to the fragment that asked.
        shadowOf(this).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
        idle()
    }

    @Test
    fun theMenuWordOpensTheDrawer() {
        val main = start()
        touch(main.findViewById<View>(R.id.imgBtn_side_nav).word)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer)
        // Twenty steps of 50 ms with computeScroll drive the drawer's slide animation, which does
        // not advance on its own here.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); drawer.computeScroll() }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun eachCardOpensItsScreenWhenThePermissionIsGranted() {
        // Every permission is granted first, so each card opens its screen without a dialog.
        shadowOf(app).grantPermissions(*location, Manifest.permission.READ_CONTACTS)
        val main = start()
        for ((card, screen) in listOf(
            R.id.contSearch to SearchNumberActivity::class.java, R.id.contLocation to ShareLocationAcitivity::class.java,
            R.id.contCurrentLocation to CurrentLocationActivity::class.java, R.id.contAddressFinder to AddressFinderActivity::class.java,
            R.id.contAreaCalculator to AreaCalculateActivity::class.java
        )) {
            main.tap(card)
            // The request code is the card's position in this list: Search 0, Location 1, Current
            // location 2, Address finder 3, Area calculator 4.
            val code = listOf(R.id.contSearch, R.id.contLocation, R.id.contCurrentLocation, R.id.contAddressFinder, R.id.contAreaCalculator).indexOf(card)
            assertEquals(listOf(screen.name to code), main.openedForResult())
        }
        // The drawer's area item must use the same code 4 as its card.
        main.drawer(R.id.areaCal)
        assertEquals(listOf(AreaCalculateActivity::class.java.name to 4), main.openedForResult())
        // Empties the application queue of the starts above, so the checks below see only the
        // three screens opened without a result.
        opened()
        for ((card, screen) in listOf(R.id.contCompass to CompassActivity::class.java, R.id.contNearPlaces to NearPlacesActivity::class.java, R.id.contContacts to ContactActivity::class.java)) {
            main.tap(card)
            assertEquals(listOf(screen.name), openedScreens())
        }
    }

    @Test
    fun withoutThePermissionTheDialogAsksAndOpensTheScreenOnceGranted() {
        val main = start()
        main.tap(R.id.contCurrentLocation)
        // Allow on the location dialog leads to a request for both location permissions; granting
        // opens Current location with code 2 and leaves no dialog behind.
        assertTrue(main.dialog(DialogInterface.BUTTON_POSITIVE) is DialogAccesbilityPermissionsLocation)
        main.answerPermissions(location.toList(), granted = true)
        assertEquals(listOf(CurrentLocationActivity::class.java.name to 2), main.openedForResult())
        assertTrue(main.supportFragmentManager.fragments.none { it is DialogFragment })

        val contacts = listOf(Manifest.permission.READ_CONTACTS)
        main.tap(R.id.contContacts)
        // Cancel closes the contacts dialog, and a second tap shows it again.
        assertTrue(main.dialog(DialogInterface.BUTTON_NEGATIVE) is DialogAccesbilityPermissionContact)
        main.tap(R.id.contContacts)
        main.dialog(DialogInterface.BUTTON_POSITIVE)
        main.answerPermissions(contacts, granted = false)
        // A denied request opens nothing; only the third attempt, granted, opens ContactActivity.
        assertEquals(emptyList<String>(), openedScreens())
        main.tap(R.id.contContacts)
        main.dialog(DialogInterface.BUTTON_POSITIVE)
        main.answerPermissions(contacts, granted = true)
        assertEquals(listOf(ContactActivity::class.java.name), openedScreens())
    }

    @Test
    fun theAdGateCountsEveryVisitAndTheAppStartResetsTheCounters() {
        shadowOf(app).grantPermissions(*location)
        val main = start()
        // isAdExecuteAble is true for the first three visits, counters 0 to 2, and false on the
        // fourth, yet every tap still opens the search and adds one to search_nmbr.
        repeat(4) {
            assertEquals(it < 3, NumberLocatorUtils.isAdExecuteAble(app, "search_nmbr"))
            main.tap(R.id.contSearch)
            assertEquals(listOf(SearchNumberActivity::class.java.name to 0), main.openedForResult())
            assertEquals(it + 1, db.getInt("search_nmbr"))
        }
        // An ad load that fails later resumes no screen that already opened.
        (app as AppAdd).loadInterstitial()
        assertEquals(emptyList<Pair<String, Int>>(), main.openedForResult())
        val counters = listOf("search_nmbr", "share_location", "address_finder", "compass", "current_location", "near_places", "area_calculate")
        // Every counter is seeded at 7 so that the reset to 0 by the application's onCreate is
        // visible.
        counters.forEach { db.putInt(it, 7) }
        (app as AppAdd).onCreate()
        assertEquals(List(7) { 0 }, counters.map { db.getInt(it) })
    }

    @Test
    fun rateFeedbackRecommendShareAndPrivacyLinks() {
        val main = start()
        val market = "market://details?id=${app.packageName}"
        // Rate and the drawer's Feedback both open this package's store page.
        main.tap(R.id.conRate)
        main.drawer(R.id.Feedback)
        assertEquals(listOf(market, market), opened().map { it.dataString })
        main.tap(R.id.contRecommend)
        // Recommend and Share both send plain text.
        main.drawer(R.id.Share)
        assertEquals(listOf(Intent.ACTION_SEND to "text/plain", Intent.ACTION_SEND to "text/plain"), opened().map { it.action to it.type })

        val privacy = Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/number_finder/privacy"))
        // Registers a browser that resolves the privacy intent; the test then expects exactly that
        // address to be opened.
        shadowOf(app.packageManager).addResolveInfoForIntent(privacy, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        main.drawer(R.id.Privacy)
        assertEquals(listOf(privacy.data), opened().map { it.data })
    }

    @Test
    fun notificationAndOverlayDialogsAtStartAndOnTheNextCreate() {
        // With both accesses off the notification dialog comes first; its OK opens notification
        // settings and sets showOverlay, then the overlay dialog follows, whose OK opens overlay
        // settings and sets showNotf.
        notificationAccess(false)
        ShadowSettings.setCanDrawOverlays(false)
        val main = start()
        assertTrue(main.dialog(DialogInterface.BUTTON_POSITIVE) is DialogAccesbilityNotificationPermissions)
        assertEquals(listOf(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), opened().map { it.action })
        assertTrue(db.getBoolean("showOverlay"))
        assertTrue(main.dialog(DialogInterface.BUTTON_POSITIVE) is DialogAccesbilityOverlayPermissions)
        assertEquals(listOf(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), opened().map { it.action })
        assertTrue(db.getBoolean("showNotf"))

        // On the next start only the overlay dialog remains; its Cancel clears showNotf, and with
        // overlays allowed as well no dialog shows at all.
        notificationAccess(true)
        val next = start()
        assertTrue(next.dialog(DialogInterface.BUTTON_NEGATIVE) is DialogAccesbilityOverlayPermissions)
        assertFalse(db.getBoolean("showNotf"))
        ShadowSettings.setCanDrawOverlays(true)
        assertTrue(start().supportFragmentManager.fragments.none { it is DialogFragment })
    }

    @Test
    fun theLocationBarShowsForThreeSecondsOnAScreensResult() {
        shadowOf(app).grantPermissions(*location)
        // GPS is off, as a location screen would find it.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val main = start()
        val bar = main.findViewById<View>(R.id.locSnackbar)
        assertEquals(View.GONE, bar.visibility)
        main.tap(R.id.contCurrentLocation)
        val screen = shadowOf(main).nextStartedActivityForResult.intent
        // Plays the part of LocationToolActivity, which stores showBar true and returns RESULT_OK
        // with LOC_PERM when GPS is off.
        db.putBoolean("showBar", true)
        shadowOf(main).receiveResult(screen, Activity.RESULT_OK, Intent().putExtra("LOC_PERM", "true"))
        assertEquals(View.VISIBLE, bar.visibility)
        // After three seconds of looper time the bar hides itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.GONE, bar.visibility)
        // Neither a repeat of that result nor a cancelled one brings the bar back.
        shadowOf(main).receiveResult(screen, Activity.RESULT_OK, Intent().putExtra("LOC_PERM", "true"))
        shadowOf(main).receiveResult(screen, Activity.RESULT_CANCELED, null)
        assertEquals(View.GONE, bar.visibility)
    }
}
