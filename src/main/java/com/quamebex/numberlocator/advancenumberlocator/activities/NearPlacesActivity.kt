/*
 * Shows a grid of place categories and opens a map search for the tapped one near the device's
 * last known position. onCreate binds each category tile and registers the activity as their
 * shared click listener, then asks the fused location client for the last location, which arrives
 * asynchronously. onClick maps the tapped view's id to a search phrase and passes it to excuteUrl.
 * excuteUrl builds a search URL from that phrase and the lat/lng fields and hands it to whatever
 * app handles ACTION_VIEW. Because lat and lng are shared state filled by the callback, a tap that
 * comes before the callback uses whatever values the fields hold at that moment.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB

/**
 * Implements View.OnClickListener so that one onClick can route every category tile by its view
 * id, instead of giving each tile its own lambda.
 */
class NearPlacesActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var backView: View
    /**
     * Category tiles are bound in onCreate, and as lateinit properties, reading one before that
     * point throws UninitializedPropertyAccessException.
     */
    lateinit var contPetrolStation: LinearLayout
    lateinit var contPoliceStation: LinearLayout
    lateinit var contParks: LinearLayout
    lateinit var contDanceBar: LinearLayout
    lateinit var contGrocery: LinearLayout
    lateinit var contShoppingCart: LinearLayout
    lateinit var contBank: LinearLayout
    lateinit var contSubway: LinearLayout
    lateinit var contBarber: LinearLayout
    lateinit var contSchool: LinearLayout
    lateinit var contFastFood: LinearLayout
    lateinit var contHospt: LinearLayout
    lateinit var contAirport: LinearLayout
    lateinit var contBusStop: LinearLayout
    lateinit var contCarRepair: LinearLayout
    lateinit var contParking: LinearLayout
    lateinit var contElectronics: LinearLayout
    lateinit var contGym: LinearLayout
    lateinit var contMuseum: LinearLayout
    lateinit var contDelivery: LinearLayout
    lateinit var contTakeAway: LinearLayout
    lateinit var contConvinence: LinearLayout
    lateinit var contLibrary: LinearLayout
    lateinit var contDryClean: LinearLayout
    lateinit var back: ImageView
    lateinit var contHotel: LinearLayout
    lateinit var contPostOffice: LinearLayout
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    private var currentLocation: Location? = null
    private val permissionCode = 1000
    /**
     * The coordinates written into every search URL: 0.0 until the fused location client's last
     * location fills them.
     */
    var lat: Double = 0.0
    var lng: Double = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the findViewById calls below, because those lookups search the
        // layout it inflates.
        setContentView(R.layout.activity_near_places)
        supportActionBar?.hide()
        // Writes false under the "showBar" key through the TinyDB singleton each time this screen
        // is created.
        TinyDB.getInstance(getApplicationContext()).putBoolean("showBar", false)
        contAirport = findViewById(R.id.contAirport)
        contHospt = findViewById(R.id.contHospital)
        contSchool = findViewById(R.id.contSchool)
        contFastFood = findViewById(R.id.contfastFood)
        contSubway = findViewById(R.id.contSubway)
        contBarber = findViewById(R.id.contBarber)
        contPetrolStation = findViewById(R.id.contPetrolStation)
        contBusStop = findViewById(R.id.contBusStop)
        contLibrary = findViewById(R.id.contLibrary)
        contHotel = findViewById(R.id.contHotel)
        contBank = findViewById(R.id.contBank)
        contPostOffice = findViewById(R.id.contPostOffice)
        contPoliceStation = findViewById(R.id.contPoliceStation)
        contParks = findViewById(R.id.contParks)
        contDanceBar = findViewById(R.id.contDanceBar)
        contGrocery = findViewById(R.id.contGrocery)
        contShoppingCart = findViewById(R.id.contShoppingCart)
        contDryClean = findViewById(R.id.contDryClean)
        contCarRepair = findViewById(R.id.contCarRepair)
        contParking = findViewById(R.id.contParking)
        contElectronics = findViewById(R.id.contElectronics)
        contGym = findViewById(R.id.contGym)
        contMuseum = findViewById(R.id.contMuseum)
        contDelivery = findViewById(R.id.contDelivery)
        contTakeAway = findViewById(R.id.contTakeAway)
        contConvinence = findViewById(R.id.contConvinence)
        back = findViewById(R.id.back)
        backView = findViewById(R.id.backView)
        // Both the back icon and its surrounding view lead to the same onBackPressed, so a tap on
        // either one closes the screen.
        backView.setOnClickListener {
            onBackPressed()
        }
        back.setOnClickListener {
            onBackPressed()
        }
        // Each tile registered here needs a matching branch in onClick, or tapping it does
        // nothing.
        contAirport.setOnClickListener(this)
        contHospt.setOnClickListener(this)
        contSchool.setOnClickListener(this)
        contFastFood.setOnClickListener(this)
        contSubway.setOnClickListener(this)
        contBarber.setOnClickListener(this)
        contPetrolStation.setOnClickListener(this)
        contBusStop.setOnClickListener(this)
        contHotel.setOnClickListener(this)
        contBank.setOnClickListener(this)
        contPostOffice.setOnClickListener(this)
        contPoliceStation.setOnClickListener(this)
        contParks.setOnClickListener(this)
        contDanceBar.setOnClickListener(this)
        contGrocery.setOnClickListener(this)
        contShoppingCart.setOnClickListener(this)
        contCarRepair.setOnClickListener(this)
        contParking.setOnClickListener(this)
        contElectronics.setOnClickListener(this)
        contGym.setOnClickListener(this)
        contMuseum.setOnClickListener(this)
        contDelivery.setOnClickListener(this)
        contTakeAway.setOnClickListener(this)
        contConvinence.setOnClickListener(this)
        contLibrary.setOnClickListener(this)
        contDryClean.setOnClickListener(this)
        fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this)
        // lastLocation returns a cached fix rather than starting a new request, and the listener
        // runs later, on success only; a failed task leaves lat and lng unchanged.
        fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
            if (location != null) {
                currentLocation = location
                lat = location.latitude
                lng = location.longitude
            }
        }
    }

    override fun onClick(v: View?) {
        // v?.id turns a null view into a null id, which matches no branch, so a null view or an
        // unknown id falls through with no effect.
        when (v?.id) {
            R.id.contAirport -> excuteUrl("airport")
            R.id.contHospital -> excuteUrl("hospital")
            R.id.contSchool -> excuteUrl("school")
            R.id.contfastFood -> excuteUrl("fast food")
            R.id.contSubway -> excuteUrl("subway")
            R.id.contBarber -> excuteUrl("barber")
            R.id.contPetrolStation -> excuteUrl("petrol station")
            R.id.contBusStop -> excuteUrl("bus stop")
            R.id.contLibrary -> excuteUrl("library")
            R.id.contHotel -> excuteUrl("hotel")
            R.id.contBank -> excuteUrl("bank")
            R.id.contPostOffice -> excuteUrl("post office")
            R.id.contPoliceStation -> excuteUrl("police station")
            R.id.contParks -> excuteUrl("park")
            R.id.contDanceBar -> excuteUrl("dance bar")
            R.id.contGrocery -> excuteUrl("grocery")
            R.id.contShoppingCart -> excuteUrl("shopping centers")
            R.id.contCarRepair -> excuteUrl("car repair")
            R.id.contParking -> excuteUrl("car parking")
            R.id.contElectronics -> excuteUrl("car electronics")
            R.id.contGym -> excuteUrl("gym")
            R.id.contMuseum -> excuteUrl("museum")
            R.id.contDelivery -> excuteUrl("delivery pickup")
            R.id.contTakeAway -> excuteUrl("take away")
            R.id.contConvinence -> excuteUrl("convinence")
            R.id.contDryClean -> excuteUrl("dry cleaning")
        }
    }

    // Opens a Google Maps search for the given place type around lat/lng.
    private fun excuteUrl(nearby: String) {
        val url = "https://www.google.com/maps/search/" + nearby + "/@=" + lat + "," + lng + ",10z"
        // Uri.parse does no validation, so the string is passed on unchanged. startActivity throws
        // ActivityNotFoundException if no installed app handles the view intent.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
