/*
 * Builds the pieces of a mosque TV display: a logo with a drawn fallback, vector mosque and prayer
 * icons, a progress bar, and full-screen slides for donations, the Friday prayer officers and an
 * upcoming lecture. Colours come from the LocalPal composition local and corner radii from
 * LocalRadius, so the composables must run inside a tree that provides both. progressToNext turns
 * the current UI state into a fraction in 0..1, which is the range ProgressLine clamps its value
 * to. The tarikhFmt formatter is shared by the officers and lecture slides and the Dashboard, and the
 * gelaran regex feeds the lecture slide's initial avatar.
 */
package com.galroza.masjidtv.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.galroza.masjidtv.data.Kuliah
import com.galroza.masjidtv.data.MasjidSettings
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

/**
 * Only a null URL selects the drawn fallback, so an empty or failing URL still goes to AsyncImage.
 * The corner radius is size/5 (100.dp gives 20.dp), and the image clip, background and border all
 * use it so their edges line up. The fallback icon is 62% of the box.
 */
@Composable
fun LogoOrIcon(logoUrl: String?, size: Dp) {
    val P = LocalPal.current
    if (logoUrl != null) {
        AsyncImage(
            model = logoUrl,
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.size(size).clip(RoundedCornerShape(size / 5)),
        )
    } else {
        Box(
            modifier = Modifier.size(size)
                .background(P.accent.copy(alpha = 0.16f), RoundedCornerShape(size / 5))
                .border(2.dp, P.accent.copy(alpha = 0.5f), RoundedCornerShape(size / 5)),
            contentAlignment = Alignment.Center,
        ) { MosqueIcon(P.accent, modifier = Modifier.size(size * 0.62f)) }
    }
}

/** Vector mosque (dome, base, two minarets, doorway) drawn with Compose Canvas. */
@Composable
fun MosqueIcon(color: Color, modifier: Modifier = Modifier) {
    // Coordinates are fractions of the canvas width and height separately, so a non-square
    // modifier stretches the building. Shapes are drawn in order, and the translucent doorway must
    // come last so it darkens the base instead of being covered.
    Canvas(modifier) {
        val w = size.width
        val h = size.height
        // Dome
        val dome = Path().apply {
            // The dome runs from the base's left corner up through two cubic curves that meet at
            // the tip (0.5w, 0.14h). It closes along y = 0.58h, which is exactly where the base
            // rectangle starts.
            moveTo(w * 0.22f, h * 0.58f)
            cubicTo(w * 0.22f, h * 0.30f, w * 0.5f, h * 0.30f, w * 0.5f, h * 0.14f)
            cubicTo(w * 0.5f, h * 0.30f, w * 0.78f, h * 0.30f, w * 0.78f, h * 0.58f)
            close()
        }
        drawPath(dome, color)
        // main base
        drawRect(color, Offset(w * 0.18f, h * 0.58f), Size(w * 0.64f, h * 0.34f))
        // minarets
        drawRect(color, Offset(w * 0.02f, h * 0.30f), Size(w * 0.10f, h * 0.62f))
        // The minarets sit at x 0.02–0.12 and 0.88–0.98. Each spans down to 0.92h, the same bottom
        // edge as the base (0.58 + 0.34).
        drawRect(color, Offset(w * 0.88f, h * 0.30f), Size(w * 0.10f, h * 0.62f))
        // The cap radius uses width only, so on tall canvases the caps stay small relative to the
        // minarets.
        drawCircle(color, radius = w * 0.06f, center = Offset(w * 0.07f, h * 0.27f))
        drawCircle(color, radius = w * 0.06f, center = Offset(w * 0.93f, h * 0.27f))
        // doorway cut-out (darker arch)
        drawRoundRect(
            color = Color.Black.copy(alpha = 0.35f),
            topLeft = Offset(w * 0.42f, h * 0.70f),
            size = Size(w * 0.16f, h * 0.22f),
            cornerRadius = CornerRadius(w * 0.08f),
        )
    }
}

/**
 * The inner box fills the clamped fraction of the track, so 0.4 fills 40%, and values below 0 or
 * above 1 show empty or full. Both boxes use a corner radius equal to the full height, which
 * rounds the ends completely.
 */
@Composable
fun ProgressLine(value: Float, track: Color, fill: Color, modifier: Modifier = Modifier, height: Dp = 10.dp) {
    Box(
        modifier.fillMaxWidth().height(height).clip(RoundedCornerShape(height)).background(track),
    ) {
        Box(
            Modifier.fillMaxHeight().fillMaxWidth(value.coerceIn(0f, 1f))
                .clip(RoundedCornerShape(height)).background(fill),
        )
    }
}

