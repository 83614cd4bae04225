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
    val `lambda-1`: @Composable () -> Unit = { Text(text = "Поиск по имени") }

    /**
     * With a null description, screen readers skip this icon and rely on the field's own text.
     */
    @JvmField
    val `lambda-2`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
        )
    }

    /**
     * The LazyItemScope receiver lets these section headers go straight into lazy-list item slots.
     */
    @JvmField
    val `lambda-3`: @Composable (LazyItemScope.() -> Unit) = { SectionLabel(text = "Врачи") }

    @JvmField
    val `lambda-4`: @Composable (LazyItemScope.() -> Unit) = { SectionLabel(text = "Пациенты") }

    @JvmField
    val `lambda-5`: @Composable (RowScope.() -> Unit) = { Text(text = "Закрыть") }
}
