/*
 * Holds optional color strings for a box's background, text and border, each defaulting to null.
 */
package com.galroza.masjidtv.data

data class BoxColors(
    val bg: String? = null,
    val text: String? = null,
    val border: String? = null,
)
