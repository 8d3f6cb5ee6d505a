package com.galroza.masjidtv.ui

import java.time.LocalTime

/**
 * A slot flagged isPrayer=false is a non-prayer block
 * (Khutbah/Kuliyyah/Ceramah/…).
 */
data class PrayerSlot(
    val name: String,
    val time: LocalTime,
    val note: String,
    val isPrayer: Boolean = true,
    val locked: Boolean = false,
)
