/*
 * Boots the app as a device would and prints where it settles, as a manual run rather than an
 * assertion.
 */
package com.quamebex.numberlocator.advancenumberlocator

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app: `mvn -q test -Dtest=LaunchApp` starts the launcher activity that the manifest
 * names, lets the splash pass and prints the screen it lands on with its visible texts.
 * `mvn test` skips it (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // The manifest's launcher intent picks the first activity; the !! fails the run when there
        // is none.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        println("STARTED ${splash.javaClass.simpleName}")
        // Advances the main looper's clock by two seconds, running everything posted with a delay
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // A splash that starts nothing in that time ends the run; println returns Unit, so it can
        // stand after return.
        val next = shadowOf(splash).nextStartedActivity ?: return println("stayed on ${splash.javaClass.simpleName}")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("LANDED ON ${screen.javaClass.simpleName}")
        dump(screen.window.decorView, 0)
    }

    /**
     * Walks the tree depth first with two spaces per level; a view that is not VISIBLE hides its
     * whole subtree, and only non-empty TextView texts print, though textless groups are still
     * descended.
     */
    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        if (text.isNotEmpty()) println("  ".repeat(depth) + v.javaClass.simpleName + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
