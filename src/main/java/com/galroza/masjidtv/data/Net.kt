/*
 * HTTP and JSON shared by the data classes: GETs run off the main thread and give null on any
 * failure, so a server that is down or answers an error reads as "nothing new".
 */
package com.galroza.masjidtv.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

private val http = OkHttpClient()

/** Dates and times come as ISO text, e.g. "2025-03-30" and "08:30". */
internal val gson: Gson = GsonBuilder()
    .registerTypeAdapter(LocalDate::class.java, JsonDeserializer { j, _, _ -> LocalDate.parse(j.asString) })
    .registerTypeAdapter(LocalTime::class.java, JsonDeserializer { j, _, _ -> LocalTime.parse(j.asString) })
    .create()

/** GETs [url] and reads a successful answer's body with [read]; null on an error answer or failure. */
internal suspend fun <T> get(url: String, read: (ResponseBody) -> T): T? = withContext(Dispatchers.IO) {
    runCatching {
        http.newCall(Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) read(it.body!!) else null }
    }.getOrNull()
}
