package com.galroza.masjidtv

import android.content.Intent
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import stubs.Tv

/** Waits up to 10 s for [text] to show, the server's answers arriving meanwhile. */
fun Tv.shows(text: String): Boolean {
    repeat(50) { if (texts().any { text in it }) return true; pass(200) }
    return false
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() {
        StubServer.start()
        // Each test has a new Application, but lifecycle's AndroidViewModelFactory keeps the first
        // one in a static; without this the view model would read the last test's storage.
        AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun pairsWithAKnownCodeOnlyAndMenuUnpairs() {
        val tv = Tv()
        assertTrue(tv.shows("Sambungkan paparan ini"))
        tv.pair("SALAH1")
        assertTrue(tv.shows("Kod tidak dijumpai"))
        tv.pair("MSJ123")
        assertTrue(tv.shows("Masjid Al-Hidayah Miri"))
        // Timings arrive from the prayer-times server; without a licence only Subuh and Isyak show.
        assertTrue(tv.shows("Subuh"))
        assertTrue(tv.texts().any { it.matches(Regex("\\d+ \\w+ 14\\d\\dH")) })
        assertEquals(4, tv.texts().count { it == "Berkunci" })
        assertTrue(tv.texts().none { it.startsWith("Memuatkan waktu solat") })
        // A restart opens straight on the kept content and timings.
        val restarted = Tv().texts()
        assertTrue("Masjid Al-Hidayah Miri" in restarted && "Berkunci" in restarted)
        tv.press("MENU")
        assertTrue(tv.shows("Sambungkan paparan ini"))
        // Pairing again with the same code brings its content back.
        tv.pair("MSJ123")
        assertTrue(tv.shows("Masjid Al-Hidayah Miri"))
    }

    @Test
    fun okInstallsTheOfferedUpdate() {
        val tv = Tv()
        tv.pair("MSJ123")
        assertTrue(tv.shows("Versi baru 1.1 tersedia"))
        tv.press("OK")
        assertTrue(tv.shows("Membuka pemasang"))
        val intent = shadowOf(tv.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content://com.galroza.masjidtv.files/updates/update.apk", intent.data.toString())
        assertEquals("application/vnd.android.package-archive", intent.type)
    }
}
