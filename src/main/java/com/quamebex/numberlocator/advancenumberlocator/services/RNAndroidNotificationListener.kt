/*
 * Watches notifications from the phone's dialer and, for a call, shows an overlay with the
 * caller's number, contact name, network and location. onNotificationPosted filters by the
 * READ_CONTACTS permission and by dialer package, then uses the stored time and type of the last
 * shown call to decide whether to show this one. sendNotifcation resolves the caller's number and
 * name through the contacts provider and hands the number to getNumberDetailForNumber. That method
 * normalizes the number with libphonenumber and, for a valid number, starts an asynchronous API
 * call through getUserLocDetails, whose response goes to dataToShow. The fields userNumber,
 * userName and userLocation carry state between these steps, so the callback reads whatever the
 * latest sendNotifcation set.
 */
package com.quamebex.numberlocator.advancenumberlocator.services

import android.Manifest
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.quamebex.numberlocator.advancenumberlocator.databases.ServiceBuilder
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB
import com.quamebex.numberlocator.advancenumberlocator.interfaces.APIInterface
import com.quamebex.numberlocator.advancenumberlocator.models.UserModel
import com.quamebex.numberlocator.advancenumberlocator.utils.NumberLocatorUtils
import com.quamebex.numberlocator.advancenumberlocator.utils.OverlayOnNotification

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The system calls onNotificationPosted for every posted notification, so all filtering happens
 * inside this service.
 */
class RNAndroidNotificationListener : NotificationListenerService() {
    private var countryCode: String? = null
    /**
     * Title and text of the last call notification whose title and text were both present, set
     * before the dialer check.
     */
    var title: String? = ""
    var text: String? = ""
    var isoCode : String = ""
    private val apiInterface: APIInterface = ServiceBuilder.buildService(APIInterface::class.java)
    /**
     * Coordinates chosen by dataToShow, kept as strings and parsed to Double only when they are
     * geocoded.
     */
    private var longitude: String = "0.0"
    private var latitude: String? = "0.0"
    var phoneNumber: String = ""
    var user = UserModel()
    var loc: String = ""
    /**
     * Caller details filled by sendNotifcation and dataToShow and read again inside the Retrofit
     * callback.
     */
    var userNumber: String = ""
    var userName: String = ""
    var userNetwork: String = ""
    var userLocation: String = ""
    /**
     * A single overlay helper per service instance serves both the success path and the "Unknown"
     * fallback.
     */
    private val overlay: OverlayOnNotification = OverlayOnNotification()

    override fun onNotificationPosted(sbn: StatusBarNotification) {

        val notification = sbn.notification

        var packageName: String?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The title and text are read from the extras, so without extras there is nothing to
            // use.
            if (notification == null || notification.extras == null) {
                return
            }
        }


        // Later contact lookups need READ_CONTACTS, so without it the notification is dropped
        // before anything is stored.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        packageName = sbn.getPackageName()

        // Only a dialer or in-call UI package gets past the condition below; other apps'
        // notifications never reach the overlay.
        val isFromDialer = isDefaultDialer(applicationContext,packageName)

        if (packageName == null) packageName = "Unknown"

