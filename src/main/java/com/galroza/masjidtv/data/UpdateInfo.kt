package com.galroza.masjidtv.data

/** An available app build: its version and download URL. */
data class UpdateInfo(val versionCode: Int, val versionName: String, val url: String)
