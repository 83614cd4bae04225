/*
 * Stores composable lambdas for a refresh icon and the texts of a confirmation to discard unsaved
 * assignments, so callers can pass them straight into slot parameters.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object MasterCaseDetailScreenKt {
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Refresh, "Обновить анкету")
    }

    /**
     * The RowScope receiver matches button content slots, so this lambda runs only inside a row
     * scope.
     */
    internal val discardChangesButtonText: @Composable RowScope.() -> Unit = {
        Text("Отменить изменения")
    }

    internal val discardChangesTitle: @Composable () -> Unit = {
        Text("Отменить изменения?")
    }

    internal val continueButtonText: @Composable RowScope.() -> Unit = {
        Text("Продолжить")
    }

    internal val unsavedChangesText: @Composable () -> Unit = {
        Text("Выбранные назначения ещё не сохранены.")
    }
}
