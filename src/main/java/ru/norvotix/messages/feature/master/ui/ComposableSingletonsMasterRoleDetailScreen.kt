/*
 * Holds fixed pieces of composable UI as lambda values on one object, so each piece is built once
 * and the same instance can be reused wherever a content slot takes it. None of them reads
 * parameters or state. Each one only emits a refresh icon, a spacer or a Russian text label, such
 * as section titles, button captions and an unsaved-changes warning.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$MasterRoleDetailScreenKt` {
    val `lambda$671000124`: @Composable () -> Unit = {

        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Обновить роль")

    }
    val `lambda$_802707654`: @Composable () -> Unit = {

        Text("Рабочие поля")

    }
    val `lambda$48024177`: @Composable () -> Unit = {

        Text("Мастерские")

    }
    /**
     * This is fixed hint text stating a 255-character limit; nothing here enforces that limit.
     */
    val `lambda$732956`: @Composable () -> Unit = {

        Text("Не более 255 символов")

    }
    /**
     * Its LazyItemScope receiver means it fits only an item slot of a lazy list, where it adds an
     * 8 dp vertical gap.
     */
    val `lambda$_97173685`: @Composable LazyItemScope.() -> Unit = {

        Spacer(
            modifier = Modifier.height(8.dp))

    }
    /**
     * The RowScope receivers from here on match slots whose content is laid out in a Row, though
     * no lambda uses the receiver.
     */
    val `lambda$_27228019`: @Composable RowScope.() -> Unit = {

        Text("Отмена")

    }
    val `lambda$_749097936`: @Composable RowScope.() -> Unit = {

        Text("Редактировать")

    }
    val `lambda$1438091876`: @Composable RowScope.() -> Unit = {

        Text("Не сохранять")

    }
    val `lambda$_1699343130`: @Composable RowScope.() -> Unit = {

        Text("Продолжить редактирование")

    }
    val `lambda$_1373406293`: @Composable () -> Unit = {

        Text("Есть несохранённые изменения")

    }
    val `lambda$_794640148`: @Composable () -> Unit = {

        Text("Изменения в рабочих и мастерских полях будут потеряны.")

    }
}
