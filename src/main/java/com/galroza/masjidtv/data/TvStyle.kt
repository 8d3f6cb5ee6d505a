package com.galroza.masjidtv.data

/**
 * TV-display style: colours of the prayer boxes, border width, text scales
 * and ticker colours.
 */
data class TvStyle(
  val normal: BoxColors = BoxColors(),
  val next: BoxColors = BoxColors(),
  val active: BoxColors = BoxColors(),
  val borderW: Int = 2,       // the prayer boxes' border thickness
  val timeScale: Float = 1f,  // size of the boxes' prayer times
  val tickerBg: String? = null,
  val tickerText: String? = null,
  val tickerLabel: String? = null,
  val tickerLabelText: String? = null,
  val arScale: Float = 1f,
  val trScale: Float = 1f,
  val arColor: String? = null,
  val trColor: String? = null,
)
