/*
 * Covers the start-up flow: SplashActivity's routing by stored flags, AgreementActivity's accept
 * and exit buttons, and the two-step onboarding in WelcomeAcitivity. The flags key_agreement,
 * show_fragment, countryChoosen and switch_frag live in TinyDB and are the state these screens
 * share. The agreement and onboarding screens write them and the splash reads them, so the routing
 * test sets them one by one to walk each route. Screens that were launched are read back with
 * nextStarted, which consumes one pending start per call.
 */
package com.quamebex.numberlocator.advancenumberlocator

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.hbb20.CountryCodePicker
import com.quamebex.numberlocator.advancenumberlocator.activities.AgreementActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.MainActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.SplashActivity
import com.quamebex.numberlocator.advancenumberlocator.activities.WelcomeAcitivity
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The TinyDB instance for the application context; the tests write flags into it before a
     * screen runs and read back what a screen stored.
     */
    private val db = TinyDB.getInstance(app)

    /**
     * The class name of the oldest activity start not yet read, or null when none is pending.
     */
    private fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Nothing is started at 1900 ms, and by 2000 ms the splash is finishing and has started the
     * returned screen, which pins its delay between those two times.
     */
    private fun afterSplash(): String? {
        val splash = Robolectric.setupActivity(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(nextStarted())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(splash.isFinishing)
        return nextStarted()
    }

    @Test
    fun splashRoutesByTheStoredFlags() {
        assertEquals(AgreementActivity::class.java.name, afterSplash())
        db.putBoolean("key_agreement", true)
        assertEquals(WelcomeAcitivity::class.java.name, afterSplash())
        db.putBoolean("show_fragment", true)
        assertEquals(WelcomeAcitivity::class.java.name, afterSplash())
        db.putBoolean("countryChoosen", true)
        assertEquals(MainActivity::class.java.name, afterSplash())
    }

    @Test
    fun agreementAcceptOpensWelcomeAndExitFinishes() {
        val accepting = Robolectric.setupActivity(AgreementActivity::class.java)
        accepting.findViewById<View>(R.id.btnAccept).performClick()
        assertTrue(db.getBoolean("key_agreement"))
        assertTrue(accepting.isFinishing)
        assertEquals(WelcomeAcitivity::class.java.name, nextStarted())

        val exiting = Robolectric.setupActivity(AgreementActivity::class.java)
        exiting.findViewById<View>(R.id.btnExit).performClick()
        // Exit leaves the flag false, finishes the screen and starts nothing.
        assertFalse(db.getBoolean("key_agreement"))
        assertTrue(exiting.isFinishing)
        assertNull(nextStarted())
    }

    @Test
    fun onboardingAcceptsOnlyAValidNumberOfThePickedCountry() {
        val welcome = Robolectric.setupActivity(WelcomeAcitivity::class.java)
        // Idling runs the screen's posted work; the number field does not exist yet on the first
        // step.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(welcome.findViewById(R.id.txtCountry))
        welcome.findViewById<View>(R.id.btnAccept).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the first accept and an idle, switch_frag is set and the second step, with its
        // picker and number field, is shown.
        assertTrue(db.getBoolean("switch_frag"))

        // With GB picked, an empty field is refused first, then a number too short for that
        // country is refused without setting countryChoosen.
        welcome.findViewById<CountryCodePicker>(R.id.country_code_picker).setCountryForNameCode("GB")
        val number = welcome.findViewById<EditText>(R.id.txtCountry)
        val accept = welcome.findViewById<View>(R.id.btnAccept)
        accept.performClick()
        assertEquals("Please enter Number", ShadowToast.getTextOfLatestToast())
        number.setText("0740012")
        accept.performClick()
        assertEquals("Not valid number", ShadowToast.getTextOfLatestToast())
        assertFalse(db.getBoolean("countryChoosen"))

        // A valid number stores countryChoosen, show_fragment and the picked country's code, then
        // finishes and opens MainActivity, the same route the splash takes once those flags are
        // set.
        number.setText("07400 123456")
        accept.performClick()
        assertTrue(db.getBoolean("countryChoosen"))
        assertTrue(db.getBoolean("show_fragment"))
        assertEquals("GB", db.getString("countryselected"))
        assertTrue(welcome.isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted())
    }
}
