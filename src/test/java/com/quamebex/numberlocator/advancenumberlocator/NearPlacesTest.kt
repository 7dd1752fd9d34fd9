/*
 * Exercises the nearby-places feature under Robolectric: the category cards of NearPlacesActivity,
 * the JSON parsing in DataParser and the download in GetNearbyPlacesData. The shared places
 * fixture goes straight into the parser test and is served over local HTTP in the loader test, so
 * the loader's result can be compared with the exact text sent. Each test builds its own activity,
 * parser or server, so the tests do not depend on their order.
 */
package com.quamebex.numberlocator.advancenumberlocator

import android.content.Intent
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMap
import com.quamebex.numberlocator.advancenumberlocator.activities.NearPlacesActivity
import com.quamebex.numberlocator.advancenumberlocator.dataloaders.DataParser
import com.quamebex.numberlocator.advancenumberlocator.dataloaders.GetNearbyPlacesData
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NearPlacesTest {
    /**
     * The three results cover the parser's cases: a complete place, one without name and vicinity,
     * and one without geometry, which the expected output below leaves out.
     */
    private val places = """{"results": [
        {"name": "Central Library", "vicinity": "1 Main St", "geometry": {"location": {"lat": 51.5, "lng": -0.12}}, "reference": "r1"},
        {"geometry": {"location": {"lat": 51.6, "lng": -0.13}}, "reference": "r2"},
        {"name": "Nowhere", "vicinity": "?", "reference": "r3"}
    ]}"""

    @Test
    fun eachCategoryOpensAMapsSearchForItsText() {
        val screen = Robolectric.setupActivity(NearPlacesActivity::class.java)
        // The cards are taken as every child of the airport card's parent, so the size check below
        // fails if a card is added or removed without updating the list.
        val cards = (screen.findViewById<ViewGroup>(R.id.contAirport).parent as ViewGroup)
        val searches = listOf(
            "airport", "hospital", "school", "fast food", "subway", "barber", "petrol station", "bus stop", "library",
            "hotel", "bank", "post office", "police station", "park", "dance bar", "grocery", "shopping centers",
            "dry cleaning", "car repair", "car parking", "car electronics", "gym", "museum", "delivery pickup",
            "take away", "convinence"
        )
        assertEquals(searches.size, cards.childCount)
        // Clicks go by child position, so the list order must follow the layout order of the
        // cards; nextStartedActivity pops one pending start per call, so each click must start
        // exactly one activity.
        for ((index, search) in searches.withIndex()) {
            cards.getChildAt(index).performClick()
            val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            // No Play services here, so the fused client gives no location and the search is around 0,0.
            assertEquals("https://www.google.com/maps/search/$search/@=0.0,0.0,10z", opened.dataString)
        }
    }

    @Test
    fun parserFillsMissingNamesAndDropsPlacesWithoutGeometry() {
        assertEquals(
            listOf(
                mapOf("place_name" to "Central Library", "vicinity" to "1 Main St", "lat" to "51.5", "lng" to "-0.12", "reference" to "r1"),
                mapOf("place_name" to "--NA--", "vicinity" to "--NA--", "lat" to "51.6", "lng" to "-0.13", "reference" to "r2")
            ),
            DataParser().parse(places)
        )
        // A body that is not JSON yields an empty list instead of throwing.
        assertEquals(emptyList<Map<String, String>>(), DataParser().parse("<html>Server error</html>"))
    }

    @Test
    fun loaderReadsThePlacesFromTheUrl() {
        // Port 0 lets the system choose a free port, which is read back from server.address.port
        // when the URL is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/places") { exchange ->
            val body = places.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/places"
            // get() blocks until the background download finishes; a mocked GoogleMap only fills
            // the map argument.
            assertEquals(places, GetNearbyPlacesData().execute(mock(GoogleMap::class.java), url).get())
            // A failed download gives no data and no crash.
            assertNull(GetNearbyPlacesData().execute(mock(GoogleMap::class.java), url.replace("places", "missing")).get())
        } finally {
            // stop(0) closes at once without waiting for open exchanges, and the finally block
            // runs it even when an assertion fails.
            server.stop(0)
        }
    }
}
