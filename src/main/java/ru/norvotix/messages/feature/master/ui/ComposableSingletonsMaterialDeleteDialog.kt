/*
 * Keeps two constant RowScope text lambdas on one object, an update-links caption and a cancel
 * caption, so the same instances are reused as row content.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$MaterialDeleteDialogKt` {
    val `lambda$33937400`: @Composable RowScope.() -> Unit = {

        Text("Обновить связи")

    }
    val `lambda$685081004`: @Composable RowScope.() -> Unit = {

        Text("Отмена")

    }
}
