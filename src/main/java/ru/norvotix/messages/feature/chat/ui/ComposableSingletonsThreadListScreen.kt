/*
 * Provides two lazy list items for the thread list screen: a hint line and an empty-state
 * placeholder. Both have a LazyItemScope receiver, so they can be passed as item content directly.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.norvotix.messages.core.design.component.AppEmptyState

object ComposableSingletonsThreadListScreen {
    /**
     * The color is read from MaterialTheme during composition, so the hint follows a theme change
     * without the lambda being rebuilt.
     */
    @JvmField
    val groupsHint: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = "Создайте группу для общей переписки с другими игроками.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    /**
     * The placeholder is pushed 24 dp down; inside a vertically scrolling lazy list the item's
     * height is unbounded, so fillMaxSize fills only the width.
     */
    @JvmField
    val emptyThreadsState: @Composable (LazyItemScope.() -> Unit) = {
        AppEmptyState(
            icon = Icons.Filled.MailOutline,
            title = "Нет активных диалогов",
            subtitle = null,
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 24.dp),
        )
    }
}
