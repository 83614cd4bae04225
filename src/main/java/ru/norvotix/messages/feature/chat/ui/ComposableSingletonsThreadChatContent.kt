/*
 * Holds icons and button labels for a thread chat screen, each kept as a single shared lambda. It
 * has two icons for group actions, plus labels for retrying and for loading older messages.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsThreadChatContent {
    /**
     * Unlike the chat action icons, this icon and addPlayersIcon carry content descriptions, so
     * screen readers announce them; that matters wherever an icon is shown with no text beside it.
     */
    @JvmField
    val membersIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = "Участники группы",
        )
    }

    @JvmField
    val addPlayersIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PersonAdd,
            contentDescription = "Добавить игроков",
        )
    }

    @JvmField
    val retryButtonText: @Composable (RowScope.() -> Unit) = { Text(text = "Повторить") }

    @JvmField
    val loadOlderButtonText: @Composable (RowScope.() -> Unit) = { Text(text = "Загрузить предыдущие сообщения") }
}
