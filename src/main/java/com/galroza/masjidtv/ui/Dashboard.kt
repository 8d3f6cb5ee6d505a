/*
 * The daily display: header with logo, name, zone, clock and dates; the slide in rotation; the
 * countdown to the next slot; memos; a box per prayer slot; the ticker and the update offer.
 * Colours come from LocalPal and the settings' TvStyle, corners from LocalRadius.
 */
package com.galroza.masjidtv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.galroza.masjidtv.data.MasjidSettings
import com.galroza.masjidtv.data.Slide
import com.galroza.masjidtv.data.TakwimItem

@Composable
fun Dashboard(state: UiState, mode: ScreenMode.Dashboard) {
    val P = LocalPal.current
    val s = state.settings
    // Panels are drawn at the settings' opacity over the (dimmed) background image.
    val panel = Modifier.background(P.card.copy(alpha = s.panelOpacity / 100f), RoundedCornerShape(LocalRadius.current.dp))
        .padding(horizontal = 20.dp, vertical = 8.dp)
    Box(Modifier.fillMaxSize().background(P.bg)) {
        s.bgUrl?.let {
            AsyncImage(model = it, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = s.bgDim / 100f)))
        }
        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(panel.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                LogoOrIcon(s.logoUrl, 56.dp)
                Column(Modifier.weight(1f)) {
                    Text(s.masjidName, color = P.text, fontSize = 28.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                    Text(s.zoneLabel, color = P.muted, fontSize = 16.sp)
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text(clock(state.now.toLocalTime(), s), color = P.accent, fontSize = 34.sp, fontWeight = FontWeight.Bold)
                    Text(state.now.format(tarikhFmt), color = P.text, fontSize = 16.sp)
                    if (s.showHijri) Text(state.hijri, color = P.muted, fontSize = 16.sp)
                }
            }
            s.specialText?.let {
                Text(it, color = P.onAccent, fontSize = 20.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().background(P.accent, RoundedCornerShape(LocalRadius.current.dp)).padding(4.dp))
            }
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                val slide = state.slides.getOrNull(state.slideIndex)
                if (s.showSlides && slide != null) {
                    Box(panel.weight(1.6f).fillMaxHeight(), contentAlignment = Alignment.Center) { SlideView(state, slide) }
                }
                Column(Modifier.weight(1f).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    if (state.showSetup) NoTimes()
                    mode.next?.let { next ->
                        Column(panel.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Menuju ${next.name}", color = P.muted, fontSize = 20.sp)
                            Text(hms(mode.remaining), color = P.text, fontSize = 44.sp, fontWeight = FontWeight.Bold)
                            ProgressLine(progressToNext(state, mode), P.deep, P.accent)
                        }
                    }
                    state.memos.forEach { m ->
                        Column(panel.fillMaxWidth()) {
                            Text(m.title, color = P.accent, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                            m.body?.let { Text(it, color = P.text, fontSize = 18.sp, maxLines = 3, overflow = TextOverflow.Ellipsis) }
                        }
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The current slot is the latest unlocked one that has started.
                val current = state.slots.lastOrNull { !it.locked && !it.time.isAfter(state.now.toLocalTime()) }
                state.slots.forEach { p ->
                    val (c, bg, fg) = when (p) {
                        mode.next -> Triple(s.style.next, P.deep, P.accent)
                        current -> Triple(s.style.active, P.accent, P.onAccent)
                        else -> Triple(s.style.normal, P.card, P.text)
                    }
                    SlotBox(p, s, hex(c.bg, bg), hex(c.text, fg), hex(c.border, fg.copy(alpha = 0.5f)), Modifier.weight(1f))
                }
            }
            if (s.ticker.isNotEmpty()) {
                val st = s.style
                Row(Modifier.fillMaxWidth().background(hex(st.tickerBg, P.deep)), verticalAlignment = Alignment.CenterVertically) {
                    Text("MAKLUMAN", color = hex(st.tickerLabelText, P.onAccent), fontSize = 18.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.background(hex(st.tickerLabel, P.accent)).padding(horizontal = 16.dp, vertical = 4.dp))
                    Text(s.ticker.joinToString("   •   "), color = hex(st.tickerText, P.text), fontSize = 18.sp, maxLines = 1,
                        modifier = Modifier.padding(horizontal = 16.dp).basicMarquee())
                }
            }
            state.update?.let {
                Text(state.updateStatus ?: "Versi baru ${it.versionName} tersedia — tekan OK untuk kemas kini",
                    color = P.onAccent, fontSize = 16.sp, modifier = Modifier.background(P.accent).padding(horizontal = 12.dp, vertical = 2.dp))
            }
        }
    }
}

/** One prayer slot; a locked one is dimmed and shows no time. */
@Composable
private fun SlotBox(p: PrayerSlot, s: MasjidSettings, bg: Color, fg: Color, border: Color, modifier: Modifier) {
    val shape = RoundedCornerShape(LocalRadius.current.dp)
    Column(
        modifier.alpha(if (p.locked) 0.45f else 1f).background(bg, shape).border(s.style.borderW.dp, border, shape)
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PrayerIcon(p.name, fg, Modifier.size(28.dp))
        Text(p.name, color = fg, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        Text(if (p.locked) "--:--" else clock(p.time, s, seconds = false), color = fg,
            fontSize = (26 * s.style.timeScale).sp, fontWeight = FontWeight.Bold)
        Text(if (p.locked) "Berkunci" else p.note, color = fg.copy(alpha = 0.75f), fontSize = 12.sp, maxLines = 1)
    }
}

/** The slide in rotation: a feature slide by kind, else an image when it has a url, else text. */
@Composable
private fun SlideView(state: UiState, slide: Slide) {
    val P = LocalPal.current
    val st = state.settings.style
    when {
        slide.kind == "takwim" -> TakwimSlide(state.takwim)
        slide.kind == "infaq" -> InfaqSlide(state.settings)
        slide.kind == "petugas" -> PetugasSlide(state.settings)
        slide.kind == "kuliah" -> KuliahSlide(state.kuliah.getOrNull(slide.ref))
        slide.url != null -> AsyncImage(model = slide.url, contentDescription = null, contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxSize())
        else -> Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            slide.arabic?.let { Text(it, color = hex(st.arColor, P.accent), fontSize = (36 * st.arScale).sp, textAlign = TextAlign.Center) }
            slide.translation?.let { Text(it, color = hex(st.trColor, P.text), fontSize = (22 * st.trScale).sp, textAlign = TextAlign.Center) }
            slide.source?.let { Text(it, color = P.muted, fontSize = 16.sp) }
        }
    }
}

@Composable
private fun TakwimSlide(items: List<TakwimItem>) {
    val P = LocalPal.current
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("TAKWIM", color = P.accent, fontSize = 28.sp, fontWeight = FontWeight.Bold, letterSpacing = 4.sp)
        items.forEach { t ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(t.title, color = P.text, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
                Text(t.date.format(tarikhFmt) + (t.hijri?.let { " · $it" } ?: ""), color = P.muted, fontSize = 20.sp)
            }
        }
    }
}
