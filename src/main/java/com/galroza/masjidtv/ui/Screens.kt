/*
 * The full-screen modes besides the daily display: pairing, azan, solat, eid khutbah, blocked and
 * standby. Colours come from LocalPal and corners from LocalRadius, as in LogoOrIcon.kt.
 */
package com.galroza.masjidtv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galroza.masjidtv.data.MasjidSettings
import java.time.Duration
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** A countdown such as "00:09:59". */
fun hms(d: Duration): String = "%02d:%02d:%02d".format(d.seconds / 3600, d.seconds % 3600 / 60, d.seconds % 60)

/** A time on the settings' clock: 24- or 12-hour, with or without seconds. */
fun clock(t: LocalTime, s: MasjidSettings, seconds: Boolean = s.showSeconds): String {
    val pattern = (if (s.clock12h) "h:mm" else "HH:mm") + (if (seconds) ":ss" else "") + (if (s.clock12h) " a" else "")
    return t.format(DateTimeFormatter.ofPattern(pattern, Locale("ms", "MY")))
}

/** A centred full screen in the theme's background. */
@Composable
private fun FullScreen(bg: Color = LocalPal.current.bg, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxSize().background(bg).padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content,
    )
}

@Composable
fun PairScreen(state: UiState, onPair: (String) -> Unit) {
    val P = LocalPal.current
    var code by remember { mutableStateOf("") }
    FullScreen {
        LogoOrIcon(null, 120.dp)
        Text("Sambungkan paparan ini", color = P.text, fontSize = 40.sp, fontWeight = FontWeight.Bold)
        Text("Masukkan kod paparan dari panel admin masjid.", color = P.muted, fontSize = 24.sp)
        OutlinedTextField(
            value = code, onValueChange = { code = it.trim() }, singleLine = true,
            label = { Text("Kod paparan") },
            textStyle = TextStyle(fontSize = 32.sp, textAlign = TextAlign.Center, letterSpacing = 6.sp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = P.text, unfocusedTextColor = P.text, focusedBorderColor = P.accent,
                unfocusedBorderColor = P.muted, focusedLabelColor = P.accent, unfocusedLabelColor = P.muted,
            ),
            modifier = Modifier.width(420.dp),
        )
        Button(
            onClick = { onPair(code) }, enabled = !state.pairing, shape = RoundedCornerShape(LocalRadius.current.dp),
            colors = ButtonDefaults.buttonColors(containerColor = P.accent, contentColor = P.onAccent,
                disabledContainerColor = P.deep, disabledContentColor = P.muted),
        ) {
            Text(if (state.pairing) "Menyambung…" else "Sambung", fontSize = 26.sp, fontWeight = FontWeight.Bold)
        }
        state.pairError?.let { Text(it, color = Color(0xFFFF8A80), fontSize = 22.sp, textAlign = TextAlign.Center) }
    }
}

@Composable
fun AzanScreen(state: UiState, mode: ScreenMode.Azan) {
    val P = LocalPal.current
    FullScreen {
        PrayerIcon(mode.prayer.name, P.accent, Modifier.size(140.dp))
        Text("AZAN ${mode.prayer.name.uppercase()}", color = P.accent, fontSize = 56.sp, fontWeight = FontWeight.Bold,
            letterSpacing = 4.sp)
        Text("Iqamah dalam", color = P.muted, fontSize = 30.sp)
        Text(hms(mode.toIqamah), color = P.text, fontSize = 110.sp, fontWeight = FontWeight.Bold)
        Text(clock(state.now.toLocalTime(), state.settings), color = P.muted, fontSize = 28.sp)
    }
}

@Composable
fun SolatScreen(state: UiState) =
    MosqueNotice(state, "SOLAT SEDANG DIDIRIKAN", "Sila luruskan dan rapatkan saf. Senyapkan telefon bimbit.")

@Composable
fun KhutbahScreen(state: UiState, title: String) =
    MosqueNotice(state, title.uppercase(), "Sila dengar khutbah dengan tenang.")

/** A dark screen with the mosque, a title, a line of guidance and the clock. */
@Composable
private fun MosqueNotice(state: UiState, title: String, text: String) {
    val P = LocalPal.current
    FullScreen(bg = P.deep) {
        MosqueIcon(P.accent, Modifier.size(140.dp))
        Text(title, color = P.accent, fontSize = 52.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(text, color = P.text, fontSize = 28.sp, textAlign = TextAlign.Center)
        Text(clock(state.now.toLocalTime(), state.settings), color = P.muted, fontSize = 36.sp)
    }
}

@Composable
fun BlockedScreen(state: UiState) {
    val P = LocalPal.current
    FullScreen {
        Text(state.settings.masjidName, color = P.muted, fontSize = 28.sp)
        Text("Paparan ini disekat", color = Color(0xFFFF8A80), fontSize = 48.sp, fontWeight = FontWeight.Bold)
        Text("Sila hubungi pentadbir panel admin masjid.", color = P.text, fontSize = 28.sp)
    }
}

@Composable
fun StandbyScreen(state: UiState) {
    Box(Modifier.fillMaxSize().background(Color.Black).padding(32.dp), contentAlignment = Alignment.BottomEnd) {
        Text(clock(state.now.toLocalTime(), state.settings, seconds = false), color = Color(0xFF5A5A5A), fontSize = 28.sp)
    }
}
