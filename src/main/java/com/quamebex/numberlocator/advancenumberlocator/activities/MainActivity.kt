/*
 * Runs the home screen: a set of feature tiles, a side drawer, two native ad slots and a location
 * banner that appears for a moment. Each location-based feature sets activitySelected and then
 * goes through checklocationpermissions. That either opens a permission dialog or counts the
 * feature's ad tally in NumberLocatorUtils, may show an interstitial, and starts the feature
 * screen for a result. On create, the notification-listener and overlay checks are chained through
 * dialogs. Their answers are saved in TinyDB under "showOverlay" and "showNotf", and those values
 * set the order of the checks on the next create. Results coming back from feature screens, and
 * onResume when GPS is off, show or hide locSnackbar through visibleORInvisible, while nativeAds
 * keeps one loaded ad per frame until it is replaced or the activity is destroyed.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.gauravbhola.ripplepulsebackground.RipplePulseLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.navigation.NavigationView
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.adds.AdsListener
import com.quamebex.numberlocator.advancenumberlocator.adds.AppAdd
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB
import com.quamebex.numberlocator.advancenumberlocator.dialogs.DialogAccesbilityNotificationPermissions
import com.quamebex.numberlocator.advancenumberlocator.dialogs.DialogAccesbilityOverlayPermissions
import com.quamebex.numberlocator.advancenumberlocator.dialogs.DialogAccesbilityPermissionContact
import com.quamebex.numberlocator.advancenumberlocator.dialogs.DialogAccesbilityPermissionsLocation
import com.quamebex.numberlocator.advancenumberlocator.interfaces.OnContactCallBack
import com.quamebex.numberlocator.advancenumberlocator.permissions.Permissions
import com.quamebex.numberlocator.advancenumberlocator.utils.NumberLocatorUtils

/**
 * Serves as its own listener for drawer item selection and for clicks on every tile, so
 * onNavigationItemSelected and onClick are where every user action on this screen starts.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * The request code that onRequestPermissionsResult matches; results with any other code fall
     * to its empty else branch.
     */
    private val permissionCode = 101
    lateinit var txtAppName: TextView
    lateinit var rippleBackground: RipplePulseLayout
    private lateinit var contLocation: LinearLayout
    private lateinit var contContacts: LinearLayout
    private lateinit var contCompass: LinearLayout
    private lateinit var contCurrentLocation: LinearLayout
    private lateinit var contAddressFinder: LinearLayout
    private lateinit var contNearPlaces: LinearLayout
    private lateinit var contAreaCalculator: LinearLayout
    private lateinit var conRate: LinearLayout
    private lateinit var contRecommend: LinearLayout
    /**
     * The banner that visibleORInvisible shows and hides; once shown, it hides itself after a
     * delay.
     */
    lateinit var locSnackbar: LinearLayout
    lateinit var imgGift:ImageView

    /**
     * Assigned in onCreate from the system location service; onResume asserts it is non-null, so
     * it relies on onCreate having run first.
     */
    var locationManager: LocationManager? = null
    /** The native ad each frame shows. */
    private val nativeAds = HashMap<FrameLayout, UnifiedNativeAd>()

    lateinit var fl_adsplaceholder1: FrameLayout
    lateinit var fl_adsplaceholder2: FrameLayout
    /**
     * Key of the feature to launch once location access is settled. onClick and
     * onNavigationItemSelected set it just before calling checklocationpermissions, and the
     * location dialog callback reads it later, so it must be set before either runs. An empty or
     * unknown key matches no branch, and then nothing starts.
     */
    var activitySelected = ""
    /**
     * Holds the user's last answer to the notification dialog ("ok" is true, "cancel" is false)
     * and is saved under the "showOverlay" key.
     */
    var showOverlay = false
    /**
     * Holds the user's last answer to the overlay dialog ("ok" is true, "cancel" is false) and is
     * saved under the "showNotf" key.
     */
    var showNotf = false
    var openAct = false

    /**
     * Binds the views, makes this activity the listener for the drawer and the tiles, runs the
     * permission dialog chain in the order the saved answers select, and starts both native ad
     * loads, which finish later in refreshAd's callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Log.e("onCreate", "MAincalled")
        // Resets the flag that onResume reads, so the first onResume after a create sees false
        // unless something sets it before then, and the banner starts hidden when GPS is off.
        TinyDB.getInstance(applicationContext).putBoolean("showBar", false)
        supportActionBar?.hide()

        locSnackbar = findViewById(R.id.locSnackbar)
        txtAppName = findViewById(R.id.txtAppNAme)
        contLocation = findViewById(R.id.contLocation)
        contContacts = findViewById(R.id.contContacts)
        contCompass = findViewById(R.id.contCompass)
        contCurrentLocation = findViewById(R.id.contCurrentLocation)
        contAddressFinder = findViewById(R.id.contAddressFinder)
        contNearPlaces = findViewById(R.id.contNearPlaces)
        contAreaCalculator = findViewById(R.id.contAreaCalculator)
        conRate = findViewById(R.id.conRate)
        contRecommend = findViewById(R.id.contRecommend)
        imgGift=findViewById(R.id.imgGift)

        fl_adsplaceholder1 = findViewById(R.id.fl_adsplaceholder1)
        fl_adsplaceholder2 = findViewById(R.id.fl_adsplaceholder2)


        val drawer = findViewById<DrawerLayout>(R.id.drawer)
        val btnSide = findViewById<ImageView>(R.id.imgBtn_side_nav)
        // The result is cast to a nullable type, so a missing service leaves the field null rather
        // than throwing here.
        locationManager = applicationContext.getSystemService(LOCATION_SERVICE) as LocationManager?
        rippleBackground = findViewById(R.id.contSearch)
        // The pulsing view is also the search tile: its id, contSearch, is the one onClick maps to
        // "searchNumberActivity".
        rippleBackground.startRippleAnimation()
        btnSide.setOnClickListener {
            drawer.openDrawer(Gravity.START)
        }

        val nav_view = findViewById<NavigationView>(R.id.side_nav_view)
        // A null tint list makes the drawer draw each menu icon in its own colors instead of one
        // tint color.
        nav_view.itemIconTintList = null
        nav_view.setNavigationItemSelectedListener(this)
        // Unchecks the first menu entry so no drawer item appears selected when the screen opens.
        nav_view.menu.getItem(0).isChecked = false

        // Every tile shares this activity as its click listener, and onClick tells them apart by
        // view id.
        rippleBackground.setOnClickListener(this)
        contLocation.setOnClickListener(this)
        contContacts.setOnClickListener(this)
        contCompass.setOnClickListener(this)
        contCurrentLocation.setOnClickListener(this)
        contAddressFinder.setOnClickListener(this)
        contNearPlaces.setOnClickListener(this)
        contAreaCalculator.setOnClickListener(this)
        conRate.setOnClickListener(this)
        contRecommend.setOnClickListener(this)

        // These two saved answers from earlier dialogs decide the order of the permission checks
        // below.
        val savedShowOverlay: Boolean = TinyDB.getInstance(applicationContext).getBoolean("showOverlay")
        val savedShowNotf: Boolean = TinyDB.getInstance(applicationContext).getBoolean("showNotf")
        // The notification check runs once on every create: here, or below when showNotf asks for
        // it. Its dialog always leads on to the overlay check.
        if (!savedShowNotf) checkNotfpermissions()
        // Example: with showOverlay true and showNotf false, the notification check runs first and
        // the overlay check second. With showNotf true, the overlay check (if showOverlay is true)
        // runs before the notification check.
        if (savedShowOverlay) {
            checkOverLaypermissions()
        }
        if (savedShowNotf) {
            checkNotfpermissions()
        }

        // Each frame gets its own ad request; the views are filled in later, when each load
        // succeeds.
        refreshAd(findViewById(R.id.fl_adsplaceholder1))
        refreshAd(findViewById(R.id.fl_adsplaceholder2))




            // The gift icon only shows an interstitial. Its close handler is empty, so nothing
            // follows the ad, and when AppAdd.getInstance() returns null the ?. call does nothing.
            imgGift.setOnClickListener{
                Log.e("imgGift","show add ")
                AppAdd.getInstance()?.showInterstitial(object : AdsListener {
                    override fun onAdClosed() {

                    }
                })
            }


    }

/////////////////////////////////////////////contact permisssios////////////////////////////////////////////////

    fun checkContactpermissions() {
        // Without READ_CONTACTS the contact dialog takes over; with it, the contact screen opens
        // at once, with no ad and no result request.
        val permissionState = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_CONTACTS
        )
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            Log.e("takePermissions", "==> true")
            takeContactPermissions()
        } else {
            val intent = Intent(this, ContactActivity::class.java)
            startActivity(intent)
        }
    }

    fun takeContactPermissions() {
        // Only the dialog's "go" answer opens the contact screen; any other answer leaves the user
        // on this screen.
        val permissionDialog =
            DialogAccesbilityPermissionContact(object : OnContactCallBack {
                override fun onAnswer(mode: String) {
                    if (mode == "go") {
                        Log.e("modeCont", "go")
                        val intent = Intent(applicationContext, ContactActivity::class.java)
                        startActivity(intent)
                    }
                }
            })
        // Every dialog in this class uses the same fragment tag.
        permissionDialog.show(supportFragmentManager, "Permission Dialog")
    }


/////////////////////////////////////////////location permisssios////////////////////////////////////////////////

    fun checklocationpermissions() {
        // The only gate is fine location. When it is missing, the location dialog takes over and
        // the launch is decided in its callback instead of here.
        val permissionState = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            Log.e("takePermissions", "==> true")
            takelocationPermissions()
        } else {
            // Every branch follows the same pattern. It asks NumberLocatorUtils whether the
            // feature's ad is due, increments that feature's counter either way, and then either
            // starts the screen from the interstitial's onAdClosed or starts it at once. So the
            // counter goes up on every launch, whether or not an ad showed.
            when (activitySelected) {
                "searchNumberActivity" -> {
                    if(NumberLocatorUtils.isAdExecuteAble(this,"search_nmbr")){
                       NumberLocatorUtils.plusAdCount(this,"search_nmbr")

                    // The feature screen opens only when the interstitial reports that it closed,
                    // so it appears after the ad and not behind it.
                    AppAdd.getInstance()?.showInterstitial(object : AdsListener {
                        override fun onAdClosed() {
                            startSearchNumActivity("checklocationpermissions")
                        }
                    })
                }else{
                       NumberLocatorUtils.plusAdCount(this,"search_nmbr")
                        startSearchNumActivity("checklocationpermissions")}
                }
                "locationActivity" -> {
                    if(NumberLocatorUtils.isAdExecuteAble(this,"share_location")){
                       NumberLocatorUtils.plusAdCount(this,"share_location")

                    AppAdd.getInstance()?.showInterstitial(object : AdsListener {
                        override fun onAdClosed() {
                            startShareLocationActivity()
                        }
                    })
                }else{
                       NumberLocatorUtils.plusAdCount(this,"share_location")

                        startShareLocationActivity()}
                }
                "currentLocationActivity" -> {
                    if(NumberLocatorUtils.isAdExecuteAble(this,"current_location")){
                       NumberLocatorUtils.plusAdCount(this,"current_location")

                    AppAdd.getInstance()?.showInterstitial(object : AdsListener {
                        override fun onAdClosed() {
                            startCurrentlocationActivity()
                        }
                    })
                }else{
                       NumberLocatorUtils.plusAdCount(this,"current_location")
                        startCurrentlocationActivity()
                    }
                }
                "addressFinderActivity" -> {
                    if(NumberLocatorUtils.isAdExecuteAble(this,"address_finder")){
                       NumberLocatorUtils.plusAdCount(this,"address_finder")

                    AppAdd.getInstance()?.showInterstitial(object : AdsListener {
                        override fun onAdClosed() {
                            startAddressFinderActivity()

                        }
                    })
                }else{
                       NumberLocatorUtils.plusAdCount(this,"address_finder")
                        startAddressFinderActivity()}
                }

                "nearPlacesActivity" -> {
                    // This branch opens near places for a result, unlike the contNearPlaces tile
                    // in onClick, which starts that screen directly.
                    if(NumberLocatorUtils.isAdExecuteAble(this,"near_places")){
                        NumberLocatorUtils.plusAdCount(this,"near_places")
                        AppAdd.getInstance()?.showInterstitial(object : AdsListener {
                            override fun onAdClosed() {
                                val intent =
                                    Intent(applicationContext, NearPlacesActivity::class.java)
                                // Uses request code 4, the same code as the area calculator, so
                                // onActivityResult handles both screens the same way.
                                startActivityForResult(intent, 4)
                            }
                        })
                    }else{
                        NumberLocatorUtils.plusAdCount(this,"near_places")
                        val intent = Intent(applicationContext, NearPlacesActivity::class.java)
                    startActivityForResult(intent, 4)}
                }
                "areaCalculatorActivity" -> {

                    if(NumberLocatorUtils.isAdExecuteAble(this,"area_calculate")){
                        NumberLocatorUtils.plusAdCount(this,"area_calculate")
                        AppAdd.getInstance()?.showInterstitial(object : AdsListener {
                            override fun onAdClosed() {
                                startAreaCalActivity()
                            }
                        })
                    }
                else{
                        NumberLocatorUtils.plusAdCount(this,"area_calculate")
                        startAreaCalActivity()}
                }
            }
        }
    }

    /**
     * Shows the location dialog. On "go" it repeats the same ad-then-launch choice as
     * checklocationpermissions for the remembered activitySelected, using applicationContext for
     * the counters. Any answer other than "go" starts nothing.
     */
    fun takelocationPermissions() {
        val permissionDialog =
            DialogAccesbilityPermissionsLocation(object : OnContactCallBack {
                override fun onAnswer(mode: String) {
                    if (mode == "go") {
                        // Set once the user confirms the location dialog and never cleared in this
                        // class.
                        openAct = true
                        // There is no "nearPlacesActivity" branch here, so that key starts nothing
                        // through this dialog path.
                        when (activitySelected) {
                            "searchNumberActivity" -> {
                                if(NumberLocatorUtils.isAdExecuteAble(applicationContext,"search_nmbr")){
                                    NumberLocatorUtils.plusAdCount(applicationContext,"search_nmbr")
                                    AppAdd.getInstance()?.showInterstitial(object : AdsListener {
                                        override fun onAdClosed() {
                                            startSearchNumActivity("checklocationpermissions")

                                        }
                                    })
                                }else{
                                    NumberLocatorUtils.plusAdCount(applicationContext,"search_nmbr")
                                    startSearchNumActivity("checklocationpermissions")
                                }
                            }
                            "locationActivity" -> {
                                if(NumberLocatorUtils.isAdExecuteAble(applicationContext,"share_location")){
                                    NumberLocatorUtils.plusAdCount(applicationContext,"share_location")

                                    AppAdd.getInstance()?.showInterstitial(object : AdsListener {
                                        override fun onAdClosed() {
                                            startShareLocationActivity()

                                        }
                                    })
                                }else{
                                    NumberLocatorUtils.plusAdCount(applicationContext,"share_location")

                                    startShareLocationActivity()}
                            }
                            "currentLocationActivity" -> {
                                if(NumberLocatorUtils.isAdExecuteAble(applicationContext,"current_location")){
                                    NumberLocatorUtils.plusAdCount(applicationContext,"current_location")

                                    AppAdd.getInstance()?.showInterstitial(object : AdsListener {
                                        override fun onAdClosed() {
                                            startCurrentlocationActivity()

                                        }
                                    })
                                }else{
                                    NumberLocatorUtils.plusAdCount(applicationContext,"current_location")
                                    startCurrentlocationActivity()}
                            }
                            "addressFinderActivity" -> {
                                if(NumberLocatorUtils.isAdExecuteAble(applicationContext,"address_finder")){
                                    NumberLocatorUtils.plusAdCount(applicationContext,"address_finder")
                                    AppAdd.getInstance()?.showInterstitial(object : AdsListener {
                                        override fun onAdClosed() {
                                            startAddressFinderActivity()
                                        }
                                    })
                                }else{
                                    NumberLocatorUtils.plusAdCount(applicationContext,"address_finder")
                                    startAddressFinderActivity()}
                            }
                            "areaCalculatorActivity" -> {
                                if(NumberLocatorUtils.isAdExecuteAble(applicationContext,"area_calculate")){
                                    NumberLocatorUtils.plusAdCount(applicationContext,"area_calculate")
                                    AppAdd.getInstance()?.showInterstitial(object : AdsListener {
                                        override fun onAdClosed() {
                                            startAreaCalActivity()
                                        }
                                    })
                                }else{
                                    NumberLocatorUtils.plusAdCount(applicationContext,"area_calculate")
                                    startAreaCalActivity()}
                            }
                        }
                    }
                }
            })
        permissionDialog.show(supportFragmentManager, "Permission Dialog")
    }


    /**
     * str appears only in the log line and tells where the launch came from; the screen is started
     * for result with request code 0.
     */
    fun startSearchNumActivity(str: String) {
        Log.e("startSearchNumActivity", str + " => called")
        val intent = Intent(applicationContext, SearchNumberActivity::class.java)
        // Request code 0 brings the result back to onActivityResult's first branch, which shows or
        // hides the banner.
        startActivityForResult(intent, 0)
    }

    /**
     * Starts the share-location screen with request code 1, which onActivityResult handles like
     * every other code from 0 to 4.
     */
    fun startShareLocationActivity() {
            val intent = Intent(applicationContext, ShareLocationAcitivity::class.java)
            startActivityForResult(intent, 1)

    }

    /**
     * Starts the area calculator with request code 4, the code it shares with near places.
     */
    fun startAreaCalActivity() {
            val intent = Intent(applicationContext, AreaCalculateActivity::class.java)
            startActivityForResult(intent, 4)


    }

    /**
     * Starts the current-location screen with request code 2.
     */
    fun startCurrentlocationActivity() {

            val intent = Intent(applicationContext, CurrentLocationActivity::class.java)
            startActivityForResult(intent, 2)


    }

    /**
     * Starts the address finder with request code 3.
     */
    fun startAddressFinderActivity() {

            val intent = Intent(applicationContext, AddressFinderActivity::class.java)
            startActivityForResult(intent, 3)

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Hands the result on to the permission dialog that asked for it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results that carry permissionCode are examined, and an empty results array, which a
        // cancelled request produces, is skipped.
        when (requestCode) {
            permissionCode -> {
                if (grantResults.isNotEmpty()) {
                    val locationAccepted = grantResults[0]
                }
            }
            else -> {
                // Ignore all other requests.
            }
        }
    }

    /////////////////////////////////////////////////notification permission   ///////////////////////////////////////////////////
    fun checkNotfpermissions() {
        // The dialog appears only when this app is missing from the system's list of enabled
        // notification listeners.
        if (!isNotificationServiceEnabled()) {
            Log.e("takePermissions", "==> true")
            takeNotfPermissions()
        }
    }

    /**
     * Shows the notification dialog. Its answer sets showOverlay, which is saved for the next
     * create, and it continues into the overlay check.
     */
    fun takeNotfPermissions() {
        val permissionDialog =
            DialogAccesbilityNotificationPermissions(object : OnContactCallBack {
                override fun onAnswer(mode: String) {
                    // "ok" and "cancel" both continue to the overlay check and differ only in the
                    // value saved. Any other answer skips that check but still saves the current
                    // showOverlay.
                    if (mode == "ok") {
                        showOverlay = true
                        checkOverLaypermissions()
                    } else if (mode == "cancel") {
                        showOverlay = false
                        checkOverLaypermissions()
                    }
                    // The save runs after the overlay check has started, whatever the answer.
                    TinyDB.getInstance(applicationContext)
                        .putBoolean("showOverlay", showOverlay)
                }
            })
        permissionDialog.show(supportFragmentManager, "Permission Dialog")
    }

    fun checkOverLaypermissions() {
        // The overlay dialog appears only when Permissions.canDrawOverlay reports false, so a
        // granted overlay permission makes this call do nothing.
        if (!Permissions.canDrawOverlay(this)) {
            Log.e("takePermissions", "==> true")
            takeOverLayPermissions()
        }
    }

    fun takeOverLayPermissions() {
        // Shows the overlay dialog. The saved answer decides whether the next create runs the
        // notification check after the overlay check instead of before it.
        val permissionDialog = DialogAccesbilityOverlayPermissions(object : OnContactCallBack {
            override fun onAnswer(mode: String) {
                if (mode == "ok") {
                    showNotf = true

                } else if (mode == "cancel") {
                    showNotf = false

                }
                // Saved for every answer; an answer other than "ok" or "cancel" saves whatever
                // showNotf already held.
                TinyDB.getInstance(applicationContext).putBoolean("showNotf", showNotf)

            }
        })
        permissionDialog.show(supportFragmentManager, "Permission Dialog")
    }

    /**
     * Reads the secure setting that lists enabled notification listeners as colon-separated
     * flattened component names, and returns true when any entry belongs to this package. Example:
     * "pkg.a/.Svc:pkg.b/.Listener" splits into two names, and only a match on the package before
     * the slash counts.
     */
    private fun isNotificationServiceEnabled(): Boolean {
        val pkgName: String = packageName
        val flat = Settings.Secure.getString(
            contentResolver,
            "enabled_notification_listeners"
        )
        // A null or empty setting means no listeners are enabled, so the method returns false.
        if (!TextUtils.isEmpty(flat)) {
            val names = flat.split(":").toTypedArray()
            for (name in names) {
                // An entry that cannot be parsed yields null and is skipped, not treated as a
                // match.
                val cn: ComponentName? = ComponentName.unflattenFromString(name)
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.packageName)) {
                        return true
                    }
                }
            }
        }
        return false
    }


    /////////////////////////////////////////////navigation///////////////////////////////////////


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Every selection, whether or not it matches an id below, closes the drawer and returns
        // true, which marks the item as handled.
        val id: Int = item.getItemId()

        // Feedback and the rate tile both open the same store page and differ only in the log tag.
        if (id == R.id.Feedback) {
            openStorePage("Feedback")
        } else if (id == R.id.Share) {
            Log.e("Share", "=>clicked")
            // Sends the share text to whatever app handles a plain-text ACTION_SEND, using the
            // same message as the recommend tile.
            val sendIntent: Intent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Hey check out this Caller Name Announcer App at: https://play.google.com/store/apps/details?id=com.example.app"
            )
            sendIntent.type = "text/plain"
            startActivity(sendIntent)
        } else if (id == R.id.Privacy) {
            Log.e("rateUs", "=>clicked")
            privacyPolicy(this)

        } else if (id == R.id.areaCal) {
            // The area calculator entry goes through the same location gate, ad counter and
            // request code as its tile.
            activitySelected = "areaCalculatorActivity"
            // checklocationpermissions() starts the screen, or asks for the permission first.
            checklocationpermissions()
        } else if (id == R.id.phoneContacts) {
            checkContactpermissions()
        }
        // Looks the drawer up again because onCreate kept it only as a local.
        val drawer = findViewById<DrawerLayout>(R.id.drawer)
        drawer.closeDrawer(Gravity.START)
        return true
    }


    ///////////////////////////////////card view/////////////////////////////////////////////////

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch. The compass and near-places tiles open
        // their screens directly, with no permission check, no ad and no result request.
        when (v?.id) {
            R.id.contSearch -> {
                activitySelected = "searchNumberActivity"
                checklocationpermissions()
            }
            R.id.contLocation -> {
                activitySelected = "locationActivity"
                checklocationpermissions()
            }
            R.id.contContacts -> {
                checkContactpermissions()
            }
            // Compass needs no permission here and is started with startActivity, so no result
            // comes back.
            R.id.contCompass -> {
                val intent = Intent(this, CompassActivity::class.java)
                startActivity(intent)
            }
            R.id.contCurrentLocation -> {
                activitySelected = "currentLocationActivity"
                checklocationpermissions()
            }
            R.id.contAddressFinder -> {
                activitySelected = "addressFinderActivity"
                checklocationpermissions()
            }
            // Opened directly, so this path skips the "nearPlacesActivity" ad counter that
            // checklocationpermissions keeps.
            R.id.contNearPlaces -> {
                val intent = Intent(this, NearPlacesActivity::class.java)
                startActivity(intent)
            }
            R.id.contAreaCalculator -> {
                activitySelected = "areaCalculatorActivity"
                checklocationpermissions()
            }
            R.id.conRate -> {
                //rate app
                openStorePage("rateUs")
            }

            // Same share intent as the drawer's Share item.
            R.id.contRecommend -> {
                Log.e("Share", "=>clicked")
                val sendIntent: Intent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Hey check out this Caller Name Announcer App at: https://play.google.com/store/apps/details?id=com.example.app"
                )
                sendIntent.type = "text/plain"
                startActivity(sendIntent)
            }
        }
    }

    /**
     * Requests one native ad for the given frame using the ad unit id from resources. On success,
     * the loaded ad is kept per frame, shown in a freshly inflated card and put in place of the
     * frame's current content. On failure, only the error code is logged and the frame keeps
     * whatever it showed.
     */
    fun refreshAd(adframeLayout: FrameLayout) {
        Log.e("refreshAd", "called")
        // The loader is built against this activity, so callbacks arrive while the screen exists;
        // onDestroy releases the ads that are held.
        val builder = AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
        // Each load releases the ad that arrived before it in the same frame.
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            nativeAds.put(adframeLayout, unifiedNativeAd)?.destroy()

            // The card is inflated with no parent, so it is added below with the frame's default
            // layout parameters.
            val frameView: CardView =
                layoutInflater.inflate(
                    R.layout.layout_native_large_banner_ad, null
                ) as CardView

            val adView = frameView.findViewById<UnifiedNativeAdView>(R.id.ad_view)
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            // Clearing the frame first leaves exactly one ad card in it, even after repeated
            // loads.
            adframeLayout.removeAllViews()
            adframeLayout.addView(frameView)
        }
        val adLoader =
            builder.withAdListener(
                object : AdListener() {
                    // A failed load changes nothing visible; the previous ad, if any, stays in the
                    // map and on screen.
                    override fun onAdFailedToLoad(errorCode: Int) {
                        Log.e("refreshAd", errorCode.toString())
                    }
                }).build()
        // Each call sends one request, so calling again for the same frame swaps the ad only when
        // the new one arrives.
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Registers each asset view with the ad view, fills it from the ad, and attaches the ad last
     * with setNativeAd, after every asset view is registered and filled. Headline and media are
     * set unconditionally; body, call to action and icon are optional.
     */
    private fun populateUnifiedNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {
        Log.e("refreshAd", "populateUnifiedNativeAdView called")
        // Asset views must be registered on the ad view before setNativeAd so the ad view knows
        // which child shows which asset.
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)

        (adView.headlineView as TextView).text = nativeAd.headline
        // Media content comes from the ad, and center crop fills the media area, trimming overflow
        // rather than leaving margins.
        adView.mediaView.setMediaContent(nativeAd.mediaContent)
        adView.mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

        // Optional assets are hidden when the ad has none.
        if (nativeAd.body == null) {
            // INVISIBLE, unlike GONE, keeps the view's space, so the card's layout stays the same
            // size whether or not the asset is present.
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }
        // Comes after all assets are filled, so the ad view is bound to a fully populated layout.
        adView.setNativeAd(nativeAd)
    }

    /** Opens this app's page in the store app; without one, the failure is only logged. */
    private fun openStorePage(logTag: String) {
        try {
            // The market: scheme opens the store app for this package; with no app to handle it,
            // the catch below only logs.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=${packageName}")
                )
            )
        } catch (e: ActivityNotFoundException) {
            Log.e(logTag, e.message.toString())
        }
    }

    fun privacyPolicy(context: Context) {
        val url = context.resources.getString(R.string.privacy_policy_link)
        var uri = Uri.parse(url)


        // Add a scheme when the link has none.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            uri = Uri.parse("http://$url")
        }
        val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
        // With no app able to view the link, nothing opens and nothing is logged.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

 /**
  * Request codes 0 through 4 all get the same handling. RESULT_OK logs the "LOC_PERM" extra and
  * shows the banner briefly, and any other result hides it. Other codes are ignored. An OK result
  * must carry data, because data is asserted non-null for the log. Example: returning from the
  * share-location screen (code 1) with RESULT_OK shows the banner for three seconds.
  */
 override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Example: backing out of the search screen usually returns RESULT_CANCELED, which lands
        // in this branch's else and hides the banner.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e(
                    "onActivityResult",
                    "caled" + data!!.getStringExtra("LOC_PERM")
                )
                visibleORInvisible("Visible")
            } else {
                visibleORInvisible("InVisible")
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e(
                    "onActivityResult",
                    "caled" + data!!.getStringExtra("LOC_PERM")
                )
                visibleORInvisible("Visible")
            } else {
                visibleORInvisible("InVisible")
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e(
                    "onActivityResult",
                    "caled" + data!!.getStringExtra("LOC_PERM")
                )
                visibleORInvisible("Visible")
            } else {
                visibleORInvisible("InVisible")
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e(
                    "onActivityResult",
                    "caled" + data!!.getStringExtra("LOC_PERM")
                )
                visibleORInvisible("Visible")
            } else {
                visibleORInvisible("InVisible")
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e(
                    "onActivityResult",
                    "caled" + data!!.getStringExtra("LOC_PERM")
                )
                visibleORInvisible("Visible")
            } else {
                visibleORInvisible("InVisible")
            }
        }
    }

    /**
     * Releases every native ad still held, including the latest one in each frame, before the
     * activity is torn down.
     */
    override fun onDestroy() {
        // Ads replaced earlier were already destroyed in refreshAd, so only the current ad for
        // each frame is left here.
        nativeAds.values.forEach { it.destroy() }
        super.onDestroy()
    }

    /**
     * Runs on every return to this screen. The banner is reconsidered only when the GPS provider
     * is off; with GPS on, it keeps its current state.
     */
    override fun onResume() {
        super.onResume()
        // Asserting non-null relies on onCreate having set locationManager, which always runs
        // before the first onResume.
        if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val show: Boolean = TinyDB.getInstance(applicationContext).getBoolean("showBar")
            // "showBar" is false right after onCreate, so the banner stays hidden unless the flag
            // is set to true between create and resume.
            if (show) visibleORInvisible("Visible") else visibleORInvisible("InVisible")
        }
    }

    /**
     * Takes only the exact strings "Visible" and "InVisible"; any other value leaves the banner as
     * it is.
     */
    fun visibleORInvisible(str: String) {
        if (str == "Visible") {
            locSnackbar.setVisibility(View.VISIBLE)
            // The hide is posted on the banner itself, 3000 ms later. Example: calls at 0 s and 1
            // s each post a hide, so the first one hides the banner at 3 s, only 2 s after the
            // second call.
            locSnackbar.postDelayed(Runnable { locSnackbar.setVisibility(View.GONE) }, 3000)
        } else if (str == "InVisible") {
            locSnackbar.setVisibility(View.GONE)
        }
    }
}
