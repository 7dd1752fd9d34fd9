/*
 * Checks a typed or passed-in number locally with libphonenumber, then asks the lookup server
 * about it: search validates, splits the number into calling code, national number and region for
 * APIInterface, and the asynchronous callback fills txtResult from the answer. A number arriving
 * in the intent extra is searched as soon as the screen opens.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.constant.KeyConstants
import com.quamebex.numberlocator.advancenumberlocator.databases.ServiceBuilder
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB
import com.quamebex.numberlocator.advancenumberlocator.interfaces.APIInterface
import com.quamebex.numberlocator.advancenumberlocator.models.UserModel
import com.quamebex.numberlocator.advancenumberlocator.utils.NumberLocatorUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Looks a number up on the lookup server and shows its country, network and location.
 */
class SearchNumberActivity : ToolActivity(R.layout.activity_search_number) {
    lateinit var edtNumber: EditText
    lateinit var txtResult: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        edtNumber = findViewById(R.id.edtNumber)
        txtResult = findViewById(R.id.txtResult)
        findViewById<View>(R.id.btnSearch).setOnClickListener { search(edtNumber.text.toString()) }
        // ContactActivity opens this screen with the tapped contact's number.
        intent.getStringExtra(KeyConstants.KEY_NUMBER_SELECTED)?.let {
            edtNumber.setText(it)
            search(it)
        }
    }

    fun search(number: String) {
        if (TextUtils.isEmpty(number)) {
            toast("Please enter Number")
            return
        }
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        // A leading "+" carries its own calling code; otherwise the region chosen at onboarding applies.
        val region = if (number.startsWith("+")) "" else TinyDB.getInstance(this).getString("countryselected")
        val parsed = try {
            // parse throws NumberParseException for text it cannot read as a phone number, and
            // that case is handled like an invalid one.
            phoneNumberUtil.parse(number, region)
        } catch (e: NumberParseException) {
            null
        }
        // isValidNumber also checks length and prefix against the region's numbering rules, so
        // numbers that parse but cannot exist never reach the server.
        if (parsed == null || !phoneNumberUtil.isValidNumber(parsed)) {
            toast("Not valid number")
            return
        }
        // For +1 650 253 0000 the query gets 1, 6502530000 and US; a national trunk 0 typed before
        // the number is not part of nationalNumber.
        val countryDetail = ServiceBuilder.buildService(APIInterface::class.java).getCountryDetail(
            parsed.countryCode.toString(), parsed.nationalNumber.toString(), phoneNumberUtil.getRegionCodeForNumber(parsed)
        )
        // Retrofit delivers these callbacks on the main thread, so they may write to the views
        // directly.
        countryDetail.enqueue(object : Callback<UserModel> {
            override fun onResponse(call: Call<UserModel>, response: Response<UserModel>) {
                // A null body, as for an error status, leaves the result text as it was and shows
                // no message.
                val data = response.body() ?: return
                // The capital stands in when the server has no exact position ("0").
                val exact = data.latitude != "0" && data.longitude != "0"
                // Either coordinate being "0" swaps in both capital ones: latitude "0" with
                // longitude "73.1" uses capital_latitude and capital_longitude together.
                val location = NumberLocatorUtils.getAddress(
                    this@SearchNumberActivity,
                    (if (exact) data.latitude else data.capital_latitude)!!.toDouble(),
                    (if (exact) data.longitude else data.capital_longitude)!!.toDouble()
                )
                txtResult.text = "Number: $number\nCountry: ${data.country}\nNetwork: ${data.network}\nLocation: $location"
            }

            override fun onFailure(call: Call<UserModel>, t: Throwable) {
                // Called on a network failure or when the response cannot be converted; the result
                // text keeps its old content.
                toast("Check your internet connection")
            }
        })
    }
}
