/*
 * Fuses the latest accelerometer and magnetometer readings into a heading: onResume registers this
 * screen for both sensors and onPause unregisters it, while each event replaces one stored reading
 * and, once both exist, recomputes the azimuth, turns the image and writes the degrees with their
 * compass point.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.quamebex.numberlocator.advancenumberlocator.R
import kotlin.math.roundToInt

/**
 * Shows the heading from the accelerometer and the magnetic-field sensor, and turns the compass image by it.
 */
class CompassActivity : ToolActivity(R.layout.activity_compass), SensorEventListener {
    lateinit var sensorManager: SensorManager
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
    }

    override fun onResume() {
        super.onResume()
        for (type in intArrayOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)) {
            sensorManager.getDefaultSensor(type)?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        }
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // The values are copied because the framework may reuse the event object after this call
        // returns.
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) gravity = event.values.clone() else geomagnetic = event.values.clone()
        val rotation = FloatArray(9)
        // Returns early until both sensors have reported, and whenever getRotationMatrix cannot
        // build a matrix from the pair.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity ?: return, geomagnetic ?: return)) return
        val azimuth = SensorManager.getOrientation(rotation, FloatArray(3))[0]
        // getOrientation gives the azimuth in radians from −π to π; adding 360 before the modulo
        // maps −30° to 330°.
        val degrees = (Math.toDegrees(azimuth.toDouble()).roundToInt() + 360) % 360
        findViewById<ImageView>(R.id.imgCompass).rotation = -degrees.toFloat()
        // Each point owns a 45° sector centred on it: 22 gives 44/45 = 0, N; 23 gives 1, NE; 340
        // gives 362/45 = 8, which % 8 wraps back to N.
        findViewById<TextView>(R.id.txtHeading).text = "$degrees° ${POINTS[(degrees + 22) / 45 % 8]}"
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        private val POINTS = arrayOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")
    }
}
