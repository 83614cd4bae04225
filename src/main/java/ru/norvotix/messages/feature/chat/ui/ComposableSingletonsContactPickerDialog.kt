/*
 * Supplies fixed slot contents for a contact picker dialog: a placeholder and a leading icon for
 * the search field, two list section headers and a close button label. Each is created once and
 * reused by reference.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsContactPickerDialog {
    @JvmField
    val searchPlaceholder: @Composable () -> Unit = { Text(text = "Поиск по имени") }

    @JvmField
    val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
        )
    }

    /**
     * The LazyItemScope receiver lets this header and patientsHeader be passed directly as item
     * content inside a lazy list, while SectionLabel draws the text itself.
     */
    @JvmField
    val doctorsHeader: @Composable (LazyItemScope.() -> Unit) = { SectionLabel(text = "Врачи") }

    @JvmField
    val patientsHeader: @Composable (LazyItemScope.() -> Unit) = { SectionLabel(text = "Пациенты") }

    @JvmField
    val closeButtonText: @Composable (RowScope.() -> Unit) = { Text(text = "Закрыть") }
}
