package com.galroza.masjidtv.ui

import androidx.compose.ui.graphics.Color

/** Colour palette used by the screens. */
data class Palette(
    val bg: Color,
    val card: Color,
    val deep: Color,
    val accent: Color,
    val onAccent: Color,
    val text: Color,
    val muted: Color,
    val divider: Color,
)
