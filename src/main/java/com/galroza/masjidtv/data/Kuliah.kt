package com.galroza.masjidtv.data

import java.time.LocalDate
import java.time.LocalTime

/** One kuliah entry with its date, time and optional speaker photo. */
data class Kuliah(
    val kind: String,
    val title: String,
    val speaker: String,
    val date: LocalDate,
    val time: LocalTime,
    val photo: String?,
)
