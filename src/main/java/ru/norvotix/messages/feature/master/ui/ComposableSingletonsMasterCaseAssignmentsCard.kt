package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Holds fixed labels as composables that capture no state, so the same instances are reused and
 * slots receiving them can skip recomposition.
 */
internal object ComposableSingletonsMasterCaseAssignmentsCard {
    /**
     * Has no receiver, so it fits a plain slot like a label rather than a Row-based body.
     */
    internal val `lambda$1253636030`: @Composable (() -> Unit) =
        { ->
            Text(
                "Поиск роли",
            )
        }

    internal val `lambda$538071248`: @Composable ((RowScope).() -> Unit) =
        { ->
            Text(
                "Изменить назначения",
            )
        }

    internal val `lambda$-522672664`: @Composable ((RowScope).() -> Unit) =
        { ->
            Text(
                "Повторить загрузку ролей",
            )
        }

    internal val `lambda$217492646`: @Composable ((RowScope).() -> Unit) =
        { ->
            Text(
                "Закрыть",
            )
        }

    internal val `lambda$93219894`: @Composable ((RowScope).() -> Unit) =
        { ->
            Text(
                "Отмена",
            )
        }
}
