/*
 * The screen's link to the admin panel: the pairing code and the panel's last content for that
 * screen (settings, slides, takwim, memos, kuliah), kept on the device so a restart shows it
 * before the first sync.
 */
package com.galroza.masjidtv.data

import android.app.Application
import android.content.Context
import com.galroza.masjidtv.R
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

class RemoteConfig(private val app: Application) {
    private val prefs = app.getSharedPreferences("remote", Context.MODE_PRIVATE)

    /** The content this instance last fetched since pairing; a refresh is new when it differs. */
    private var last: String? = null

    /** Setting null clears it. */
    var screenCode: String?
        get() = prefs.getString("code", null)
        set(v) = prefs.edit().putString("code", v).apply()

    fun settings(): MasjidSettings? = read("settings")
    fun slides(): List<Slide> = read("slides") ?: emptyList()
    fun takwim(): List<TakwimItem> = read("takwim") ?: emptyList()
    fun memos(): List<Memo> = read("memos") ?: emptyList()
    fun kuliah(): List<Kuliah> = read("kuliah") ?: emptyList()

    /** Asks the panel for the screen with [code]; when it exists, keeps the code and its content. */
    suspend fun pair(code: String): Boolean {
        val body = fetch(code) ?: return false
        prefs.edit().putString("code", code).putString("content", body).apply()
        last = null
        return true
    }

    /** Fetches and keeps the paired screen's content; true when it differs from the last fetched. */
    suspend fun refresh(): Boolean {
        val body = fetch(screenCode ?: return false) ?: return false
        prefs.edit().putString("content", body).apply()
        return (body != last).also { last = body }
    }

    private suspend fun fetch(code: String) = get(app.getString(R.string.panel_url) + code) { it.string() }

    private inline fun <reified T> read(key: String): T? {
        val content = JsonParser.parseString(prefs.getString("content", null) ?: return null).asJsonObject
        return content.get(key)?.let { gson.fromJson(it, object : TypeToken<T>() {}.type) }
    }
}
