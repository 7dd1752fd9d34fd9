/*
 * Shows an onboarding screen that hosts either a privacy page or a welcome page in one frame, or
 * jumps straight to MainActivity, based on flags kept in TinyDB. onCreate reads "switch_frag" and
 * "show_fragment" to pick the starting page. changeFragment, called with "WelcomeFrag", stores
 * "switch_frag" as true, so later launches skip the privacy page. Both paths swap the page through
 * loadFragment and move the orange highlight from the first indicator dot to the second.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB
import com.quamebex.numberlocator.advancenumberlocator.fragments.PrivacyFragment
import com.quamebex.numberlocator.advancenumberlocator.fragments.WelcomeFragment

class WelcomeAcitivity : AppCompatActivity() {

    lateinit var fragment: Fragment
    lateinit var fragFrameLayout: FrameLayout

    lateinit var imgD1: ImageView
    lateinit var imgD2: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_acitivity)
        supportActionBar?.hide()
        fragFrameLayout = findViewById(R.id.fLayout)

        imgD1 = findViewById(R.id.d1)
        imgD2 = findViewById(R.id.d2)

        fragment = PrivacyFragment()


        // Clears "showBar" on every launch of this screen, before any branch is chosen.
        TinyDB.getInstance(applicationContext).putBoolean("showBar", false)

        // "switch_frag" being true means the privacy page was already passed; "show_fragment"
        // being true then sends the user straight to MainActivity.
        if (TinyDB.getInstance(applicationContext).getBoolean("switch_frag")) {

            if (TinyDB.getInstance(applicationContext).getBoolean("show_fragment")){
                finish()
                startActivity(Intent(applicationContext, MainActivity::class.java))
            }else{
                imgD1.setBackgroundResource(R.drawable.bg_round_filled_white)
                imgD2.setBackgroundResource(R.drawable.bg_round_filled_orange)
                fragment = WelcomeFragment()
            }

        } else {
            fragment = PrivacyFragment()
        }
        loadFragment(fragment)

    }


    fun changeFragment(frag: String) {
        Log.e("","")
        if (frag == "WelcomeFrag") {
            TinyDB.getInstance(applicationContext).putBoolean("switch_frag", true)
            fragment = WelcomeFragment()
            loadFragment(fragment)
            imgD1.setBackgroundResource(R.drawable.bg_round_filled_white)
            imgD2.setBackgroundResource(R.drawable.bg_round_filled_orange)
        }
    }

    fun loadFragment(fragment: Fragment?) {

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The not-null assertion throws if a null fragment is passed, and every swap is added to
        // the back stack.
        fragmentTransaction.replace(R.id.fLayout, fragment!!)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }



    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


}