        var message : CharSequence? = null
        var title : CharSequence? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            title = notification!!.extras.getCharSequence(Notification.EXTRA_TITLE)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            message = notification!!.extras.getCharSequence(Notification.EXTRA_TEXT)
        if(title != null && message != null)
        {
            this.title = title.toString()
            this.text = message.toString()
            Log.e("message ","=>"+this.title+":::"+this.text)

            var previousType = ""

            if("" != this.text && "" != this.title && null != this.title && isFromDialer){
                Log.e("titlee", "=>" + this.title!!)

                val currenttimestamp = System.currentTimeMillis()


                // Time and type of the last shown call, both written by sendNotifcation; they are
                // empty before the first call.
                var olddate =  TinyDB.getInstance(applicationContext).getString(TIMEANDDATENOTIFICATION)
                val old_number_type = TinyDB.getInstance(applicationContext).getString(PREVIOUS_INCOMMING_NUMBER_TYPE)

                // With no stored time, the stored time becomes now, so diff is 0 and the first
                // call is always shown.
                if (olddate.isEmpty()){

                    olddate =currenttimestamp.toString()

                }
                if (old_number_type.length != 0 ){
                    previousType = old_number_type
                }

                // time elapsed since the last handled call notification, in milliseconds
                val diff: Long = Math.abs(olddate.toLong() - currenttimestamp)

                val textTitle = title.toString()
                val textMessage = message.toString()


                if (diff==0L){

                    // A missed-call notification has "missed" in its title and the caller in its
                    // text, so the arguments are swapped to keep the number first and the type
                    // second; otherwise the title is the caller and the text is the call state.
                    if (textTitle.toLowerCase().contains("missed")){
                        Log.e("Notification", "Notification Show")
                        sendNotifcation(packageName,currenttimestamp,textMessage,textTitle,sbn.getPackageName())
                    }else{
                        Log.e("Notification", "Notification Show")
                        sendNotifcation(packageName,currenttimestamp,textTitle,textMessage,sbn.getPackageName())
                    }


                }else{

                    // More than 30 seconds after the last shown call counts as a new call. For
                    // example, 45000 ms gives 45 > 30, but integer division turns 30999 ms into
                    // 30, which falls to the branch below.
                    if (diff/1000 > 30){
                        if (textTitle.toLowerCase().contains("missed")){
                            Log.e("Notification", "Notification Show")
                            sendNotifcation(packageName,currenttimestamp,textMessage,textTitle,sbn.getPackageName())
                        }else{
                            Log.e("Notification", "Notification Show")
                            sendNotifcation(packageName,currenttimestamp,textTitle,textMessage,sbn.getPackageName())
                        }

                    }else{
                        // A notification within 800 ms of the last shown one is treated as a
                        // repeat of the same call and dropped.
                        if (diff< 800){

                            Log.e("Notification", "Notification IGNORE")

                        }else{

                            // Between 800 ms and 30 s, an update is shown only if it is the same
                            // kind as the stored type: incoming after incoming (checked in the
                            // text), or missed after missed (checked in the title). For example,
                            // stored "Incoming call", diff 5000 and text "Incoming call" is shown.
                            if (previousType.toLowerCase().contains("incoming")){
                                if (textMessage.toLowerCase().contains("incoming")){
                                    Log.e("Notification", "Notification Show")
                                    sendNotifcation(packageName,currenttimestamp,textTitle,textMessage,sbn.getPackageName())
                                    return
                                }
                            }
                            if (previousType.toLowerCase().contains("missed")){
                                if (textTitle.toLowerCase().contains("missed")){
                                    Log.e("Notification", "Notification Show")
                                    sendNotifcation(packageName,currenttimestamp,textMessage,textTitle,sbn.getPackageName())
                                    return
                                }
                            }
                            // Any other update inside the window, such as a missed call right
                            // after an incoming one, is not shown.
                            Log.e("Notification", "Notification Ignore")




                        }
                    }
                }
            }
        }
    }

    /**
     * Records this call as the last shown one, then resolves the caller's number and display name
     * and starts the detail lookup.
     */
    fun sendNotifcation(app:String?,currenttimestamp: Long,number:String,type:String,pkg:String) {

        getAppName(pkg)


        // These are stored before the lookup, so a lookup that later fails still counts toward the
        // 30-second window.
        TinyDB.getInstance(applicationContext).putString(TIMEANDDATENOTIFICATION,currenttimestamp.toString())
        TinyDB.getInstance(applicationContext).putString(PREVIOUS_INCOMMING_NUMBER,number)
        TinyDB.getInstance(applicationContext).putString(PREVIOUS_INCOMMING_NUMBER_TYPE,type)



        // A dialer shows a saved contact by name: then the name is the caller's and the contact's
        // number is looked up.
        val isNumber = isNumericString(number.replace(" ","").replace("-",""))
        Log.e("isNummeric"," => "+ isNumber.toString())
        // For example, the text "Mum" is not numeric, so userNumber comes from contacts and
        // userName stays "Mum"; the text "0244 123 456" is numeric, so the name comes from
        // PhoneLookup or is "Unknown".
        userNumber = if (isNumber) number else getContactNumberByName(number, applicationContext)
        userName = if (isNumber) getContactDisplayNameByNumber(number) else number

        Log.e("userName", "=>" + userName)
        Log.e("sendNotifcation"," => "+ "${userNumber}===${userName}")

        getNumberDetailForNumber(userNumber)


    }
    /**
     * Queries the contacts PhoneLookup filter and returns the first match's display name, or
     * "Unknown" when no row matches. The number is URI-encoded so that "+" and spaces survive in
     * the path.
     */
    fun getContactDisplayNameByNumber(number : String): String {
        Log.e("getContactDisplay", "getDisplaynumber\$number")
        var name = "Unknown"

        Log.e("number", "=>" + number)
        val uri: Uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))

        val cursor: Cursor? = applicationContext.contentResolver.query(uri, null, null, null, null)

        try {

            if (cursor != null && cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))
            }

        } finally {
            Log.e("BroadcastReceiver", "finally...")

            cursor!!.close()

        }

        return name

    }
    /**
     * Maps a package name to its user-visible label through PackageManager, returning "(unknown)"
     * when the package is not installed.
     */
    private fun getAppName(packageNameApp: String): String {
        val pm = getApplicationContext().getPackageManager()
        var ai: ApplicationInfo?
        try {
            ai = pm.getApplicationInfo(packageNameApp, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            ai = null
        }

        val applicationName = (if (ai != null) pm.getApplicationLabel(ai) else "(unknown)").toString()
        return applicationName

    }

    /**
     * Returns false when nothing handles ACTION_DIAL. Otherwise it returns true for any package
     * whose name contains "incallui", and true for any package that is one of the ACTION_DIAL
     * handlers.
     */
    fun isDefaultDialer(context: Context, packageNameToCheck: String?): Boolean {
        val intent = Intent(Intent.ACTION_DIAL).addCategory(Intent.CATEGORY_DEFAULT)
        val packageManager = context.packageManager
        val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
        if (resolveInfoList.size < 1) {
            return false
        }
        if (packageNameToCheck!!.contains("incallui")){
            return true
        }
        for (info in resolveInfoList) {
            if (packageNameToCheck == info.activityInfo.packageName) {
                return true
            }
        }
        return packageNameToCheck == resolveInfoList[0].activityInfo.packageName
    }

    /**
     * Scans every phone row in the contacts provider and returns the number of the first row whose
     * display name matches, ignoring case. Dashes are removed but spaces are kept; the result is
     * "" when no row matches.
     */
    fun getContactNumberByName(name :String?,context: Context): String {

            val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
            val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
            val cursor = context.contentResolver.query(uri, projection, null, null, null)!!
            val nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            while (cursor.moveToNext()) {
                val n = cursor.getString(nameIndex)
                val num = cursor.getString(numberIndex)
                if (n.equals(name, ignoreCase = true)) {
                    cursor.close()
                    return num.replace("-", "")
                }
            }
            cursor.close()
            return ""

    }

    /**
     * Finds the number's region, checks the number with libphonenumber, and either starts the
     * server lookup or shows the overlay with "Unknown" fields. Any exception, including one from
     * the empty string of a failed name lookup, ends in the catch.
     */
    fun getNumberDetailForNumber(number : String) {
        try {

            Log.e("getNumberDetail", "=>" + number)

            val phoneUtil = PhoneNumberUtil.getInstance()

                    // In international form the region comes from the country calling code; for
                    // example, "+44..." gives 44 and region "GB".
                    if (number.startsWith("+")) {
                        val phoneNumber = phoneUtil.parse(number, "")
                        Log.e("CountryCode", "=>" + phoneNumber.countryCode)
                        isoCode   = phoneUtil.getRegionCodeForCountryCode(phoneNumber.getCountryCode())
                        Log.e("isoCode", "=>" + isoCode)

                    } else {
                        // In local form the first character is dropped as a trunk prefix and the
                        // calling code of the region stored under "countryselected" is put in
                        // front. For example, with "GH", "0244123456" becomes "+233244123456".
                        val countryCodeValue = TinyDB.getInstance(applicationContext).getString("countryselected")
                        val sb = StringBuilder(number)
                        sb.deleteCharAt(0)
                        val newString = sb.toString()
                        Log.e("countryCodeValue", "=>" + countryCodeValue)



                        val phnNumberCountryCode = "+" + phoneUtil.getCountryCodeForRegion(countryCodeValue) + newString
                        Log.e("newString", "=>" + phnNumberCountryCode)

                        val phoneNumber = phoneUtil.parse(phnNumberCountryCode, "")
                        Log.e("CountryCode", "=>" + phoneNumber.countryCode)
                        isoCode   = phoneUtil.getRegionCodeForCountryCode(phoneNumber.getCountryCode())


                        Log.e("getRegionCode", "=>" + phoneNumber.countryCode)

                    }
                    // The original string is parsed again with the found region as the default, so
                    // local and international input yield the same country code and national
                    // number.
                    val numberDetail = phoneUtil.parse(number,isoCode)
                    val firstPart = numberDetail.countryCode.toString()
                    val localNumber = numberDetail.nationalNumber.toString()
                    Log.e("numberDetail", firstPart + localNumber +isoCode)

                    // Only a number that is valid for its region goes to the server; any other
                    // number shows the overlay at once.
                    if (phoneUtil.isValidNumber(numberDetail)) {

                        getUserLocDetails(firstPart, localNumber, isoCode)

                        return
                    }
                    userLocation = "Unknown"
                    userNetwork = "Unknown"
                    overlay.addWindowLayout(applicationContext, number, "Unknown", "Unknown", "Unknown")

                } catch (e: Exception) {
                    Log.e("catch", "exception => " + e.message)
                    // A title that is no number, such as a label, still shows what the dialer showed.
                    overlay.addWindowLayout(applicationContext, number, userName, "Unknown", "Unknown")

                }

            }


    /**
     * Uses the number's own coordinates when neither is "0", otherwise the capital's. It then
     * geocodes them to an address and shows the overlay with the network and that address.
     */
    fun dataToShow(data: UserModel) {

        phoneNumber = "neeed "
        if (data.latitude.equals("0") && data.longitude.equals("0") && data.capital_latitude.equals("0") && data.capital_longitude.equals("0")) {
            latitude = "0"
            longitude = "0"
        }
        if (!data.latitude.equals("0") && !data.longitude.equals("0")) {

            Log.e("datachk ", " = >not empty")
            latitude = data.latitude!!
            longitude = data.longitude!!

        } else {
            Log.e("datachk ", " = >empty")

            latitude = data.capital_latitude!!
            longitude = data.capital_longitude!!

        }

        userLocation = getAddress(latitude!!.toDouble(),longitude.toDouble())

        Log.e("inforr", "=>" + data.network+":"+userLocation)
        overlay.addWindowLayout(applicationContext, userNumber, userName, data.network.toString(), userLocation)

        Log.e("datachk ", " = >latitude " + latitude + "longitude =>" + longitude)


    }
    /**
     * Delegates to NumberLocatorUtils, with this service as the context.
     */
    fun getAddress(lat:Double, lng:Double) :String = NumberLocatorUtils.getAddress(this, lat, lng)

    /**
     * Sends the calling code, national number and region to the API without blocking. A non-null
     * body is kept in user and loc and passed to dataToShow; an empty body is only logged.
     */
    fun getUserLocDetails(countryCode: String, localNumber: String, isoCode: String) {

        Log.e("getUserLocDetails", " are: countryCode : " + countryCode + " && localNumber :" + localNumber + " && isoCode : " + isoCode)
        val countryDetail = apiInterface.getCountryDetail(countryCode, localNumber, isoCode)
        countryDetail.enqueue(object : Callback<UserModel> {
            override fun onResponse(call: Call<UserModel>, response: Response<UserModel>) {
                if (response.body() != null) {
                    val data = response.body()!!
                    user = data
                    // loc holds the capital as "lat,lng", for example "5.6,-0.19".
                    loc = data.capital_latitude.toString() + "," + data.capital_longitude
                    Log.e("onResponseOvrelay", "lat : " + data.latitude + "\n lng : " + data.longitude + "\n country name " + data.country + "\n capital longitude " + data.capital_longitude + "\n network " + data.network)
                    dataToShow(data)

                } else {
                    Log.e("response_info", "=> null")
                }
            }


            // On failure two toasts are shown and the call is cancelled, and no overlay is drawn
            // for this caller.
            override fun onFailure(call: Call<UserModel>, t: Throwable) {
                Toast.makeText(applicationContext, "Data not fetched properly please try again later!", Toast.LENGTH_SHORT).show()
                Toast.makeText(applicationContext, "Check your internet connection", Toast.LENGTH_SHORT).show()
                Log.e("onFailure", "Data not fetched: $t")
                call.cancel()
            }
        })
    }


    /**
     * The caller strips spaces and dashes first. A leading '+' still parses, so "+44 7700 900123"
     * counts as numeric.
     */
    fun isNumericString(number : String):Boolean
    {
            Log.e("is",number)
            try {
                number.toDouble()
            } catch (nfe: NumberFormatException) {
                return false
            }
        return true
    }
    /**
     * Keys under which the time, number and type of the last shown call are stored.
     */
    companion object {
        private const val PREVIOUS_INCOMMING_NUMBER = "PREVIOUS_INCOMMING_NUMBER"
        private const val PREVIOUS_INCOMMING_NUMBER_TYPE = "PREVIOUS_INCOMMING_NUMBER_TYPE"
        private const val TAG = "NotificationListener"
        private const val TIMEANDDATENOTIFICATION = "TIMEANDDATENOTIFICATION"

        /**
         * Applies the same parse test as isNumericString, but also accepts null (returning false)
         * and does not log.
         */
        fun isNumeric(strNum: String?): Boolean {
            if (strNum == null) {
                return false
            }
            try {
            java.lang.Double.parseDouble(strNum)
            } catch (nfe: NumberFormatException) {
                return false
            }
            return true
        }
    }

    /**
     * Removal is ignored; deciding whether to show a call depends only on the stored posting
     * times.
     */
    override fun onNotificationRemoved(sbn: StatusBarNotification) {
    }
}
