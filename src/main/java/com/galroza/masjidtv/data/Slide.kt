package com.galroza.masjidtv.data

/** A content slide shown for [seconds]. */
data class Slide(
    val kind: String,
    val seconds: Int,
    val url: String? = null,
    val arabic: String? = null,
    val translation: String? = null,
    val source: String? = null,
    val ref: Int = 0,
)
