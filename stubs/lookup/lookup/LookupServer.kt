// Stand-in for the number lookup server (not reachable here), kept out of the app: answers
// getCountryDetail's request with JSON computed from the query, by libphonenumber's carrier
// data and the table of capitals beside this file. It knows no position of a number of its
// own, so latitude and longitude are "0" and the app falls back on the capital.
// Start: mvn -q test-compile exec:java -Dexec.args=PORT
package lookup

import com.google.gson.Gson
import com.google.i18n.phonenumbers.Phonenumber
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Locale

object LookupServer {
    /** Region code to the latitude and longitude of its capital. */
    private val capitals: Map<String, List<String>> =
        javaClass.getResourceAsStream("capitals.txt")!!.bufferedReader().readLines()
            .map { it.split(" ") }.associate { it[0] to it.subList(1, 3) }

    /** Listens on 127.0.0.1 at port (0: any free one). */
    fun start(port: Int): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.split("&")
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val body = Gson().toJson(answer(query["country_code"]!!, query["local_number"]!!, query["country_iso2"]!!)).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return server
    }

    fun answer(countryCode: String, localNumber: String, isoCode: String): Map<String, String> {
        val number = Phonenumber.PhoneNumber().setCountryCode(countryCode.toInt()).setNationalNumber(localNumber.toLong())
        val capital = capitals[isoCode] ?: listOf("0", "0")
        return mapOf(
            "country" to Locale("", isoCode).getDisplayCountry(Locale.ENGLISH),
            "network" to PhoneNumberToCarrierMapper.getInstance().getNameForNumber(number, Locale.ENGLISH).ifEmpty { "Unknown" },
            "latitude" to "0",
            "longitude" to "0",
            "capital_latitude" to capital[0],
            "capital_longitude" to capital[1]
        )
    }
}

fun main(args: Array<String>) {
    val server = LookupServer.start(args[0].toInt())
    println("lookup stand-in listening on http://127.0.0.1:${server.address.port}/")
}
