/*
 * Prayer times for a zone: fetched for the days ahead from the prayer-times server (JAKIM
 * e-solat's takwimsolat answer) and kept on the device, one entry per zone and day.
 */
package com.galroza.masjidtv.data

import android.app.Application
import android.content.Context
import com.galroza.masjidtv.R
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONObject

class PrayerRepository(private val app: Application) {
    private val prefs = app.getSharedPreferences("prayer_times", Context.MODE_PRIVATE)

    /** The server's dates read like "16-Dec-2025". */
    private val serverDate = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)

    /** Fetches and keeps the zone's days ahead; true when a kept day changed. */
    suspend fun refreshAhead(zone: String): Boolean {
        val body = get(app.getString(R.string.prayer_url) + zone) { it.string() } ?: return false
        // An unknown zone answers without rows.
        val rows = JSONObject(body).optJSONArray("prayerTime") ?: return false
        val edit = prefs.edit()
        var changed = false
        for (i in 0 until rows.length()) {
            val day = rows.getJSONObject(i)
            val row = day.toString()
            val key = "$zone/${LocalDate.parse(day.getString("date"), serverDate)}"
            if (prefs.getString(key, null) != row) {
                edit.putString(key, row)
                changed = true
            }
        }
        edit.apply()
        return changed
    }

    /** The kept day, or null when none is kept for that zone and date. */
    fun getDay(zone: String, date: LocalDate): DayTimes? {
        val row = JSONObject(prefs.getString("$zone/$date", null) ?: return null)
        fun t(key: String) = LocalTime.parse(row.getString(key))
        return DayTimes(date, row.getString("hijri"), t("imsak"), t("fajr"), t("syuruk"), t("dhuhr"),
            t("asr"), t("maghrib"), t("isha"))
    }
}
