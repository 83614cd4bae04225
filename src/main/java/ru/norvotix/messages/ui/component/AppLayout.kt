/*
 * Stacks a background layer and the content in one full-size Box, and the order of the two calls
 * sets which draws on top.
 */
package ru.norvotix.messages.ui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Draws background under content, both filling the screen.
 */
@Composable
fun AppLayout(
    modifier: Modifier,
    background: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    Box(modifier = modifier.fillMaxSize()) {
        // Composed first, so the content draws over it.
        background()
        content()
    }
}
