/*
 * Tests the tool screens: number search, current location, location sharing, address finding, area
 * calculation, compass, the GPS-off path and connectivity status. Positions are fed through
 * ShadowLocationManager by fix(), addresses come from FakeGeocoder, and number details come from
 * the local lookup server. setUp grants both location permissions and enables GPS for every test,
 * and the GPS-off test switches it off again before opening its screen.
 */
package com.quamebex.numberlocator.advancenumberlocator

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.quamebex.numberlocator.advancenumberlocator.activities.AddressFinderActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.AreaCalculateActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.CompassActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.CurrentLocationActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.SearchNumberActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.ShareLocationAcitivity
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB
import com.quamebex.numberlocator.advancenumberlocator.utils.LocationEnabled
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSensorManager
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FakeGeocoder::class])
class ToolScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The system LocationManager, whose shadow enables GPS and delivers the simulated fixes.
     */
    private val locationManager = app.getSystemService(LocationManager::class.java)

    @Before
    fun setUp() {
        useLookupServer()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /** A new fix, a second after the one before (the screens ask for one a second at most). */
    private fun fix(latitude: Double, longitude: Double) {
        // Advancing the looper clock first keeps each fix a full second after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
            // carries current times.
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Runs the main looper so location listeners receive the fix.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The visible text of the TextView with the given id in this activity.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun searchLooksUpTheSelectedNumberAndATypedOne() {
        TinyDB.getInstance(app).putString("countryselected", "GB")
        // The number arrives through the keynumberselected extra; the screen puts it in the field
        // and starts a lookup without a click.
        val intent = Intent(app, SearchNumberActivity::class.java).putExtra("keynumberselected", "07400 123456")
        val search = Robolectric.buildActivity(SearchNumberActivity::class.java, intent).setup().get()
        assertEquals("07400 123456", search.text(R.id.edtNumber))
        // The result appears only after the lookup returns. Its four lines give the number as
        // typed, the country, the network and the geocoder's address for the coordinates returned
        // by the lookup.
        idleUntil { search.text(R.id.txtResult).isNotEmpty() }
        assertEquals(
            "Number: 07400 123456\nCountry: United Kingdom\nNetwork: Three\nLocation: Near 51.51,-0.13",
            search.text(R.id.txtResult)
        )

        // The +1 prefix leads to a United States result even though GB is stored, with the
        // location taken from the new coordinates.
        search.findViewById<EditText>(R.id.edtNumber).setText("+1 202-555-0143")
        search.findViewById<View>(R.id.btnSearch).performClick()
        idleUntil { search.text(R.id.txtResult).contains("United States") }
        assertTrue(search.text(R.id.txtResult).endsWith("Location: Near 38.9,-77.04"))
    }

    @Test
    fun searchRefusesEmptyAndInvalidNumbers() {
        val search = Robolectric.setupActivity(SearchNumberActivity::class.java)
        // The empty-field check comes first, before any country is stored.
        search.findViewById<View>(R.id.btnSearch).performClick()
        assertEquals("Please enter Number", ShadowToast.getTextOfLatestToast())
        // The country is stored only now, so the short number is judged for GB and refused.
        TinyDB.getInstance(app).putString("countryselected", "GB")
        search.findViewById<EditText>(R.id.edtNumber).setText("0740012")
        search.findViewById<View>(R.id.btnSearch).performClick()
        assertEquals("Not valid number", ShadowToast.getTextOfLatestToast())
        // A refused number leaves the result empty.
        assertEquals("", search.text(R.id.txtResult))
    }

    @Test
    fun currentLocationShowsTheLastFixThenEachNewOne() {
        // This fix comes before the screen opens, so it is shown as soon as the screen is created;
        // the next fix replaces the text, and the result code stays RESULT_CANCELED because GPS is
        // on.
        fix(48.8584, 2.2945)
        val screen = Robolectric.setupActivity(CurrentLocationActivity::class.java)
        assertEquals("Latitude: 48.8584\nLongitude: 2.2945\nAddress: Near 48.8584,2.2945", screen.text(R.id.txtLocation))
        fix(51.5007, -0.1246)
        assertEquals("Latitude: 51.5007\nLongitude: -0.1246\nAddress: Near 51.5007,-0.1246", screen.text(R.id.txtLocation))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test
    fun shareLocationSendsAMapsLinkOnceThereIsAFix() {
        // Without a fix, sharing gives a toast and sends nothing.
        val screen = Robolectric.setupActivity(ShareLocationAcitivity::class.java)
        screen.findViewById<View>(R.id.btnShare).performClick()
        assertEquals("Location not available yet", ShadowToast.getTextOfLatestToast())
        fix(40.6892, -74.0445)
        screen.findViewById<View>(R.id.btnShare).performClick()
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        // The link holds the fix's coordinates as plain doubles, separated by a comma.
        assertEquals("https://maps.google.com/?q=40.6892,-74.0445", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun addressFinderShowsTheFirstResultOrSaysNotFound() {
        // Set before the screen opens; only this exact text resolves.
        FakeGeocoder.places = mapOf("10 Downing Street" to FakeGeocoder.address("10 Downing Street, London SW1A 2AA", 51.5034, -0.1276))
        val screen = Robolectric.setupActivity(AddressFinderActivity::class.java)
        val field = screen.findViewById<EditText>(R.id.edtAddress)
        val find = screen.findViewById<View>(R.id.btnFind)
        // An empty field is refused with a toast before any geocoding.
        find.performClick()
        assertEquals("Please enter address", ShadowToast.getTextOfLatestToast())
        field.setText("10 Downing Street")
        find.performClick()
        assertEquals("Latitude: 51.5034\nLongitude: -0.1276\nAddress: 10 Downing Street, London SW1A 2AA", screen.text(R.id.txtResult))
        field.setText("Nowhere Lane 99")
        find.performClick()
        // An unknown address makes the geocoder return an empty list, which leads to the not-found
        // toast.
        assertEquals("Address not found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun areaCalculatorGivesTheAreaOfTheCornersAdded() {
        val screen = Robolectric.setupActivity(AreaCalculateActivity::class.java)
        val add = screen.findViewById<View>(R.id.btnAddPoint)
        add.performClick()
        assertEquals("Location not available yet", ShadowToast.getTextOfLatestToast())
        // A square of 0.001 degrees at latitude 50: 111.2 m north-south by 71.5 m east-west.
        for ((latitude, longitude) in listOf(50.0 to 8.0, 50.0 to 8.001, 50.001 to 8.001, 50.001 to 8.0)) {
            // Each corner needs its own fix before the click adds it, and the corners go in order
            // around the square.
            fix(latitude, longitude)
            add.performClick()
        }
        val text = screen.text(R.id.txtArea)
        assertTrue(text.startsWith("Points: 4\nArea: "))
        val area = text.substringAfter("Area: ").removeSuffix(" m²").toDouble()
        // 111195 m per degree times 0.001 gives 111.2 m north-south; east-west is scaled by the
        // cosine of the middle latitude, 50.0005 degrees, about 0.643, giving 71.5 m, so the area
        // is about 7948 m².
        val expected = 111195.0 * 0.001 * 111195.0 * 0.001 * Math.cos(Math.toRadians(50.0005))
        // A 1% tolerance, about 79 m², lets the screen compute the area in its own way.
        assertEquals(expected, area, expected * 0.01)
    }

    @Test
    fun compassShowsTheHeadingFromTheSensors() {
        val sensors = Shadow.extract<ShadowSensorManager>(app.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
        val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD).also { sensors.addSensor(it) }
        val screen = Robolectric.setupActivity(CompassActivity::class.java)
        // Gravity along z alone means the device lies flat, face up. A field along +y with a
        // downward part puts magnetic north at the top of the device, so the heading is 0.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 9.81f)).build())
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, floatArrayOf(0f, 30f, -40f)).build())
        // The heading is read only after both sensors have reported.
        assertEquals("0° N", screen.text(R.id.txtHeading))
        // North lies to the device's right: it points west.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, floatArrayOf(30f, 0f, -40f)).build())
        assertEquals("270° W", screen.text(R.id.txtHeading))
        // The dial image is turned by minus the heading, so its north mark stays pointing north.
        assertEquals(-270f, screen.findViewById<ImageView>(R.id.imgCompass).rotation)
    }

    @Test
    fun gpsOffOpensTheSettingsAndAsksForTheLocationBar() {
        // With GPS off, the screen opens the location source settings, returns RESULT_OK with
        // LOC_PERM set to "true" and stores showBar.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val screen = Robolectric.setupActivity(CurrentLocationActivity::class.java)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("true", shadowOf(screen).resultIntent.getStringExtra("LOC_PERM"))
        assertTrue(TinyDB.getInstance(app).getBoolean("showBar"))
    }

    @Test
    fun connectivityStatusForAnyActiveNetwork() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // An active Ethernet network, neither Wi-Fi nor mobile, must still count as available.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED))
        assertEquals("Internet is available", LocationEnabled.getConnectivityStatusString(app))
    }
}
