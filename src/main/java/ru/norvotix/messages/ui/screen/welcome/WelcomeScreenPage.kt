/*
 * Puts the logo, heading and subtitle over the HeroFrame background through AppLayout and AppBody,
 * all from resources. It takes no parameters and has no state or actions.
 */
package ru.norvotix.messages.ui.screen.welcome

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import ru.norvotix.messages.R
import ru.norvotix.messages.ui.component.AppBody
import ru.norvotix.messages.ui.component.AppLayout
import ru.norvotix.messages.ui.component.HeroFrame

/** Стартовый экран: заставка, логотип и приветствие; дальше ведёт нижняя панель. */
@Composable
fun WelcomeScreenPage() {
    AppLayout(Modifier, { HeroFrame() }) {
        AppBody {
            // The logo's contentDescription comes from title_main, which is the text screen
            // readers announce for the image.
            Image(
                painter = painterResource(R.drawable.logo),
                contentDescription = stringResource(R.string.title_main),
                modifier = Modifier.size(96.dp),
            )
            Spacer(Modifier.height(24.dp))
            // AppStart and FirstLoginTest wait for this main_heading text to know the first screen
            // is up, so changing the resource changes what they wait for.
            Text(
                text = stringResource(R.string.main_heading),
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.displayMedium,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.main_subtitle),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
