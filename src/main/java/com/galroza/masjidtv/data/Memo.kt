/*
 * Holds a memo with a required title and a body that may be null.
 */
package com.galroza.masjidtv.data

data class Memo(
    val title: String,
    val body: String?,
)
