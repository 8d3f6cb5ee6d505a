package com.galroza.masjidtv.data

import java.time.LocalDate
import java.time.LocalTime

/**
 * Setting paparan TV masjid — nama, zon, waktu iqamah/solat, Jumaat, Raya,
 * warna, derma, petugas & siaran.
 */
data class MasjidSettings(
    /* ── Umum ── */
    val masjidName: String = "MasjidTV",
    /** Kod zon waktu solat. */
    val zoneCode: String = "SWK02",
    /** Label zon. */
    val zoneLabel: String = "",
    val logoUrl: String? = null,

    /* ── Iqamah & solat ── */
    /** Minit selepas azan sebelum iqamah, ikut solat Subuh/Zohor/Asar/Maghrib/Isyak. */
    val iqamahMinutes: Map<String, Int> = mapOf(
        "Subuh" to 15, "Zohor" to 10, "Asar" to 10, "Maghrib" to 7, "Isyak" to 10
    ),
    val solatMinutes: Int = 12,
    val jumaatSolatMinutes: Int = 40,

    /* ── Paparan & tema ── */
    val theme: String = "emas",
    /** Reka-letak paparan harian. */
    val layout: String = "klasik",
    val clock12h: Boolean = false,
    val showSeconds: Boolean = true,
    val screenOn: Boolean = true,

    /* ── Gaya & paparan ── */
    val style: TvStyle = TvStyle(),
    /** Saiz tulisan utama TV (1.0 = biasa). */
    val fontScale: Float = 1.0f,
    val showSyuruk: Boolean = true,
    val showHijri: Boolean = true,
    val showSlides: Boolean = true,

    /* ── Khas / Raya / kecemasan ── */
    /** Mod khas paparan; "tiada" = tiada mod khas. */
    val specialMode: String = "tiada",
    val specialText: String? = null,

    /* ── Teks bergolek ── */
    val ticker: List<String> = listOf("Sila senyapkan telefon bimbit semasa di dalam masjid"),

    /* ── Hari Raya ── */
    val rayaFitri: LocalDate? = null,
    val rayaAdha: LocalDate? = null,
    val rayaTime: LocalTime = LocalTime.of(8, 30),
    val rayaSolatMinutes: Int = 15,
    val rayaKhutbahMinutes: Int = 20,

    /* ── Tweaker tema ── */
    /** Warna latar. */
    val colorBg: String? = null,
    /** Warna aksen tombol/highlight. */
    val colorAccent: String? = null,
    /** Warna tulisan utama. */
    val colorText: String? = null,
    /** Kelengkungan sudut tile. */
    val cornerRadius: Int = 22,
    /** Imej latar. */
    val bgUrl: String? = null,
    /** Gaya fon paparan. */
    val font: String = "sistem",
    /** Kelegapan panel (%). */
    val panelOpacity: Int = 100,
    /** Gelapkan imej latar (%). */
    val bgDim: Int = 35,

    /* ── Peti Derma ── */
    val infaqOn: Boolean = false,
    /** Imej QR derma. */
    val infaqQrUrl: String? = null,
    val infaqBank: String? = null,
    val infaqAccNo: String? = null,
    val infaqAccName: String? = null,
    val infaqNote: String? = null,

    /* ── Maklumat petugas ── */
    /** Tunjuk petugas kat paparan? */
    val petugasOn: Boolean = false,
    /** Nama petugas mengikut peranan. */
    val petugas: Map<String, String> = emptyMap(),

    /* ── Siaran LIVE ── */
    val liveOn: Boolean = false,
    /** Pautan video/siaran. */
    val liveUrl: String? = null,
    val liveTitle: String? = null,
    /** Nama penceramah. */
    val liveSpeaker: String? = null,
    /** Gaya paparan siaran. */
    val liveStyle: String = "berita",

    /* ── Lesen ── */
    val licensed: Boolean = false,
    val blocked: Boolean = false,
)
