/*
 * Pairs a takwim entry's title with its date and a Hijri string that may be null.
 */
package com.galroza.masjidtv.data

import java.time.LocalDate

data class TakwimItem(
    val title: String,
    val date: LocalDate,
    val hijri: String?,
)
