/*
 * Picks the screen to render from state.mode.
 */
package com.galroza.masjidtv.ui

import androidx.compose.runtime.Composable

class MasjidAppModeContent(
    private val state: UiState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Binding mode lets each branch use the smart-cast subtype, and the sealed type keeps this
        // when exhaustive.
        when (val mode = state.mode) {
            is ScreenMode.Dashboard -> Dashboard(state, mode)
            is ScreenMode.Azan -> AzanScreen(state, mode)
            ScreenMode.Solat -> SolatScreen(state)
            is ScreenMode.Khutbah -> KhutbahScreen(state, mode.title)
        }
    }
}
