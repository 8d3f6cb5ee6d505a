/*
 * Holds everything the screen shows as one immutable value: pairing status, settings, clock,
 * prayer slots, mode, slides, Takwim, Memo and Kuliah lists, connectivity and update details.
 */
package com.galroza.masjidtv.ui

import com.galroza.masjidtv.data.Kuliah
import com.galroza.masjidtv.data.MasjidSettings
import com.galroza.masjidtv.data.Memo
import com.galroza.masjidtv.data.Slide
import com.galroza.masjidtv.data.TakwimItem
import com.galroza.masjidtv.data.UpdateInfo
import java.time.Duration
import java.time.LocalDateTime

/**
 * Changes go through copy, which keeps unchanged fields; the default for now is read from the
 * clock each time an instance is built without one.
 */
data class UiState(
    val paired: Boolean = true,
    val pairing: Boolean = false,
    val pairError: String? = null,
    val settings: MasjidSettings = MasjidSettings(),
    val now: LocalDateTime = LocalDateTime.now(),
    val hijri: String = "",
    val slots: List<PrayerSlot> = emptyList(),
    val showSetup: Boolean = false,
    val mode: ScreenMode = ScreenMode.Dashboard(null, Duration.ZERO),
    val slides: List<Slide> = emptyList(),
    val slideIndex: Int = 0,
    val takwim: List<TakwimItem> = emptyList(),
    val memos: List<Memo> = emptyList(),
    val kuliah: List<Kuliah> = emptyList(),
    val offline: Boolean = false,
    val update: UpdateInfo? = null,
    val updateStatus: String? = null,
)
