/*
 * Stand-in for the app's outside servers, on this machine at 127.0.0.1:8765 (the addresses in
 * res/values point here). Not the real services:
 * - /esolat: the prayer-times server, in the shape of JAKIM e-solat's takwimsolat answer, for the
 *   week from today; times computed with the Adhan library from the zone table below, Hijri dates
 *   from java.time. An unknown zone gets an answer without rows.
 * - /panel/screens/CODE: the admin panel; each screen is stubs/screens/CODE.json. It never sends a
 *   licence, as the licence server always refuses.
 * - /update/ and /img/: the update server's newest build and its file, and placeholder images.
 */
package stubs

import com.batoulapps.adhan.CalculationMethod
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.Madhab
import com.batoulapps.adhan.PrayerTimes
import com.batoulapps.adhan.data.DateComponents
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLConnection
import java.time.LocalDate
import java.time.ZoneId
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Date
import java.util.Locale

object StubServer {
    /** Zone code to the coordinates its times are computed for. */
    private val zones = mapOf("SWK02" to Coordinates(4.3995, 113.9914), "WLY01" to Coordinates(3.1390, 101.6869))
    private val malaysia = ZoneId.of("Asia/Kuala_Lumpur")
    private val day = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)
    private val time = DateTimeFormatter.ofPattern("HH:mm:ss")
    private val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /** Starts the server unless it already runs in this JVM. */
    fun start() {
        val server = runCatching { HttpServer.create(InetSocketAddress("127.0.0.1", 8765), 0) }.getOrNull() ?: return
        server.createContext("/esolat") { ex ->
            val zone = ex.requestURI.query.split("&").firstOrNull { it.startsWith("zone=") }?.removePrefix("zone=")
            reply(ex, 200, Gson().toJson(takwim(zone.orEmpty())).toByteArray())
        }
        server.createContext("/panel/screens/") { ex ->
            val file = File("stubs/screens/${ex.requestURI.path.substringAfterLast('/')}.json")
            if (!file.isFile) return@createContext reply(ex, 404, "tiada".toByteArray())
            val screen = JsonParser.parseString(file.readText()).asJsonObject
            screen.getAsJsonObject("settings")?.addProperty("licensed", false)
            reply(ex, 200, screen.toString().toByteArray())
        }
        for (dir in listOf("/update/", "/img/")) server.createContext(dir) { ex ->
            val file = File("stubs" + ex.requestURI.path)
            if (".." in ex.requestURI.path || !file.isFile) reply(ex, 404, "tiada".toByteArray())
            else reply(ex, 200, file.readBytes(), URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
        }
        server.start()
    }

    /** The takwimsolat answer for the zone: seven days from today. */
    private fun takwim(zone: String): Map<String, Any> {
        val at = zones[zone] ?: return mapOf("status" to "NO_RECORD!", "zone" to zone)
        val params = CalculationMethod.SINGAPORE.parameters.apply { madhab = Madhab.SHAFI }
        fun t(d: Date) = d.toInstant().atZone(malaysia).format(time)
        val rows = (0L until 7L).map { LocalDate.now().plusDays(it) }.map { d ->
            val p = PrayerTimes(at, DateComponents(d.year, d.monthValue, d.dayOfMonth), params)
            mapOf(
                "hijri" to iso.format(HijrahDate.from(d)), "date" to d.format(day),
                "day" to d.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                "imsak" to t(Date(p.fajr.time - 10 * 60_000)), "fajr" to t(p.fajr), "syuruk" to t(p.sunrise),
                "dhuhr" to t(p.dhuhr), "asr" to t(p.asr), "maghrib" to t(p.maghrib), "isha" to t(p.isha),
            )
        }
        return mapOf("prayerTime" to rows, "status" to "OK!", "periodType" to "week", "zone" to zone)
    }

    private fun reply(ex: HttpExchange, code: Int, body: ByteArray, type: String = "application/json") {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}