/** Progress through the gap since the last started prayer, toward the next start (0→1). */
fun progressToNext(s: UiState, m: ScreenMode.Dashboard): Float {
    // With no upcoming prayer there is no gap to measure, so progress is 0.
    val next = m.next ?: return 0f
    // Minutes since midnight, with seconds kept as a fraction: 13:30:30 becomes 810.5.
    val nowMin = s.now.toLocalTime().toSecondOfDay() / 60f
    // Locked slots are ignored here and in the fallback below. The latest unlocked slot that has
    // already started marks the start of the gap.
    val last = s.slots.filter { !it.locked && it.time.toSecondOfDay() / 60f <= nowMin }.maxByOrNull { it.time }
    // Before the first prayer of the day, the latest unlocked slot is taken as having started
    // yesterday, so 1440 is subtracted: a 20:30 slot (1230) becomes -210. If no unlocked slot
    // exists at all, the function returns 0.
    val startMin = if (last != null) last.time.toSecondOfDay() / 60f
    else (s.slots.filter { !it.locked }.maxByOrNull { it.time } ?: return 0f).time.toSecondOfDay() / 60f - 1440f
    // The whole gap is the remaining time plus the time elapsed. For a last slot at 13:15 (795),
    // now 810.5 and 7200 s remaining, that is 120 + 15.5 = 135.5 minutes, so progress is about
    // 0.114.
    val totalMin = (m.remaining.seconds / 60f) + (nowMin - startMin)
    // This guards the division when the gap comes out empty or negative.
    if (totalMin <= 0f) return 0f
    return ((nowMin - startMin) / totalMin).coerceIn(0f, 1f)
}

/**
 * Shows a fixed Malay notice (prayer times are loading, check the TV's internet connection) in a
 * deep card with an accent border at 40% alpha.
 */
@Composable
fun NoTimes(modifier: Modifier = Modifier) {
    val P = LocalPal.current
    val r = LocalRadius.current
    Box(
        modifier = modifier.fillMaxWidth()
            .background(P.deep, RoundedCornerShape(r.dp))
            .border(2.dp, P.accent.copy(alpha = 0.4f), RoundedCornerShape(r.dp))
            .padding(horizontal = 32.dp, vertical = 22.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            "Memuatkan waktu solat… Pastikan TV disambung ke internet.",
            color = P.muted, fontSize = 26.sp, textAlign = TextAlign.Center,
        )
    }
}

/**
 * When the QR URL is null the QR box is left out and the text column, weighted at 1f, takes the
 * full width. Each nullable bank field simply drops its line when null.
 */
