/*
 * The app's root composable: provides the palette, corner radius and text scale from the settings
 * and shows the pairing, blocked, standby or current mode's screen.
 */
package com.galroza.masjidtv.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.galroza.masjidtv.data.MasjidSettings

/** The "emas" (gold) theme; it is the only one, so other theme names fall back to it. */
private val emas = Palette(
    bg = Color(0xFF0B1F17), card = Color(0xFF13301F), deep = Color(0xFF08160F),
    accent = Color(0xFFD4AF37), onAccent = Color(0xFF1B1400), text = Color(0xFFF7F2E3),
    muted = Color(0xFFB9B29C), divider = Color(0x55D4AF37),
)

val LocalPal = staticCompositionLocalOf { emas }
val LocalRadius = staticCompositionLocalOf { MasjidSettings().cornerRadius }

/** A hex colour from the panel, such as "#112233", or [default] when none is set. */
fun hex(h: String?, default: Color) = h?.let { Color(android.graphics.Color.parseColor(it)) } ?: default

/** The theme's palette with the settings' own background, accent and text colours laid over it. */
fun palette(s: MasjidSettings) = emas.copy(
    bg = hex(s.colorBg, emas.bg), accent = hex(s.colorAccent, emas.accent), text = hex(s.colorText, emas.text),
)

@Composable
fun MasjidApp(vm: MasjidViewModel) {
    val state by vm.state.collectAsState()
    val s = state.settings
    CompositionLocalProvider(
        LocalPal provides palette(s),
        LocalRadius provides s.cornerRadius,
        LocalDensity provides Density(LocalDensity.current.density, s.fontScale),
    ) {
        // Each content is invoked as its own class: its composable invoke has no bridge for the
        // plain function type.
        when {
            !state.paired -> MasjidAppPairContent(state, vm::pair)()
            s.blocked -> MasjidAppBlockedContent(state)()
            !s.screenOn -> MasjidAppStandbyContent(state)()
            else -> MasjidAppModeContent(state)()
        }
    }
}
