import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.rennefen.helmet.x20.module_collaboration.base.BaseActivity
import com.tencent.mmkv.MMKV
import invoke.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start, as Android does it: the process starts (the stand-in servers, the
 * Application, androidx.startup's provider), then the launcher activity that the manifest names
 * opens. Prints the texts on screen and writes the window to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {

    @Test
    fun opensOnTheLoginScreen() {
        val app = StandIns.startApp()
        // The launcher is read from the manifest instead of being named here, so the test follows
        // whichever activity the manifest marks. The `!!` fails at once if none is declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is laid out and has a non-zero size for the bitmap below.
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // Runs posted work such as fragment transactions before the screen is read. Without it the
        // login fragment may not be attached yet.
        shadowOf(Looper.getMainLooper()).idle()

        val decor = activity.window.decorView
        val texts = mutableListOf<String>()
        collectTexts(decor, texts)
        println("Screen of ${launcher.name}:")
        texts.forEach { println("  $it") }
        // The size comes from the configured qualifiers: 360dp by 640dp at xhdpi (2x) gives a
        // window of about 720 by 1280 pixels.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window written to target/start.png")

        assertTrue((activity as BaseActivity).getCurrentFragment() is LoginFragment)
        assertTrue(texts.containsAll(listOf("账号登录", "手机号登录", "登录")))
        val mmkv = MMKV.defaultMMKV()
        assertEquals(
            listOf("http://203.0.113.10", "7992", "http://203.0.113.10", "9009"),
            listOf("ip", "port", "image_ip", "image_port").map { mmkv.decodeString("collaboration_public_$it") }
        )
    }

    /**
     * Adds the texts of the shown text views under view, in drawing order; an empty field adds
     * its hint in brackets.
     */
    private fun collectTexts(view: View, into: MutableList<String>) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree adds
        // nothing.
        if (!view.isShown) return
        // EditText is a TextView, so this branch must come first or an empty field would be
        // skipped instead of giving its hint.
        if (view is EditText && view.text.isEmpty()) {
            into += "[${view.hint}]"
        } else if (view is TextView && view.text.isNotEmpty()) {
            into += view.text.toString()
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
        }
    }
}
