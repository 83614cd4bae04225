/*
 * Keeps the fixed Russian labels for a card that edits role assignments as composable lambdas,
 * each held once in an object, so every caller gets the same instance for a search field label or
 * a button's content slot.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMasterCaseAssignmentsCard {
    /**
     * This is a plain lambda with no receiver, the shape of a text field label slot, while the
     * four button texts below take a RowScope receiver.
     */
    internal val roleSearchLabel: @Composable (() -> Unit) =
        { ->
            Text(
                "Поиск роли",
            )
        }

    internal val editAssignmentsButtonText: @Composable ((RowScope).() -> Unit) =
        { ->
            Text(
                "Изменить назначения",
            )
        }

    internal val retryRolesButtonText: @Composable ((RowScope).() -> Unit) =
        { ->
            Text(
                "Повторить загрузку ролей",
            )
        }

    internal val closeButtonText: @Composable ((RowScope).() -> Unit) =
        { ->
            Text(
                "Закрыть",
            )
        }

    internal val cancelButtonText: @Composable ((RowScope).() -> Unit) =
        { ->
            Text(
                "Отмена",
            )
        }
}
