/*
 * Stand-in for the TV box: runs MainActivity under Robolectric beside the stand-in server, as the
 * README's start command does. -Dseconds (default 30) is how long it runs; -Dcode is typed into
 * the pairing screen and submitted; -Dkeys (such as MENU,OK) are pressed on the remote, one after
 * each report. Every 5 seconds it prints the texts on screen and draws it to target/screen.png.
 */
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.galroza.masjidtv.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The running app as a person sees and handles it: its texts, the code field, the remote. */
class Tv(val activity: ComponentActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()) {
    private val looper = shadowOf(Looper.getMainLooper())

    /** Lets [ms] pass on the app's clock and on the wall clock, so the server's answers arrive. */
    fun pass(ms: Long) = repeat((ms / 50).toInt()) {
        Thread.sleep(50)
        looper.idleFor(Duration.ofMillis(50))
    }

    private fun composeRoot(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    private fun nodes() = composeRoot(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    fun texts(): List<String> = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /** Types [code] into the pairing screen's field and presses its button. */
    fun pair(code: String) {
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(code))
        pass(100)
        nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Sambung" } == true }
            .config[SemanticsActions.OnClick].action!!()
        pass(100)
    }

    /** Presses a remote key: MENU or OK. */
    fun press(key: String) {
        val code = mapOf("MENU" to KeyEvent.KEYCODE_MENU, "OK" to KeyEvent.KEYCODE_DPAD_CENTER).getValue(key.uppercase())
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        pass(100)
    }

    fun shot(file: File) {
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TvHost {
    @Test
    fun run() {
        StubServer.start()
        val tv = Tv()
        val keys = System.getProperty("keys", "").split(",").filter { it.isNotBlank() }.toMutableList()
        System.getProperty("code")?.let { tv.pair(it) }
        val seconds = System.getProperty("seconds", "30").toInt()
        for (s in 1..seconds) {
            tv.pass(1000)
            if (s % 5 != 0 && s != seconds) continue
            println("[$s s] " + tv.texts().joinToString(" | "))
            tv.shot(File("target/screen.png"))
            keys.removeFirstOrNull()?.let { println("[$s s] key $it"); tv.press(it) }
        }
    }
}
