package com.galroza.masjidtv.data

import android.app.Application
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before fun server() = StubServer.start()

    @Test
    fun prayerTimesAreFetchedAheadAndReadBackByDay() = runBlocking {
        val repo = PrayerRepository(app)
        assertTrue(repo.refreshAhead("SWK02"))
        assertFalse(repo.refreshAhead("SWK02"))
        val tomorrow = LocalDate.now().plusDays(1)
        val day = repo.getDay("SWK02", tomorrow)!!
        assertEquals(tomorrow, day.date)
        assertTrue(day.hijri.matches(Regex("14\\d\\d-\\d\\d-\\d\\d")))
        assertTrue(day.imsak < day.subuh && day.subuh < day.syuruk && day.zohor < day.asar && day.maghrib < day.isyak)
        assertNull(repo.getDay("SWK02", LocalDate.now().plusDays(30)))
        assertFalse(repo.refreshAhead("ZZZ99"))
        assertNull(repo.getDay("ZZZ99", LocalDate.now()))
    }

    @Test
    fun pairingKeepsAKnownScreenAndRefreshBringsNewContent() = runBlocking {
        val remote = RemoteConfig(app)
        assertFalse(remote.pair("SALAH1"))
        assertNull(remote.screenCode)
        assertNull(remote.settings())
        assertTrue(remote.pair("MSJ123"))
        // A restart reads what was kept; the panel's licence is always refused.
        val kept = RemoteConfig(app)
        assertEquals("MSJ123", kept.screenCode)
        assertEquals("Masjid Al-Hidayah Miri", kept.settings()!!.masjidName)
        assertFalse(kept.settings()!!.licensed)
        assertEquals(listOf("ayat", "gambar"), kept.slides().map { it.kind })
        assertEquals(LocalDate.of(2026, 12, 20), kept.kuliah().single().date)
        assertEquals("Israk Mikraj", kept.takwim().single().title)
        assertEquals("Mesyuarat AJK", kept.memos().single().title)
        assertTrue(kept.refresh())
        assertFalse(kept.refresh())
        kept.screenCode = "MSJ456"
        assertTrue(kept.refresh())
        assertEquals("WLY01", kept.settings()!!.zoneCode)
        kept.screenCode = null
        assertNull(RemoteConfig(app).screenCode)
        assertFalse(kept.refresh())
    }

    @Test
    fun anUpdateIsFoundAndDownloaded() = runBlocking {
        val updater = Updater(app)
        val u = updater.check()!!
        assertEquals(2, u.versionCode)
        assertTrue(updater.download(u)!!.readText().startsWith("Stand-in"))
        assertNull(updater.download(u.copy(url = u.url.replace("masjidtv-1.1", "tiada"))))
    }
}
