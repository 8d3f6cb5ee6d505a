/*
 * Renders the app's screen composables under Robolectric from fixed UiState values and checks
 * which texts they show, plus the colours that palette derives from settings. Each test builds a
 * state and passes its content to show, which hosts it in a fresh activity and returns every
 * semantic text on screen. The assertions are then membership checks against that list. The fixed
 * time and prayer slots below are shared read-only by all tests.
 */
package com.galroza.masjidtv.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.galroza.masjidtv.data.MasjidSettings
import com.galroza.masjidtv.data.Slide
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.Tv

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Every expected clock and date string in these tests is derived from this fixed time, so
     * changing it changes those strings.
     */
    private val noon = LocalDateTime.of(2026, 12, 16, 12, 0, 0)
    private val subuh = PrayerSlot("Subuh", LocalTime.of(5, 50), "Iqamah +15 min")
    private val zohor = PrayerSlot("Zohor", LocalTime.of(12, 30), "Iqamah +10 min")
    /**
     * Marked locked: the first test expects "Berkunci" on screen and no "15:50" text.
     */
    private val asar = PrayerSlot("Asar", LocalTime.of(15, 50), "Iqamah +10 min", locked = true)

    /**
     * A new activity per call keeps one rendered screen from leaking texts into the next check.
     */
    private fun show(content: @Composable () -> Unit): List<String> {
        val tv = Tv(Robolectric.buildActivity(ComponentActivity::class.java).setup().get())
        tv.activity.setContent(content = content)
        // Lets 100 ms pass on the main looper so composition settles before the texts are read.
        tv.pass(100)
        return tv.texts()
    }

    @Test
    fun dailyDisplayShowsSlotsCountdownAndTheSlide() {
        val state = UiState(now = noon, slots = listOf(subuh, zohor, asar), hijri = "5 Rejab 1448H",
            mode = ScreenMode.Dashboard(zohor, Duration.ofMinutes(30)),
            slides = listOf(Slide("ayat", 10), Slide("ayat", 10, translation = "Jagalah solat", source = "Pesanan")),
            slideIndex = 1)
        // MasjidAppModeContent returns a composable, so the trailing () invokes it inside the
        // content lambda.
        val texts = show { MasjidAppModeContent(state)() }
        for (t in listOf("MasjidTV", "12:00:00", "Rabu, 16 Disember 2026", "5 Rejab 1448H", "Menuju Zohor", "00:30:00",
            "05:50", "12:30", "Berkunci", "Jagalah solat", "Pesanan")) assertTrue(t, t in texts)
        assertTrue("15:50" !in texts)
        // Flipping showSetup and turning slides off must replace the slide text with the loading
        // message.
        val setup = show { MasjidAppModeContent(state.copy(showSetup = true, settings = MasjidSettings(showSlides = false)))() }
        assertTrue(setup.any { it.startsWith("Memuatkan waktu solat") })
        assertTrue("Jagalah solat" !in setup)
    }

    @Test
    fun azanSolatAndKhutbahScreens() {
        // 599 seconds is 9 × 60 + 59, hence the expected "00:09:59".
        val azan = show { MasjidAppModeContent(UiState(now = noon, mode = ScreenMode.Azan(zohor, Duration.ofSeconds(599))))() }
        assertTrue("AZAN ZOHOR" in azan && "00:09:59" in azan)
        assertTrue("SOLAT SEDANG DIDIRIKAN" in show { MasjidAppModeContent(UiState(now = noon, mode = ScreenMode.Solat))() })
        val khutbah = show { MasjidAppModeContent(UiState(now = noon, mode = ScreenMode.Khutbah("Khutbah Aidilfitri")))() }
        // The khutbah title is expected in upper case.
        assertTrue("KHUTBAH AIDILFITRI" in khutbah)
    }

    @Test
    fun theSettingsColoursAreLaidOverTheTheme() {
        val emas = palette(MasjidSettings())
        val own = palette(MasjidSettings(colorAccent = "#4FC3F7", colorText = "#FFFFFF"))
        // Only accent and text are overridden, so bg must still equal the default palette's
        // background.
        assertEquals(listOf(Color(0xFF4FC3F7), Color.White, emas.bg), listOf(own.accent, own.text, own.bg))
    }

    @Test
    fun pairingBlockedAndStandbyScreens() {
        val busy = show { MasjidAppPairContent(UiState(paired = false, pairing = true, pairError = "Kod tidak dijumpai."), {})() }
        assertTrue("Menyambung…" in busy && "Kod tidak dijumpai." in busy)
        assertTrue("Paparan ini disekat" in show { MasjidAppBlockedContent(UiState(now = noon))() })
        val clock12h = MasjidSettings(clock12h = true, screenOn = false)
        // Standby with clock12h must show exactly one text, with noon rendered as "12:00 PTG".
        assertEquals(listOf("12:00 PTG"), show { MasjidAppStandbyContent(UiState(now = noon, settings = clock12h))() })
    }
}
