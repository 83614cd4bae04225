/*
 * Defines the entries of the bottom navigation bar and two sets of route strings. One set lists
 * screens that require a signed-in user. The other lists screens where the bottom bar is hidden.
 */
package ru.norvotix.messages.app.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector
import ru.norvotix.messages.R

/**
 * Pairs a string resource id for the label with an icon and the route string the item opens.
 */
data class BottomNavItem(
    val titleRes: Int,
    val icon: ImageVector,
    val route: String,
)

/**
 * Five items in bar order, each pointing at one route from AppRoute.
 */
val bottomNavItems = listOf(
    BottomNavItem(R.string.nav_role, Icons.Filled.Face, AppRoute.Role.route),
    BottomNavItem(R.string.nav_messages, Icons.AutoMirrored.Filled.Chat, AppRoute.Threads.route),
    BottomNavItem(R.string.nav_profile, Icons.Filled.AccountCircle, AppRoute.Profile.route),
    BottomNavItem(R.string.nav_settings, Icons.Filled.Settings, AppRoute.Settings.route),
    BottomNavItem(R.string.nav_menu, Icons.Filled.Menu, AppRoute.Menu.route),
)

/**
 * Lookups are exact string matches. Role, Threads and Profile from the bar are listed here, but
 * Settings and Menu are not.
 */
val authRequiredRoutes = setOf(
    AppRoute.Threads.route,
    AppRoute.Chat.route,
    AppRoute.Profile.route,
    AppRoute.ProfileEdit.route,
    AppRoute.ChangePassword.route,
    AppRoute.Role.route,
    AppRoute.MasterPanel.route,
    AppRoute.MasterThreads.route,
    AppRoute.MasterCases.route,
    AppRoute.MasterCaseDetail.route,
    AppRoute.MasterRoles.route,
    AppRoute.MasterRoleDetail.route,
    AppRoute.MasterChat.route,
)

/**
 * No bottom bar item's own route is listed here, and every route here is also in
 * authRequiredRoutes.
 */
val hideBottomBarRoutes = setOf(
    AppRoute.Chat.route,
    AppRoute.MasterChat.route,
    AppRoute.MasterCases.route,
    AppRoute.MasterCaseDetail.route,
    AppRoute.MasterRoles.route,
    AppRoute.MasterRoleDetail.route,
    AppRoute.ProfileEdit.route,
    AppRoute.ChangePassword.route,
)
