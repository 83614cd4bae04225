/*
 * Keeps fixed pieces of the master tasks screen as stored composable lambdas: icons, titles,
 * button labels, field labels, list items and hints. Each value is built once, when the object is
 * first used, and can then be passed into any slot that takes a matching lambda. None takes
 * arguments or reads screen state, so each always draws the same content. The receiver type
 * decides the slot: plain lambdas fit icon, title, label or placeholder slots, RowScope ones fit
 * button content, and LazyItemScope ones go inside lazy list items.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared composable lambdas used by the master tasks screen.
internal object `ComposableSingletons$MasterTasksScreenKt` {
    /**
     * The icon shows no text, so contentDescription is what screen readers announce for it.
     */
    internal val `lambda$382415253`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Refresh, contentDescription = "Обновить задачи")
    }

    internal val `lambda$-421141698`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Add, contentDescription = "Создать задачу")
    }

    internal val `lambda$154154302`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Edit, contentDescription = "Редактировать задачу")
    }

    internal val `lambda$286108943`: @Composable () -> Unit = {
        Text(text = "Отменить изменения?")
    }

    internal val `lambda$540498350`: @Composable () -> Unit = {
        Text(text = "Несохранённые изменения задачи будут потеряны.")
    }

    /**
     * RowScope receiver means this label can only be placed inside row-based content, such as a
     * button body.
     */
    internal val `lambda$1614254390`: @Composable RowScope.() -> Unit = {
        Text(text = "Отменить изменения")
    }

    internal val `lambda$2123033204`: @Composable RowScope.() -> Unit = {
        Text(text = "Продолжить")
    }

    internal val `lambda$-1020890711`: @Composable () -> Unit = {
        Text(text = "Поиск задач и исполнителей")
    }

    internal val `lambda$-1683630132`: @Composable () -> Unit = {
        Text(text = "Все")
    }

    internal val `lambda$1414494194`: @Composable RowScope.() -> Unit = {
        Text(text = "Создать задачу")
    }

    /**
     * Adds a fixed 8 dp vertical gap as a lazy list item of its own.
     */
    internal val `lambda$-272292634`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.dp))
    }

    internal val `lambda$-665683860`: @Composable RowScope.() -> Unit = {
        Text(text = "Редактировать")
    }

    internal val `lambda$-1079356721`: @Composable () -> Unit = {
        Text(text = "Название *")
    }

    internal val `lambda$-913660730`: @Composable () -> Unit = {
        Text(text = "Описание")
    }

    internal val `lambda$-1422730476`: @Composable RowScope.() -> Unit = {
        Text(text = "Повторить загрузку мастеров")
    }

    internal val `lambda$-1129352954`: @Composable RowScope.() -> Unit = {
        Text(text = "Дата и время")
    }

    internal val `lambda$346045420`: @Composable RowScope.() -> Unit = {
        Text(text = "Убрать срок")
    }

    /**
     * Colour and text style are read from MaterialTheme when composed, so the hint follows the
     * current theme while staying visually quieter than the fields.
     */
    internal val `lambda$-2079534607`: @Composable LazyItemScope.() -> Unit = {
        Text(text = "* Обязательное поле. Исполнителя и срок можно не указывать.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }

    internal val `lambda$-763263935`: @Composable () -> Unit = {
        Text(text = "Поиск мастера")
    }

    /**
     * Lazy list item holding the text shown when a search has no matches.
     */
    internal val `lambda$2072794108`: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Ничего не найдено")
    }

    internal val `lambda$-631768626`: @Composable RowScope.() -> Unit = {
        Text(text = "Закрыть")
    }
}
