/*
 * Holds ready-made composable slot contents for chat message actions and dialogs: three 20 dp
 * icons and several text labels. Each is built once, when the object is first used, and then
 * shared by every caller. The lambdas capture no state, so one instance serves every
 * recomposition. Those with a RowScope receiver fit row-based slots such as button content; the
 * plain ones fit icon, title or label slots.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsChatUiComponents {
    /**
     * The null content description marks this icon as decorative for accessibility, and 20 dp
     * draws it smaller than the Material 3 default of 24 dp; lambda-2 and lambda-3 follow the same
     * pattern.
     */
    @JvmField
    val `lambda-1`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
    }

    @JvmField
    val `lambda-2`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
    }

    @JvmField
    val `lambda-3`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.DeleteOutline,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
    }

    @JvmField
    val `lambda-4`: @Composable (RowScope.() -> Unit) = { Text(text = "Закрыть") }

    /**
     * lambda-5, lambda-7 and lambda-9 render the same text but are separate instances, so editing
     * one changes only the places that pass that one.
     */
    @JvmField
    val `lambda-5`: @Composable (RowScope.() -> Unit) = { Text(text = "Отмена") }

    @JvmField
    val `lambda-6`: @Composable () -> Unit = { Text(text = "Редактировать") }

    @JvmField
    val `lambda-7`: @Composable (RowScope.() -> Unit) = { Text(text = "Отмена") }

    @JvmField
    val `lambda-8`: @Composable () -> Unit = { Text(text = "Удалить сообщение?") }

    @JvmField
    val `lambda-9`: @Composable (RowScope.() -> Unit) = { Text(text = "Отмена") }

    @JvmField
    val `lambda-10`: @Composable () -> Unit = { Text(text = "Новое сообщение") }
}
