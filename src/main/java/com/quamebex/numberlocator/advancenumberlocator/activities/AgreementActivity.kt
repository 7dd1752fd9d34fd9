/*
 * Shows the agreement screen and saves the user's choice under "key_agreement" in TinyDB, which
 * SplashActivity reads to decide whether to show this screen again. Accept saves true, closes this
 * screen and opens WelcomeAcitivity. Exit saves false and only closes it.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB

class AgreementActivity : AppCompatActivity() {
    lateinit var btnAccept: TextView
    lateinit var btnExit: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)

        TinyDB.getInstance(this.applicationContext).putBoolean("showBar", false)

        btnExit = findViewById(R.id.btnExit)
        btnAccept = findViewById(R.id.btnAccept)

        btnAccept.setOnClickListener {
            TinyDB.getInstance(applicationContext).putBoolean("key_agreement", true)
            // finish() comes before startActivity, so this screen leaves the back stack and Back
            // from the welcome screen does not come back here.
            finish()
            startActivity(Intent(applicationContext, WelcomeAcitivity::class.java))
        }
        btnExit.setOnClickListener {
            TinyDB.getInstance(applicationContext).putBoolean("key_agreement", false)
            finish()
        }
    }


}
