// How the start (AppStart) and the end-to-end tests bring the app up as a user would: the stub server (stubs/)
// on 127.0.0.1:8080, the app's LOCAL server chosen through its own server setting, MainActivity launched as
// Android launches it, and what the screen shows written out as a PNG and a Compose semantics tree.
package ru.norvotix.messages

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.PixelCopy
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.BindException
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers
import ru.norvotix.messages.core.network.RuntimeUrl
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.settings.model.ServerEnvironment
import ru.norvotix.messages.stubs.StubServer

object LocalStart {
    /** The stub server on LOCAL's port; another run on this machine may hold the port a while, so binding is retried for a minute. */
    fun startStub(): StubServer {
        val deadline = System.currentTimeMillis() + 60_000
        while (true) {
            val stub = StubServer(verbose = false)
            try {
                return stub.start(8080)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(500)
            }
        }
    }

    /** What Settings' selectEnvironment(LOCAL) does: save the choice in env_prefs, then point RuntimeUrl and ApiClient at it. */
    fun selectLocalServer() {
        val app = ApplicationProvider.getApplicationContext<MessagesApp>()
        app.environmentRepository.selected = ServerEnvironment.LOCAL
        RuntimeUrl.baseUrl = ServerEnvironment.LOCAL.baseUrl
        ApiClient.reinit(ServerEnvironment.LOCAL.baseUrl)
    }

    /** Waits (up to 10 s: network answers come off the main thread, which Compose's idling does not wait for) for a text. */
    fun ComposeTestRule.waitForText(text: String) =
        waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Waits up to 10 s for a condition on the app's side; the main looper, which no semantics fetch idles here, runs between checks. */
    fun ComposeTestRule.waitUntilOnMain(condition: () -> Boolean) =
        waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /**
     * Writes dir/screen.png (the activity's window with any dialog window drawn over it, centred and dimmed
     * behind as Android shows it) and dir/semantics.txt (the Compose semantics tree of each window).
     */
    fun writeScreen(scenario: ActivityScenario<MainActivity>, compose: ComposeTestRule, dir: File) {
        dir.mkdirs()
        compose.waitForIdle()
        val roots = compose.onAllNodes(isRoot(), useUnmergedTree = true)
        val count = roots.fetchSemanticsNodes().size
        File(dir, "semantics.txt").writeText((0 until count).joinToString("\n\n") { i ->
            "Window ${i + 1} of $count\n" + roots[i].printToString(maxDepth = Int.MAX_VALUE)
        })
        scenario.onActivity { activity ->
            val decor = activity.window.decorView
            val screen = copy(decor)
            val canvas = Canvas(screen)
            val views = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views
            for (view in views.filter { it !== decor && it.isShown }) {
                val params = view.layoutParams as? WindowManager.LayoutParams
                if (params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                    canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
                }
                val centred = params == null || params.gravity and Gravity.CENTER == Gravity.CENTER
                val x = if (centred) (screen.width - view.width) / 2f else 0f
                val y = if (centred) (screen.height - view.height) / 2f else 0f
                canvas.drawBitmap(copy(view), x, y, null)
            }
            File(dir, "screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /** The pixels of the window whose root is view (Robolectric's PixelCopy draws a window under NATIVE graphics). */
    private fun copy(view: View): Bitmap {
        val window = ReflectionHelpers.getField<Window>(view, "mWindow")
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        var result = -1
        PixelCopy.request(window, Rect(0, 0, view.width, view.height), bitmap, { result = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        check(result == PixelCopy.SUCCESS) { "PixelCopy failed: $result" }
        return bitmap
    }
}