@Composable
fun InfaqSlide(st: MasjidSettings) {
    val P = LocalPal.current
    Row(
        modifier = Modifier.fillMaxSize().padding(horizontal = 56.dp, vertical = 40.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(48.dp),
    ) {
        // fillMaxHeight(0.86f) followed by aspectRatio(1f) makes a square whose side equals 86% of
        // the row height. The 22.dp padding keeps a white margin around the code.
        if (st.infaqQrUrl != null) {
            Box(
                modifier = Modifier.fillMaxHeight(0.86f).aspectRatio(1f)
                    .background(Color.White, RoundedCornerShape(28.dp)).padding(22.dp),
                contentAlignment = Alignment.Center,
            ) {
                AsyncImage(model = st.infaqQrUrl, contentDescription = null,
                    contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize())
            }
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text("INFAQ & SUMBANGAN", color = P.accent, fontSize = 30.sp, fontWeight = FontWeight.Bold,
                letterSpacing = 4.sp)
            // Only null swaps in the default appeal text, so an empty note renders as an empty
            // line.
            Text(st.infaqNote ?: "Sumbangan anda untuk pengimarahan rumah Allah",
                color = P.text, fontSize = 34.sp, fontWeight = FontWeight.SemiBold, lineHeight = 44.sp,
                maxLines = 3)
            Spacer(Modifier.height(6.dp))
            st.infaqBank?.let { Text(it, color = P.muted, fontSize = 26.sp) }
            st.infaqAccNo?.let {
                // The account number gets the largest type on the slide and is kept to one line.
                Text(it, color = P.text, fontSize = 56.sp, fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp, maxLines = 1)
            }
            st.infaqAccName?.let {
                Text(it, color = P.muted, fontSize = 24.sp, maxLines = 2,
                    overflow = TextOverflow.Ellipsis)
            }
            // The scan prompt appears only alongside the QR box, using the same null check.
            if (st.infaqQrUrl != null) {
                Text("Imbas kod QR untuk menderma", color = P.accent, fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Gives a full Malay weekday, day, full month name and four-digit year, using the ms-MY locale.
 */
internal val tarikhFmt = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale("ms", "MY"))

/**
 * Reads the roster map keys tarikh, khatib, imam, bilal and tajuk. Missing keys hide their lines
 * instead of failing.
 */
@Composable
fun PetugasSlide(st: MasjidSettings) {
    val P = LocalPal.current
    val r = LocalRadius.current
    val pt = st.petugas
    // tarikh must be an ISO date that LocalDate.parse accepts. A missing or unparsable value
    // leaves tarikh null, and the date line is then skipped.
    val tarikh = pt["tarikh"]?.let { runCatching { LocalDate.parse(it).format(tarikhFmt) }.getOrNull() }
    // Rows keep the fixed order Khatib, Imam, Bilal. Null or blank names are removed, so the `name
    // ?: ""` below only satisfies the nullable type.
    val rows = listOf("Khatib" to pt["khatib"], "Imam" to pt["imam"], "Bilal" to pt["bilal"])
        .filter { !it.second.isNullOrBlank() }

    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 56.dp, vertical = 40.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp, Alignment.CenterVertically),
    ) {
        Text("PETUGAS SOLAT JUMAAT", color = P.accent, fontSize = 30.sp, fontWeight = FontWeight.Bold,
            letterSpacing = 4.sp)
        tarikh?.let { Text(it, color = P.muted, fontSize = 26.sp) }
        rows.forEach { (role, name) ->
            Row(
                modifier = Modifier.fillMaxWidth()
                    .background(P.deep, RoundedCornerShape(r.dp))
                    .padding(horizontal = 32.dp, vertical = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(role, color = P.accent, fontSize = 28.sp, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.width(200.dp))
                Text(name ?: "", color = P.text, fontSize = 36.sp, fontWeight = FontWeight.Bold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // The sermon topic appears only when it is present and not blank, wrapped in curly quotes.
        pt["tajuk"]?.takeIf { it.isNotBlank() }?.let {
            Text("Tajuk khutbah: “$it”", color = P.text, fontSize = 28.sp, lineHeight = 38.sp,
                maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** True unless the roster's date has passed; undated or unparsable rosters count as current. */
fun isPetugasCurrent(pt: Map<String, String>, now: LocalDateTime): Boolean {
    val d = pt["tarikh"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return true
    // A roster dated today stays current all day and only becomes false once the date is earlier
    // than the date in now.
    return !d.isBefore(now.toLocalDate())
}

/**
 * Formats a time on the 12-hour clock followed by a Malay period-of-day word.
 */
fun masaMy(t: LocalTime): String {
    // Hours 0 and 12 both map to 12 instead of 0.
    val h12 = (t.hour % 12).let { if (it == 0) 12 else it }
    // Hours 0–11 give pagi, 12–13 tengah hari, 14–18 petang and 19–23 malam. So 13:05 becomes
    // "1:05 tengah hari" and 00:30 becomes "12:30 pagi".
    val waktu = when (t.hour) { in 0..11 -> "pagi"; in 12..13 -> "tengah hari"; in 14..18 -> "petang"; else -> "malam" }
    return "%d:%02d %s".format(h12, t.minute, waktu)
}

/**
 * A single-line rounded label with caller-chosen colours, used for the lecture's date, time and
 * countdown.
 */
@Composable
private fun Chip(text: String, bg: Color, fg: Color) {
    val r = LocalRadius.current
    Box(
        Modifier.background(bg, RoundedCornerShape(r.dp)).padding(horizontal = 22.dp, vertical = 12.dp),
    ) {
        Text(text, color = fg, fontSize = 24.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

@Composable
fun KuliahSlide(k: Kuliah?) {
    // A null lecture composes nothing at all.
    if (k == null) return
    val P = LocalPal.current
    // The day count uses the device clock rather than UiState. It is read during composition, so
    // it only changes when the slide recomposes.
    val daysUntil = ChronoUnit.DAYS.between(LocalDate.now(), k.date)
    // Past dates fall into the first branch as well, so an overdue lecture still reads "Hari ini".
    // A date two days ahead reads "2 hari lagi".
    val countdown = when {
        daysUntil <= 0L -> "Hari ini"
        daysUntil == 1L -> "Esok"
        else -> "$daysUntil hari lagi"
    }
    // Initial avatar when there's no photo
    val initial = k.speaker.replace(gelaran, "").trim().take(1).uppercase().ifEmpty { "?" }

    Row(
        modifier = Modifier.fillMaxSize().padding(horizontal = 56.dp, vertical = 40.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(48.dp),
    ) {
        // Big circular speaker photo
        Box(
            modifier = Modifier.fillMaxHeight(0.72f).aspectRatio(1f)
                .clip(CircleShape)
                .background(P.deep)
                .border(5.dp, P.accent, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // Without a photo, the avatar shows the speaker's first letter after one leading title
            // is removed. "Ustaz Ali" gives "A", and a name that empties out gives "?".
            if (k.photo != null) {
                AsyncImage(model = k.photo, contentDescription = null,
                    contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            } else {
                Text(initial, color = P.accent, fontSize = 140.sp, fontWeight = FontWeight.Bold)
            }
        }

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("MAKLUMAN KULIAH", color = P.accent, fontSize = 26.sp, fontWeight = FontWeight.Bold,
                letterSpacing = 4.sp)
            Text(k.kind, color = P.muted, fontSize = 30.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(k.title, color = P.text, fontSize = 46.sp, fontWeight = FontWeight.Bold, lineHeight = 56.sp,
                maxLines = 3, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(4.dp))
            Text("Bersama", color = P.muted, fontSize = 22.sp)
            Text(k.speaker, color = P.accent, fontSize = 36.sp, fontWeight = FontWeight.Bold, lineHeight = 44.sp,
                maxLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(6.dp))
            // The date chip uses the same Malay formatter as the officers slide.
            Chip(k.date.format(tarikhFmt), P.deep, P.text)
            // Time + countdown chips on one row
            Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.Top) {
                Chip(masaMy(k.time), P.deep, P.text)
                // The countdown is the only chip in accent colours, which sets it apart from the
                // date and time.
                Chip(countdown, P.accent, P.onAccent)
            }
        }
    }
}

/**
 * Matches one honorific at the very start of the name, followed by whitespace, ignoring case, with
 * an optional dot after dr or prof. The ^ anchor means only the first title is stripped: "Prof.
 * Dr. Ali" becomes "Dr. Ali", whose initial is "D".
 */
private val gelaran = Regex("^(ustaz|ustazah|dr\\.?|prof\\.?|tuan|sheikh|syeikh)\\s+", RegexOption.IGNORE_CASE)

/** Prayer glyphs drawn as vectors. */
@Composable
fun PrayerIcon(name: String, color: Color, modifier: Modifier = Modifier) {
    // Removing "Solat " lets "Solat Subuh" and "Subuh" select the same glyph.
    val key = name.removePrefix("Solat ")
    // Any name beginning with Aidil draws the mosque instead and returns before the canvas below.
    if (key.startsWith("Aidil")) {
        MosqueIcon(color, modifier) // raya → mosque icon
        return
    }
    Canvas(modifier) {
        // Each glyph is drawn inside a centred square of side u, so it keeps its shape on any
        // canvas. For 200×100, u = 100, ox = 50 and oy = 0.
        val u = size.minDimension
        val ox = (size.width - u) / 2
        val oy = (size.height - u) / 2
        // Stroke width scales with the square, at 7% of its side.
        val sw = u * 0.07f
        // Point in the centred square, in fractions of its side
        fun p(x: Float, y: Float) = Offset(ox + x * u, oy + y * u)
        // Angles are in degrees counter-clockwise from east. dy is negated because screen y grows
        // downward, so 90 points straight up. inner and outer are radii given as fractions of u.
        fun rays(cx: Float, cy: Float, inner: Float, outer: Float, angles: List<Int>) {
            for (a in angles) {
                val rad = Math.toRadians(a.toDouble())
                val dx = cos(rad).toFloat()
                val dy = -sin(rad).toFloat()
                drawLine(color, p(cx + dx * inner, cy + dy * inner), p(cx + dx * outer, cy + dy * outer),
                    strokeWidth = sw, cap = StrokeCap.Round)
            }
        }
        // The horizon stops 0.06u short of each side so its round caps stay inside the square.
        fun horizon(y: Float) {
            drawLine(color, p(0.06f, y), p(0.94f, y), strokeWidth = sw, cap = StrokeCap.Round)
        }
        // Starting at 180° and sweeping 180° with the centre included fills the upper half of the
        // circle, a sun sitting on the horizon.
        fun halfSun(cx: Float, cy: Float, r: Float) {
            val d = 2 * r * u
            drawArc(color, 180f, 180f, true, p(cx - r, cy - r), Size(d, d))
        }
        // Makes a four-point sparkle: each tip curves to the next with the centre as control
        // point, so the sides bow inward.
        fun star(x: Float, y: Float, r: Float) {
            val c = p(x, y)
            val s = u * r
            val path = Path().apply {
                moveTo(c.x, c.y - s); quadraticBezierTo(c.x, c.y, c.x + s, c.y); quadraticBezierTo(c.x, c.y, c.x, c.y + s)
                quadraticBezierTo(c.x, c.y, c.x - s, c.y); quadraticBezierTo(c.x, c.y, c.x, c.y - s); close()
            }
            drawPath(path, color)
        }
        // The crescent is a radius-0.3 disc minus a radius-0.255 disc shifted up and right, which
        // leaves the lit edge on the lower left.
        fun moon() {
            val crescent = Path.combine(PathOperation.Difference,
                Path().apply { addOval(Rect(p(0.44f, 0.52f), 0.3f * u)) },
                Path().apply { addOval(Rect(p(0.605f, 0.415f), u * 0.255f)) })
            drawPath(crescent, color)
        }
        // The tip is 0.12u above the ends when up is true and below them otherwise. The open path
        // is stroked, not filled.
        fun chevron(up: Boolean) {
            val outerY = if (up) 0.88f else 0.76f
            val tipY = if (up) 0.76f else 0.88f
            drawPath(Path().apply {
                moveTo(p(0.38f, outerY).x, p(0.38f, outerY).y)
                lineTo(p(0.5f, tipY).x, p(0.5f, tipY).y)
                lineTo(p(0.62f, outerY).x, p(0.62f, outerY).y)
            }, color, style = Stroke(width = sw, cap = StrokeCap.Round, join = StrokeJoin.Round))
        }
        // Keys not listed here, after the Solat prefix is removed, fall through to a full sun with
        // eight rays at 45° steps.
        when (key) {
            "Subuh" -> { // horizon + half sun + rays + stars
                horizon(0.66f)
                halfSun(0.5f, 0.66f, 0.17f)
                // Rays only at 30°, 90° and 150° keep the light above the horizon.
                rays(0.5f, 0.66f, 0.27f, 0.37f, listOf(30, 90, 150))
                star(0.84f, 0.18f, 0.08f)
                star(0.16f, 0.24f, 0.05f)
            }
            "Syuruk" -> { // rising sun + up chevron
                horizon(0.62f)
                halfSun(0.5f, 0.62f, 0.2f)
                rays(0.5f, 0.62f, 0.3f, 0.42f, listOf(0, 45, 90, 135, 180))
                chevron(true)
            }
            "Asar" -> { // low sun + cloud
                // The sun is drawn first and the cloud circles and base after it, so the cloud
                // overlaps the lower right of the sun in the same colour.
                drawCircle(color, u * 0.15f, p(0.34f, 0.36f))
                rays(0.34f, 0.36f, 0.22f, 0.31f, listOf(0, 45, 90, 135, 180, 225))
                drawCircle(color, u * 0.14f, p(0.5f, 0.7f))
                drawCircle(color, u * 0.17f, p(0.68f, 0.62f))
                drawCircle(color, u * 0.12f, p(0.82f, 0.72f))
                drawRoundRect(color, p(0.38f, 0.66f), Size(0.54f * u, 0.18f * u), CornerRadius(u * 0.09f))
            }
            "Maghrib" -> { // setting sun + down chevron
                // Uses the same layout as Syuruk; only the chevron direction tells sunset from
                // sunrise.
                horizon(0.62f)
                halfSun(0.5f, 0.62f, 0.2f)
                rays(0.5f, 0.62f, 0.3f, 0.42f, listOf(0, 45, 90, 135, 180))
                chevron(false)
            }
            "Isyak" -> { // crescent + stars
                moon()
                star(0.8f, 0.24f, 0.11f)
                star(0.82f, 0.62f, 0.06f)
            }
            "Imsak" -> { // crescent + stars
                // Uses the same crescent as Isyak, with slightly smaller and shifted stars so the
                // two can be told apart.
                moon()
                star(0.8f, 0.22f, 0.1f)
                star(0.84f, 0.56f, 0.06f)
            }
            else -> {
                drawCircle(color, u * 0.2f, p(0.5f, 0.5f))
                rays(0.5f, 0.5f, 0.3f, 0.44f, (0 until 360 step 45).toList())
            }
        }
    }
}
