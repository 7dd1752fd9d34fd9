/*
 * After a two-second delay, sends the user to one of three screens and finishes itself. It opens
 * AgreementActivity unless "key_agreement" is true, MainActivity if "show_fragment" and
 * "countryChoosen" are both true, and WelcomeAcitivity otherwise.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()
        TinyDB.getInstance(applicationContext).putBoolean("showBar", false)
        // Handler() with no argument uses the looper of the calling thread, which is the main
        // thread in onCreate. Nothing removes the posted callback, so it still runs if the user
        // leaves during the delay.
        Handler().postDelayed({

                val hasAccepted = TinyDB.getInstance(applicationContext).getBoolean("key_agreement")
            if (!hasAccepted) {
                finish()
                startActivity(Intent(applicationContext, AgreementActivity::class.java))
            } else {
                val isChoosed = TinyDB.getInstance(this).getBoolean("show_fragment")
                val country_choosed = TinyDB.getInstance(this).getBoolean("countryChoosen")

                // Both flags must be true. For example, "show_fragment" true with "countryChoosen"
                // false still leads to the welcome screen.
                if (isChoosed && country_choosed) {
                    finish()
                    startActivity(
                        Intent(
                            applicationContext,
                            MainActivity::class.java
                        )
                    )
                } else {
                    finish()
                    startActivity(
                        Intent(
                            applicationContext,
                            WelcomeAcitivity::class.java
                        )
                    )
                }
            }
        }, 2000)
    }


}
