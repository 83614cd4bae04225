/*
 * Holds two navigation destination bodies, one showing WelcomeScreenPage and one showing
 * MyRoleScreen. Each ignores its back-stack entry.
 */
package ru.norvotix.messages

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import ru.norvotix.messages.feature.myrole.ui.MyRoleScreen
import ru.norvotix.messages.ui.screen.welcome.WelcomeScreenPage

// Shared composable destination bodies used by the navigation graph in MainNavHost.
internal object ComposableSingletonsMainActivityKt {
  /**
   * Typed to match the content parameter of Navigation Compose's composable() builder, so it can
   * be passed there directly.
   */
  internal val welcomeDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { _: NavBackStackEntry ->
        WelcomeScreenPage()
      }

  internal val myRoleDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { _: NavBackStackEntry ->
        MyRoleScreen()
      }
}
