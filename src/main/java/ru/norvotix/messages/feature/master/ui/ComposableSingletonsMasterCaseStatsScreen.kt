/*
 * Holds fixed composable lambdas with the Russian-language icon, labels, empty-state content and
 * confirmation-dialog texts used by the master case statistics screen. Each one is a stored value,
 * so callers can pass the same lambda instance into slot parameters instead of building a new one
 * on each call.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ru.norvotix.messages.core.design.component.AppEmptyState

object ComposableSingletonsMasterCaseStatsScreen {

    /**
     * The content description is the only text that accessibility services get for this icon. It
     * reads "refresh statistics".
     */
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Обновить статистику",
        )
    }
    internal val roleLabel: @Composable () -> Unit = {
        Text(text = "Роль, патология или игрок")
    }
    internal val hasRequestsLabel: @Composable () -> Unit = {
        Text(text = "Есть заявки")
    }
    internal val multipleAssignmentsLabel: @Composable () -> Unit = {
        Text(text = "Несколько назначений")
    }
    /**
     * The LazyItemScope receiver means this lambda can only be used as an item inside a lazy list,
     * where it stands in for rows when search or filters match nothing.
     */
    internal val emptyStateItem: @Composable LazyItemScope.() -> Unit = {
        AppEmptyState(
            title = "Нет подходящих записей",
            subtitle = "Измените поиск или фильтры.",
        )
    }
    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so these texts go
     * straight into a button.
     */
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Отменить")
    }
    internal val cancelEditsQuestion: @Composable () -> Unit = {
        Text(text = "Отменить правки назначений?")
    }
    /**
     * The notice tells the user that discarding drops local edits on every tab, while assignments
     * already saved on the server stay in place.
     */
    internal val localEditsNotice: @Composable () -> Unit = {
        Text(text = "Локальные правки всех вкладок будут сброшены. Сохранённые на сервере назначения не отменяются.")
    }
    internal val cancelEditsButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Отменить правки")
    }
    internal val continueButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Продолжить")
    }
}
