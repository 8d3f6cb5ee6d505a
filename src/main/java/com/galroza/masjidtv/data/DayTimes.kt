package com.galroza.masjidtv.data

import java.time.LocalDate
import java.time.LocalTime

/** Prayer times for one day, with its Hijri date. */
data class DayTimes(
    val date: LocalDate,
    val hijri: String,
    val imsak: LocalTime,
    val subuh: LocalTime,
    val syuruk: LocalTime,
    val zohor: LocalTime,
    val asar: LocalTime,
    val maghrib: LocalTime,
    val isyak: LocalTime,
)
