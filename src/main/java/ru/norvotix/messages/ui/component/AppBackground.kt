/*
 * Provides two full-size background layers. One is a cropped hero image, darkened by a
 * half-transparent black layer and faded into the theme background by a vertical gradient. The
 * other is a plain fill in the theme background color.
 */
package ru.norvotix.messages.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import ru.norvotix.messages.R

@Composable
fun HeroFrame() {
    // The gradient's four colors are spread evenly, at 0, 1/3, 2/3 and 1. The image stays clear
    // through the top third, reaches 85% background by two thirds, and is fully covered at the
    // bottom.
    val colorScheme = MaterialTheme.colorScheme
    // HeroFrame emits its three children with no container of its own, so they only stack when
    // called inside a Box-like parent.
    Image(
        painter = painterResource(R.drawable.hero),
        contentDescription = stringResource(R.string.main_hero_content_description),
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
    )
    // Затемнение поверх картинки
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
    )
    // Вертикальный градиент
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color.Transparent,
                        Color.Transparent,
                        colorScheme.background.copy(alpha = 0.85f),
                        colorScheme.background,
                    ),
                )
            )
    )
}

@Composable
fun AppBackground() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    )
}
