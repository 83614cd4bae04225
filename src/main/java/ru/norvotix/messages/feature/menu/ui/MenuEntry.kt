/*
 * Describes one menu item: text, icon and the route it opens.
 */
package ru.norvotix.messages.feature.menu.ui

import androidx.compose.ui.graphics.vector.ImageVector

data class MenuEntry(
    val title: String,
    val description: String,
    val icon: ImageVector,
    val route: String,
)
