/*
 * Collects corners from the inherited location feed: each tap appends the latest fix, and from
 * three corners on the companion's area is recomputed over the whole list.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.quamebex.numberlocator.advancenumberlocator.R
import kotlin.math.abs
import kotlin.math.sin

/**
 * Each "Add point" takes the latest fix as a corner; from three corners on, the area they
 * enclose on the earth's surface is shown in square metres.
 */
class AreaCalculateActivity : LocationToolActivity(R.layout.activity_area_calculate) {
    val points = ArrayList<Location>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.btnAddPoint).setOnClickListener {
            withFix { fix ->
                points.add(fix)
                var text = "Points: ${points.size}"
                // Fewer than three corners enclose nothing: with two, the outward and return edges
                // cancel to zero.
                if (points.size >= 3) text += "\nArea: %.1f m²".format(area(points))
                findViewById<TextView>(R.id.txtArea).text = text
            }
        }
    }

    companion object {
        private const val EARTH_RADIUS = 6371009.0

        /** The area of the polygon on a sphere of the earth's mean radius, in square metres. */
        fun area(corners: List<Location>): Double {
            var total = 0.0
            for (i in corners.indices) {
                val a = corners[i]
                val b = corners[(i + 1) % corners.size]
                // Each edge adds its longitude change in radians times 2 plus the sines of both
                // end latitudes. Corners (0°,0°), (0°,1°E), (1°N,0°) give 0.034907, −0.035211 and
                // 0, a total of −0.000305, so about 6.2e9 m²; a corner added twice in a row adds
                // nothing.
                total += Math.toRadians(b.longitude - a.longitude) *
                    (2 + sin(Math.toRadians(a.latitude)) + sin(Math.toRadians(b.latitude)))
            }
            // The sign depends only on the order the corners were walked, so abs makes both orders
            // agree.
            return abs(total * EARTH_RADIUS * EARTH_RADIUS / 2)
        }
    }
}
