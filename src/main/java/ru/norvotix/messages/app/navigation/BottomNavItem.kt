package ru.norvotix.messages.app.navigation

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One bottom-bar tab: a string resource title, an icon and its route.
 */
data class BottomNavItem(
    val titleRes: Int,
    val icon: ImageVector,
    val route: String,
)
