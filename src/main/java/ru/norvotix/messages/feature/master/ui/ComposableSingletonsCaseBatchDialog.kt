/*
 * Holds the fixed Russian texts for a dialog about saving assignments as composable lambdas, each
 * stored once in an object, so callers pass the same instance into title and button slots rather
 * than a new lambda on each recomposition.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsCaseBatchDialog {
    /**
     * It takes no receiver, so it fits a plain composable slot such as a dialog title, unlike the
     * button texts below.
     */
    internal val saveAssignmentsTitle: @Composable (() -> Unit) =
        { ->
            Text(
                "Сохранить назначения?",
            )
        }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, and the Text ignores
     * that scope.
     */
    internal val backToSelectionButtonText: @Composable ((RowScope).() -> Unit) =
        { ->
            Text(
                "Вернуться к выбору",
            )
        }

    internal val undoEditButtonText: @Composable ((RowScope).() -> Unit) =
        { ->
            Text(
                "Отменить эту правку",
            )
        }

    internal val refreshSummaryButtonText: @Composable ((RowScope).() -> Unit) =
        { ->
            Text(
                "Обновить сводку и проверить результат",
            )
        }
}
