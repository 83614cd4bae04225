/*
 * Holds fixed Compose UI fragments, each stored once as a composable lambda so screens can reuse
 * the same instance. Each value is built with composableLambdaInstance and cast to its plain
 * composable type, so callers invoke it like any content slot. Five are icon or text slots with
 * Russian labels; three take a LazyItemScope receiver and serve as list items. No state is shared
 * and no call order is required.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$MasterReferenceScreensKt` {
    /**
     * Refresh icon with the accessibility description "refresh list".
     */
    internal val `lambda$-1963855927`: @Composable () -> Unit = composableLambdaInstance(
        -1963855927,
        false,
    ) @Composable {
            Icon(Icons.Default.Refresh, "Обновить список")
    } as @Composable () -> Unit

    /**
     * Unstyled "Search" label, so it takes the surrounding text style.
     */
    internal val `lambda$2025352566`: @Composable () -> Unit = composableLambdaInstance(
        2025352566,
        false,
    ) @Composable {
            Text("Поиск")
    } as @Composable () -> Unit

    /**
     * Adds an 8 dp gap as a list item; the receiver is unused.
     */
    internal val `lambda$699467634`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        699467634,
        false,
    ) @Composable { _: LazyItemScope ->
            Spacer(Modifier.height(8.dp))
    } as @Composable LazyItemScope.() -> Unit

    internal val `lambda$125313324`: @Composable () -> Unit = composableLambdaInstance(
        125313324,
        false,
    ) @Composable {
            Icon(Icons.Default.Edit, "Редактировать")
    } as @Composable () -> Unit

    /**
     * Delete icon described as "delete material".
     */
    internal val `lambda$-1300918749`: @Composable () -> Unit = composableLambdaInstance(
        -1300918749,
        false,
    ) @Composable {
            Icon(Icons.Default.Delete, "Удалить материал")
    } as @Composable () -> Unit

    /**
     * Same icon as the first value, but the different description lets screen readers tell the two
     * refresh actions apart.
     */
    internal val `lambda$197688355`: @Composable () -> Unit = composableLambdaInstance(
        197688355,
        false,
    ) @Composable {
            Icon(Icons.Default.Refresh, "Обновить карточку")
    } as @Composable () -> Unit

    /**
     * Empty-state note "No related materials specified", styled with the theme's bodySmall when
     * composed.
     */
    internal val `lambda$-1189258645`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -1189258645,
        false,
    ) @Composable { _: LazyItemScope ->
            Text(
            text = "Связанные материалы не указаны",
            style = MaterialTheme.typography.bodySmall,
            )
    } as @Composable LazyItemScope.() -> Unit

    /**
     * Adds a 12 dp gap, wider than the 8 dp one above.
     */
    internal val `lambda$-1443646896`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -1443646896,
        false,
    ) @Composable { _: LazyItemScope ->
            Spacer(Modifier.height(12.dp))
    } as @Composable LazyItemScope.() -> Unit
}
