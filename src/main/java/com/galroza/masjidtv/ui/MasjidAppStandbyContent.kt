/*
 * Composable function object that renders StandbyScreen from the UiState captured at construction.
 */
package com.galroza.masjidtv.ui

import androidx.compose.runtime.Composable

class MasjidAppStandbyContent(
    private val state: UiState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        StandbyScreen(state)
    }
}
