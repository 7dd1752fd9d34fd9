/*
 * Shows a country picker and a number field, presets the picker from the mobile network's country,
 * and checks the entered number with libphonenumber when the accept button is tapped.
 * onCountrySelected stores the picker's calling code in countryCode, and getNumberDetailForNumber
 * needs that field to choose a parse region for numbers without a leading "+". A valid number sets
 * two TinyDB flags, finishes the hosting activity and starts MainActivity. Empty or invalid input
 * only shows a toast.
 */
package com.quamebex.numberlocator.advancenumberlocator.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.hbb20.CountryCodePicker
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.activities.MainActivity
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB
import java.util.Locale

class WelcomeFragment : Fragment(), CountryCodePicker.OnCountryChangeListener {

    lateinit var btnAccept: TextView
    lateinit var country_code_picker: CountryCodePicker
    lateinit var txtNumber: EditText
    /**
     * Calling code of the picker's current selection as a numeric string. It is written only in
     * onCountrySelected and read when parsing.
     */
    private var countryCode: String? = null
    /**
     * Region code last used for parsing. For "+"-prefixed numbers the previous value is kept.
     */
    var isoCode: String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnAccept = view.findViewById(R.id.btnAccept)
        txtNumber = view.findViewById(R.id.txtCountry)
        country_code_picker = view.findViewById(R.id.country_code_picker)
        // The listener is registered before the picker is preset below, so a change notification
        // from that call, if the picker sends one, reaches onCountrySelected.
        country_code_picker.setOnCountryChangeListener(this)

        val tm = activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager


        // Uppercases the network's ISO country, for example "gb" becomes "GB", before it presets
        // the picker.
        val locale = tm.networkCountryIso?.uppercase(Locale.getDefault())
        Log.e("locale","=>"+locale)

        country_code_picker.setCountryForNameCode(locale)

        btnAccept.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (TextUtils.isEmpty(txtNumber.getText().toString())) {
                    Toast.makeText(activity, "Please enter Number", Toast.LENGTH_LONG).show()
                } else {
                    val isNumberValide = getNumberDetailForNumber(txtNumber.getText().toString())

                    if (isNumberValide) {
                        // Both flags are written only after the number passes validation, before
                        // the activity is finished.
                        TinyDB.getInstance(context).putBoolean("countryChoosen", true)
                        TinyDB.getInstance(activity).putBoolean("show_fragment",true)
                        activity?.finish()
                        val intent = Intent(activity, MainActivity::class.java)
                        activity?.startActivity(intent)
                    }

                }
            }

        })
    }


    /**
     * Keeps the calling code for later parsing and saves the region name code under
     * "countryselected".
     */
    override fun onCountrySelected() {
        val region: String = country_code_picker.getSelectedCountryNameCode()

        countryCode = country_code_picker.getSelectedCountryCode()
        TinyDB.getInstance(activity).putString("countryselected",region)

    }

    fun getNumberDetailForNumber(number: String): Boolean {
        return try {
            val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
            // A leading "+" carries its own calling code, so the parser takes the region from the
            // number. Otherwise the picker's calling code is mapped to a region; for example, 44
            // gives "GB".
            isoCode = if (number.startsWith("+")){
                isoCode
            }else{
                phoneNumberUtil.getRegionCodeForCountryCode(countryCode!!.toInt())
            }
            val phoneNumber: Phonenumber.PhoneNumber = phoneNumberUtil.parse(number, isoCode)
            Log.e(
                "numberDetail",
                phoneNumber.countryCode.toString() + phoneNumber.nationalNumber.toString() + isoCode
            )
            // parse can accept numbers that are still not valid for their region, so this second
            // check decides the result.
            if (phoneNumberUtil.isValidNumber(phoneNumber)){
                return true
            }else{
                Toast.makeText(context,"Not valid number",Toast.LENGTH_SHORT).show()
                return false
            }
        } catch (e: Exception) {
            Toast.makeText(context,"Not valid number",Toast.LENGTH_SHORT).show()
            Log.e("catch", "exception => " + e.message)
            false
        }


    }
}
