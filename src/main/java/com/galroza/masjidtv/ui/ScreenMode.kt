/*
 * Lists the display states renderers switch on, each case carrying only the data that state needs.
 */
package com.galroza.masjidtv.ui

import java.time.Duration

/**
 * A sealed hierarchy gives an exhaustive `when` — add a case here and the
 * compiler flags every renderer.
 */
sealed interface ScreenMode {
    /**
     * next is nullable, so renderers must handle the no-slot case.
     */
    data class Dashboard(val next: PrayerSlot?, val remaining: Duration) : ScreenMode
    data class Azan(val prayer: PrayerSlot, val toIqamah: Duration) : ScreenMode
    data object Solat : ScreenMode
    data class Khutbah(val title: String) : ScreenMode
}
