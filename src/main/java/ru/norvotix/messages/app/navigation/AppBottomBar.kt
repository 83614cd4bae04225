/*
 * Draws a floating, rounded, translucent bottom bar and sends each tap either to navigation or to
 * a protected-route handler. One NavigationBarItem is built per entry in items. Each item's click
 * handler is remembered per item and ignores taps while the session is still being checked.
 */
package ru.norvotix.messages.app.navigation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.ui.viewmodel.SessionState

@Composable
internal fun AppBottomBar(
    items: List<BottomNavItem>,
    currentRoute: String?,
    isLoggedIn: Boolean,
    sessionState: SessionState,
    onNavigate: (String) -> Unit,
    onProtectedClick: (String) -> Unit
) {
    val inactiveIconTint = MaterialTheme.colorScheme.onSurfaceVariant

    val itemColors = NavigationBarItemDefaults.colors(
        selectedIconColor = MaterialTheme.colorScheme.primary,

        indicatorColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),

        unselectedIconColor = inactiveIconTint
    )

    val barContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.78f)
    val barBorderColor = Color.White.copy(alpha = 0.12f)
    // barShape is reused for the Surface outline and for clipping the NavigationBar, so the bar's
    // content stays inside the same 32dp rounded corners.
    val barShape = RoundedCornerShape(32.dp)

    // navigationBarsPadding comes before the margin padding, so the bar sits above the system
    // navigation area and then gets its own 14dp/6dp gap; widthIn caps it at 560dp on wide
    // screens.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 14.dp, vertical = 6.dp)
            .widthIn(max = 560.dp),
        shape = barShape,
        color = barContainerColor,
        tonalElevation = 0.dp,
        shadowElevation = 20.dp,
        border = BorderStroke(1.dp, barBorderColor)
    ) {

        NavigationBar(
            modifier = Modifier
                .clip(barShape)
                .height(56.dp),
            containerColor = Color.Transparent,
            contentColor = MaterialTheme.colorScheme.onSurface,
            tonalElevation = 0.dp
        ) {
            items.forEach { item ->
                val selected = currentRoute == item.route

                // Every value the lambda reads is a key, so it is rebuilt when login or session
                // state changes rather than keeping stale values.
                val itemOnClick = remember(sessionState, item, isLoggedIn, onProtectedClick, onNavigate) {
                    {
                        // While the state is CHECKING, a tap does nothing at all.
                        if (sessionState != SessionState.CHECKING) {
                            // A guarded route tapped while logged out goes to onProtectedClick with
                            // that route, never to onNavigate.
                            if (item.route in authRequiredRoutes && !isLoggedIn) {
                                onProtectedClick(item.route)
                            } else {
                                onNavigate(item.route)
                            }
                        }
                    }
                }

                NavigationBarItem(
                    selected = selected,
                    onClick = itemOnClick,
                    icon = {
                        Icon(
                            imageVector = item.icon,
                            contentDescription = stringResource(item.titleRes)
                        )
                    },
                    label = null,
                    colors = itemColors,
                )
            }
        }
    }
}
