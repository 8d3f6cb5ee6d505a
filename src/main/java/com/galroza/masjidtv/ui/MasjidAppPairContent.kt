/*
 * Wraps pairing-screen rendering as a composable function object holding the state and onPair
 * callback.
 */
package com.galroza.masjidtv.ui

import androidx.compose.runtime.Composable

class MasjidAppPairContent(
    private val state: UiState,
    private val onPair: (String) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PairScreen(state, onPair)
    }
}
