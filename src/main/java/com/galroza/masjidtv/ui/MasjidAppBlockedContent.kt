/*
 * Composable function object that renders BlockedScreen from the UiState captured at construction.
 */
package com.galroza.masjidtv.ui

import androidx.compose.runtime.Composable

class MasjidAppBlockedContent(
    private val state: UiState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        BlockedScreen(state)
    }
}
