/*
 * Shows an AppScreen as a full page by giving AppLayout a background slot and a content slot that
 * holds the screen's title string. TitleScreen reads the available width, picks a title font size
 * in steps, and draws the title on one clipped line below a fixed top gap. The preview renders the
 * Messages screen inside MessagesTheme.
 */
package ru.norvotix.messages.ui.screen

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.norvotix.messages.ui.component.AppBackground
import ru.norvotix.messages.ui.component.AppLayout
import ru.norvotix.messages.ui.component.AppScreen
import ru.norvotix.messages.ui.theme.MessagesTheme

@Composable
fun AppScreenPage(screen: AppScreen, modifier: Modifier = Modifier) {
    // The caller's modifier goes only to AppLayout, so the title area inside always fills whatever
    // space the layout gives it.
    AppLayout(
        modifier = modifier,
        background = { AppBackground() },
        content = {
            TitleScreen(screen.titleRes)
        })
}

@Composable
private fun TitleScreen(titleRes: Int) {
    val colorScheme = MaterialTheme.colorScheme

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize()
    ) {
        // Title font size grows with the available width
        val samsungTitleSize = when {
            // Branches are checked top-down and the first match wins, so a 400dp width skips the
            // first two and gets 38sp.
            maxWidth < 340.dp -> 30.sp
            maxWidth < 380.dp -> 34.sp
            maxWidth < 420.dp -> 38.sp
            maxWidth < 480.dp -> 44.sp
            else -> 52.sp
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This fixed gap places the title 96dp from the top whatever the screen height.
            Spacer(modifier = Modifier.height(96.dp))

            Text(
                text = stringResource(titleRes),
                color = colorScheme.onBackground,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Clip,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.displayMedium.copy(
                    fontSize = samsungTitleSize,
                    lineHeight = samsungTitleSize * 1.08f
                )
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun AppScreenPagePreview() {
    MessagesTheme {
        AppScreenPage(screen = AppScreen.Messages)
    }
}
