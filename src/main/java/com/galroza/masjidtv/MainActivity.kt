/*
 * The launcher activity: shows MasjidApp for the view model and takes the TV remote's keys, Menu
 * to unpair and OK/Enter to install an offered update.
 */
package com.galroza.masjidtv

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.galroza.masjidtv.ui.MasjidApp
import com.galroza.masjidtv.ui.MasjidViewModel

class MainActivity : ComponentActivity() {
    private val vm: MasjidViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MasjidApp(vm) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val ok = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
        when {
            keyCode == KeyEvent.KEYCODE_MENU -> vm.unpair()
            ok && vm.state.value.update != null -> vm.installUpdate()
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }
}
