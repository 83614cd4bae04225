// The start (README, "The start"): the app as a user starts it, against the stub server. Writes the first
// screen to target/start/screen.png and its Compose semantics tree to target/start/semantics.txt.
// Run: mvn -B test -Dtest=AppStart (its name keeps it out of the plain `mvn test`).
package ru.norvotix.messages

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvotix.messages.LocalStart.waitForText

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val stub = LocalStart.startStub()
        try {
            LocalStart.selectLocalServer()
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                compose.waitForText(ApplicationProvider.getApplicationContext<Context>().getString(R.string.main_heading))
                // The launch update check: the stub's release is newer than the app, so its dialog is part of the first screen.
                compose.waitForText("Доступно обновление")
                LocalStart.writeScreen(scenario, compose, File("target/start"))
            }
        } finally {
            stub.shutdown()
        }
    }
}
