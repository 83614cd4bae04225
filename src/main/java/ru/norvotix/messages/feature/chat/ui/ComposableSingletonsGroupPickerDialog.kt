/*
 * Provides constant text slots for a group picker dialog: labels for the cancel, close and reload
 * buttons, the group name field label, the search placeholder and a no-match list row. Each is
 * allocated once and shared.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsGroupPickerDialog {
    @JvmField
    val cancelButtonText: @Composable (RowScope.() -> Unit) = { Text(text = "Отмена") }

    @JvmField
    val groupNameLabel: @Composable () -> Unit = { Text(text = "Название группы") }

    @JvmField
    val searchPlaceholder: @Composable () -> Unit = { Text(text = "Имя, ФИО или email") }

    @JvmField
    val reloadButtonText: @Composable (RowScope.() -> Unit) = { Text(text = "Обновить список") }

    /**
     * Because it has a LazyItemScope receiver, this is emitted as an item of a lazy list rather
     * than as a button or field slot, unlike the RowScope labels around it.
     */
    @JvmField
    val noContactsItem: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = "Нет подходящих врачей или пациентов",
        )
    }

    @JvmField
    val closeButtonText: @Composable (RowScope.() -> Unit) = { Text(text = "Закрыть") }
}
