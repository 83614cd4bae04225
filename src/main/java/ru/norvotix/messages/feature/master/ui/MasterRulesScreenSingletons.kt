/*
 * Holds reusable Compose content for the master rules screens: icons with accessibility
 * descriptions and fixed Russian labels. Each value is a top-level lambda created once, so callers
 * pass the same object on every composition rather than allocating a new lambda at each call site.
 * The receiver type of each value decides which slot it fits: no receiver for plain slots,
 * RowScope for button content, LazyItemScope for list items.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The contentDescription strings are what screen readers announce, since these icons carry no
 * visible text.
 */
internal val refreshIcon: @Composable () -> Unit =
    { Icon(Icons.Default.Refresh, contentDescription = "Обновить список") }
internal val addIcon: @Composable () -> Unit =
    { Icon(Icons.Default.Add, contentDescription = "Создать") }
internal val editIcon: @Composable () -> Unit =
    { Icon(Icons.Default.Edit, contentDescription = "Редактировать") }
internal val deleteIcon: @Composable () -> Unit =
    { Icon(Icons.Default.Delete, contentDescription = "Удалить материал") }
/**
 * These receiver-less text lambdas suit slots typed as plain composable functions, such as dialog
 * title and text or text field label and placeholder.
 */
internal val unsavedChangesText: @Composable () -> Unit =
    { Text("Несохранённые изменения будут потеряны.") }
internal val cancelChangesQuestionText: @Composable () -> Unit =
    { Text("Отменить изменения?") }
/**
 * The RowScope receiver matches the content slot of Material3 buttons, so these values can be
 * passed directly as a button's content.
 */
internal val cancelChangesButton: @Composable RowScope.() -> Unit =
    { Text("Отменить изменения") }
internal val continueButton: @Composable RowScope.() -> Unit =
    { Text("Продолжить") }
internal val searchText: @Composable () -> Unit =
    { Text("Поиск") }
internal val repeatButton: @Composable RowScope.() -> Unit =
    { Text("Повторить") }
internal val createButton: @Composable RowScope.() -> Unit =
    { Text("Создать") }
/**
 * The LazyItemScope receiver lets this value be passed straight to a lazy list's item call,
 * inserting an 8 dp vertical gap.
 */
internal val spacer: @Composable LazyItemScope.() -> Unit =
    { Spacer(Modifier.height(8.dp)) }
internal val editButton: @Composable RowScope.() -> Unit =
    { Text("Редактировать") }
internal val nameLabel: @Composable () -> Unit =
    { Text("Название *") }
internal val groupCodeLabel: @Composable () -> Unit =
    { Text("Код группы") }
internal val latinNote: @Composable () -> Unit =
    { Text("Латиницей; при создании можно оставить пустым") }
internal val orderLabel: @Composable () -> Unit =
    { Text("Порядок") }
internal val descriptionLabel: @Composable () -> Unit =
    { Text("Описание") }
internal val chooseImageButton: @Composable RowScope.() -> Unit =
    { Text("Выбрать изображение") }
internal val removeButton: @Composable RowScope.() -> Unit =
    { Text("Убрать") }
/**
 * Unlike the other labels, this one has a RowScope receiver, so it fits a button or row content
 * slot rather than a plain label slot.
 */
internal val dateTimeLabel: @Composable RowScope.() -> Unit =
    { Text("Дата и время") }
internal val publishNowButton: @Composable RowScope.() -> Unit =
    { Text("Опубликовать сейчас") }
internal val removeDateButton: @Composable RowScope.() -> Unit =
    { Text("Убрать дату") }
internal val searchFieldText: @Composable () -> Unit =
    { Text("Поиск") }
internal val retryLoadButton: @Composable RowScope.() -> Unit =
    { Text("Повторить загрузку") }
internal val doneButton: @Composable RowScope.() -> Unit =
    { Text("Готово") }
