/*
 * Holds the whole state of the mosque display screen in one StateFlow of UiState, which several
 * endless coroutines in viewModelScope keep writing to. A per-second tick loads the day's timings
 * and works out the screen mode. Other loops sync remote content every 30s while paired, refresh
 * prayer timings ahead, check for updates every 6h and rotate slides. The refresh loop and tick
 * share today, tomorrow and loadedFor, while syncRemote and Coil error listeners share
 * lastPrefetch. pair, unpair and installUpdate are the UI entry points and write into the same
 * state.
 */
package com.galroza.masjidtv.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.galroza.masjidtv.data.DayTimes
import com.galroza.masjidtv.data.MasjidSettings
import com.galroza.masjidtv.data.PrayerRepository
import com.galroza.masjidtv.data.RemoteConfig
import com.galroza.masjidtv.data.Slide
import com.galroza.masjidtv.data.TakwimItem
import com.galroza.masjidtv.data.Updater
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MasjidViewModel(app: Application) : AndroidViewModel(app) {
    private val prayers = PrayerRepository(app)
    private val remote = RemoteConfig(app)
    private val updater = Updater(app)

    /**
     * The first state comes from what remote already holds, so the screen shows last-known content
     * before the first sync; paired means only that a screen code is stored.
     */
    private val _state = MutableStateFlow(
        UiState(
            paired = remote.screenCode != null,
            settings = remote.settings() ?: MasjidSettings(),
            slides = content(remote.settings()),
            takwim = remote.takwim(),
            memos = remote.memos(),
            kuliah = remote.kuliah(),
        ),
    )
    val state: StateFlow<UiState> = _state

    /** Image URLs already queued for prefetch. */
    private var lastPrefetch: Set<String> = emptySet()

    private var today: DayTimes? = null
    private var tomorrow: DayTimes? = null
    /**
     * The date and zone that today/tomorrow were loaded for; setting it to null makes the next
     * tick re-read both days.
     */
    private var loadedFor: Pair<LocalDate, String>? = null

    private val hijriMonths = listOf("Muharram", "Safar", "Rabiulawal", "Rabiulakhir", "Jamadilawal",
        "Jamadilakhir", "Rejab", "Syaaban", "Ramadan", "Syawal", "Zulkaedah", "Zulhijjah")

    init {
        // Clock tick, aligned to the start of each second.
        viewModelScope.launch {
            while (true) {
                tick()
                // Sleeps to the next whole second, e.g. at ...234 ms it waits 766 ms, so the clock
                // doesn't drift against wall time.
                delay(1000 - System.currentTimeMillis() % 1000)
            }
        }
        // Remote sync immediately, then every 30s while paired.
        viewModelScope.launch {
            while (true) {
                // When unpaired the loop still wakes every 30s but does nothing.
                if (remote.screenCode != null) syncRemote()
                delay(30_000)
            }
        }
        // Prayer timings: refresh ahead; after a change wait 6h, otherwise retry in 5 min.
        viewModelScope.launch {
            while (true) {
                val zone = _state.value.settings.zoneCode
                // The zone is re-read on every pass so a zone change from sync is picked up; an
                // exception counts as no change and retries in 5 min.
                val changed = runCatching { prayers.refreshAhead(zone) }.getOrDefault(false)
                if (changed) loadedFor = null
                delay(if (changed) Duration.ofHours(6).toMillis() else 5 * 60_000L)
            }
        }
        // Runs once with the cached deck; later prefetches happen only after a successful sync.
        prefetchImages(_state.value.settings, _state.value.slides)
        // Update check at start, then every 6h.
        viewModelScope.launch {
            while (true) {
                // A null result leaves any update already found in place.
                updater.check()?.let { u -> _state.update { it.copy(update = u) } }
                delay(Duration.ofHours(6).toMillis())
            }
        }
        // Media rotation — each slide for its own duration, at least 3s.
        viewModelScope.launch {
            while (true) {
                val current = _state.value
                // The duration is read before the wait, e.g. 2s becomes 3000 ms and a missing
                // slide 10000 ms; the index is then advanced on the state as it is after the wait.
                delay(((current.slides.getOrNull(current.slideIndex)?.seconds ?: 10) * 1000L).coerceAtLeast(3_000))
                // The wrap uses the deck's size at that moment, so a sync that shrank the deck
                // during the wait can't push the index out of range.
                _state.update { s ->
                    if (s.slides.isEmpty()) s.copy(slideIndex = 0) else s.copy(slideIndex = (s.slideIndex + 1) % s.slides.size)
                }
            }
        }
    }

    fun pair(code: String) {
        viewModelScope.launch {
            _state.update { it.copy(pairing = true, pairError = null) }
            val ok = remote.pair(code)
            // Syncing before paired becomes true lets the paired screen open with content already
            // loaded.
            if (ok) syncRemote()
            _state.update {
                it.copy(paired = ok, pairing = false,
                    pairError = if (ok) null else "Kod tidak dijumpai. Semak kod pada panel admin dan sambungan internet.")
            }
        }
    }

    /** Downloads the found update and opens the installer, reporting progress in updateStatus. */
    fun installUpdate() {
        val u = _state.value.update ?: return
        // A non-null status means a download is running or an error is still showing, so repeat
        // taps are ignored; after install opens successfully the status stays set and later calls
        // return here.
        if (_state.value.updateStatus != null) return
        viewModelScope.launch {
            _state.update { it.copy(updateStatus = "Memuat turun versi baru…") }
            val apk = updater.download(u)
            if (apk == null) {
                _state.update { it.copy(updateStatus = "Muat turun gagal — cuba lagi nanti") }
                // The error shows for 10s and is then cleared, which lets installUpdate run again.
                delay(10_000)
                _state.update { it.copy(updateStatus = null) }
                return@launch
            }
            _state.update { it.copy(updateStatus = "Membuka pemasang…") }
            runCatching { updater.install(apk) }.onFailure {
                _state.update { it.copy(updateStatus = "Tidak dapat membuka pemasang") }
                delay(10_000)
                _state.update { it.copy(updateStatus = null) }
            }
        }
    }

    fun unpair() {
        remote.screenCode = null
        // Replaces the whole state with defaults, dropping settings and slides; the loops keep
        // running, but the sync loop skips work from now on.
        _state.value = UiState(paired = false)
    }

    private suspend fun syncRemote() {
        if (remote.refresh()) {
            // Only a refresh that returns true changes anything, and missing settings abort
            // without touching the state.
            val s = remote.settings() ?: return
            val slides = content(s)
            _state.update {
                // Keeps the current slide if it still exists, e.g. index 5 with a new 4-slide deck
                // restarts at 0.
                it.copy(settings = s, slides = slides,
                    slideIndex = it.slideIndex.takeIf { i -> i < slides.size } ?: 0,
                    takwim = remote.takwim(), memos = remote.memos(), kuliah = remote.kuliah())
            }
            prefetchImages(s, slides)
        }
    }

    /**
     * Warms the disk cache for every image the panel points at.
     */
    private fun prefetchImages(s: MasjidSettings, slides: List<Slide>) {
        val urls = (slides.mapNotNull { it.url } +
                remote.kuliah().mapNotNull { it.photo } +
                listOfNotNull(s.logoUrl, s.bgUrl, s.infaqQrUrl)).toSet()
        // Only URLs not seen before are enqueued, but the done-set becomes the full current set,
        // so URLs that are no longer referenced are forgotten and fetched again if they return.
        val fresh = urls - lastPrefetch
        if (fresh.isEmpty()) return
        // A failed prefetch is dropped from the done-set on error, so the next sync retries it.
        lastPrefetch = urls
        val ctx = getApplication<Application>()
        for (u in fresh) {
            Coil.imageLoader(ctx).enqueue(
                ImageRequest.Builder(ctx).data(u)
                    .memoryCachePolicy(CachePolicy.DISABLED) // disk cache only
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .listener(
                        onError = { _, _ -> lastPrefetch = lastPrefetch - u },
                    )
                    .build(),
            )
        }
    }

    private suspend fun tick() {
        val now = LocalDateTime.now()
        val settings = _state.value.settings
        // Reloads when the date rolls over at midnight or when the zone changes.
        if (loadedFor != now.toLocalDate() to settings.zoneCode) {
            today = prayers.getDay(settings.zoneCode, now.toLocalDate())
            tomorrow = prayers.getDay(settings.zoneCode, now.toLocalDate().plusDays(1))
            // loadedFor is set only once today's timings exist, so a missing day is retried on
            // every tick.
            if (today != null) loadedFor = now.toLocalDate() to settings.zoneCode
        }
        val t = today
        if (t == null) {
            // With no timings, the screen falls to setup and the prayer fields keep their old
            // values.
            _state.update { it.copy(now = now, showSetup = true) }
            return
        }
        val slots = buildSlots(t, settings)
        _state.update {
            it.copy(
                now = now,
                hijri = formatHijri(t.hijri),
                slots = slots,
                showSetup = false,
                mode = computeMode(now, slots, settings),
            )
        }
    }

    private fun buildSlots(d: DayTimes, s: MasjidSettings): List<PrayerSlot> {
        // On Friday, Zohor becomes Jumaat, with khutbah text and no iqamah delay.
        val isFriday = d.date.dayOfWeek == DayOfWeek.FRIDAY
        // Ramadan mode adds Imsak, hides Syuruk and relabels Maghrib.
        val ramadan = s.specialMode == "ramadan"
        val earned = mutableListOf<PrayerSlot>()
        if (ramadan) earned += PrayerSlot("Imsak", d.imsak, "Berhenti sahur", false)
        earned += PrayerSlot("Subuh", d.subuh, iqamahText(s, "Subuh"))
        if (s.showSyuruk && !ramadan) earned += PrayerSlot("Syuruk", d.syuruk, "Terbit matahari", false)
        earned += PrayerSlot(
            if (isFriday) "Jumaat" else "Zohor", d.zohor,
            if (isFriday) "Khutbah selepas azan" else iqamahText(s, "Zohor"),
        )
        earned += PrayerSlot("Asar", d.asar, iqamahText(s, "Asar"))
        earned += PrayerSlot("Maghrib", d.maghrib, if (ramadan) "Waktu berbuka" else iqamahText(s, "Maghrib"))
        earned += PrayerSlot("Isyak", d.isyak, iqamahText(s, "Isyak"))
        rayaName(d.date, s)?.let { earned += PrayerSlot(it, s.rayaTime, "Khutbah selepas solat", false) }
        // Without a licence, every slot except Subuh and Isyak is marked locked.
        val all = earned.map { if (s.licensed || it.name == "Subuh" || it.name == "Isyak") it else it.copy(locked = true) }
        // Sorting by time places a raya slot among the prayers; computeMode's pick of the next
        // slot depends on this order.
        return all.sortedBy { it.time }
    }

    /**
     * A prayer with no entry falls back to 10 minutes, e.g. "Iqamah +10 min".
     */
    private fun iqamahText(s: MasjidSettings, prayer: String) = "Iqamah +${s.iqamahMinutes[prayer] ?: 10} min"
    /**
     * Dates are compared for equality; if both raya dates are the same day, Aidilfitri wins.
     */
    private fun rayaName(date: LocalDate, s: MasjidSettings) = when (date) {
        s.rayaFitri -> "Solat Aidilfitri"
        s.rayaAdha -> "Solat Aidiladha"
        else -> null
    }

    /**
     * The mode is picked in priority order: eid solat and khutbah windows, then each prayer's azan
     * or solat window, then the next slot today, then tomorrow's Subuh.
     */
    private fun computeMode(now: LocalDateTime, all: List<PrayerSlot>, s: MasjidSettings): ScreenMode {
        val date = now.toLocalDate()
        // Locked rows drive nothing on screen.
        val live = all.filter { !it.locked }
        // Eid day uses the dedicated fields, not the schedule rows.
        live.firstOrNull { it.name.startsWith("Solat Aidil") }?.let { eid ->
            val solatEnd = LocalDateTime.of(date, eid.time).plusMinutes(s.rayaSolatMinutes.toLong())
            val khutbahEnd = solatEnd.plusMinutes(s.rayaKhutbahMinutes.toLong())
            if (!now.isBefore(LocalDateTime.of(date, eid.time)) && now.isBefore(solatEnd)) return ScreenMode.Solat
            if (!now.isBefore(solatEnd) && now.isBefore(khutbahEnd)) {
                return ScreenMode.Khutbah("Khutbah " + eid.name.removePrefix("Solat "))
            }
        }
        for (p in live.filter { it.isPrayer }) {
            val azanAt = LocalDateTime.of(date, p.time)
            // Jumaat has zero iqamah, so its Azan window is empty and the screen goes straight to
            // Solat for jumaatSolatMinutes. E.g. Asar at 16:30 with 10 iqamah and 15 solat minutes
            // gives Azan with a countdown from 16:30 to 16:40, then Solat until 16:55.
            val iqamahAt = azanAt.plusMinutes((if (p.name == "Jumaat") 0 else s.iqamahMinutes[p.name] ?: 10).toLong())
            val solatEnd = iqamahAt.plusMinutes(
                (if (p.name == "Jumaat") s.jumaatSolatMinutes else s.solatMinutes).toLong(),
            )
            if (!now.isBefore(azanAt) && now.isBefore(iqamahAt)) return ScreenMode.Azan(p, Duration.between(now, iqamahAt))
            if (!now.isBefore(iqamahAt) && now.isBefore(solatEnd)) return ScreenMode.Solat
        }
        // This can pick non-prayer rows such as Syuruk or Imsak.
        val next = live.firstOrNull { LocalDateTime.of(date, it.time).isAfter(now) }
        if (next != null) return ScreenMode.Dashboard(next, Duration.between(now, LocalDateTime.of(date, next.time)))
        // After the last slot of the day: countdown to tomorrow's Subuh (from the already-fetched next day).
        val tm = tomorrow
        return if (tm != null) {
            ScreenMode.Dashboard(PrayerSlot("Subuh", tm.subuh, ""), Duration.between(now, LocalDateTime.of(date.plusDays(1), tm.subuh)))
        } else ScreenMode.Dashboard(null, Duration.ZERO)
    }

    /** The rotation deck: remote slides, plus the takwim and extra feature slides when licensed. */
    private fun content(s: MasjidSettings?): List<Slide> {
        // Without settings or a licence, the deck is the remote slides alone.
        if (s == null || !s.licensed) return remote.slides()
        return withTakwim(remote.slides(), remote.takwim()) + extras(s)
    }

    /** Extra feature slides: infaq, petugas and up to three kuliah. */
    private fun extras(s: MasjidSettings): List<Slide> {
        val out = mutableListOf<Slide>()
        if (s.infaqOn && (s.infaqQrUrl != null || s.infaqAccNo != null)) out += Slide("infaq", 15)
        // The petugas check uses the time of the last content build, since content is rebuilt only
        // by syncRemote.
        val petugasAlive = s.petugasOn && s.petugas.any { it.key !in listOf("tarikh", "tajuk") } &&
            isPetugasCurrent(s.petugas, LocalDateTime.now())
        if (petugasAlive) out += Slide("petugas", 12)
        // Up to 3 kuliah entries each get their own slide.
        remote.kuliah().take(3).forEachIndexed { i, _ -> out += Slide("kuliah", 12, ref = i) }
        return out
    }

    /** Adds the takwim slide when there are takwim items. */
    private fun withTakwim(slides: List<Slide>, takwim: List<TakwimItem>) =
        if (takwim.isNotEmpty()) slides + Slide("takwim", 12) else slides

    /**
     * Expects year-month-day, e.g. "1446-09-15" becomes "15 Ramadan 1446H"; a non-numeric or
     * out-of-range month is kept as written, and any other shape is returned unchanged.
     */
    private fun formatHijri(h: String): String {
        val p = h.split("-")
        if (p.size != 3) return h
        val m = p[1].toIntOrNull()?.let { hijriMonths.getOrNull(it - 1) ?: p[1] } ?: p[1]
        return "${p[2].toInt()} $m ${p[0]}H"
    }
}
