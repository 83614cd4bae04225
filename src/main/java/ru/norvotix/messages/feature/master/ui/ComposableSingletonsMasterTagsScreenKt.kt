/*
 * Provides fixed pieces of tag-screen UI: icons with spoken descriptions, button and dialog
 * labels, search and sort captions, a progress bar and hint texts. Each is a composable lambda
 * kept in an object property, so it is built once and the same instance is returned on every read.
 * None takes parameters or reads state, so they can be used in any order. The receiver type
 * decides where each can go: plain `() -> Unit` values fit general content slots, `RowScope`
 * values fit row-based content, and `LazyItemScope` values fit lazy-list items.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Shared stateless composable content used by the tags screen.
object `ComposableSingletons$MasterTagsScreenKt` {
    /**
     * The contentDescription is what accessibility services announce for the icon; passing null
     * instead would mark it as decorative.
     */
    internal val `lambda$795833815`: @Composable () -> Unit = {
        Icon(Icons.Default.Refresh, contentDescription = "Обновить теги")
    }

    internal val `lambda$834814990`: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "Создать тег")
    }

    /**
     * Uses the same Refresh icon as lambda$795833815 but a different description, so screen
     * readers can tell the two refresh actions apart.
     */
    internal val `lambda$_392711666`: @Composable () -> Unit = {
        Icon(Icons.Default.Refresh, contentDescription = "Обновить использование")
    }

    internal val `lambda$_1586508155`: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, contentDescription = "Редактировать тег")
    }

    internal val `lambda$1477166598`: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, contentDescription = "Удалить тег")
    }

    /**
     * The `RowScope` receiver matches the content slot of Material3 buttons, which place their
     * children in a Row.
     */
    internal val `lambda$_1731760362`: @Composable RowScope.() -> Unit = {
        Text("Отменить изменения")
    }

    internal val `lambda$_1204366312`: @Composable RowScope.() -> Unit = {
        Text("Продолжить")
    }

    internal val `lambda$952892701`: @Composable () -> Unit = {
        Text("Отменить изменения?")
    }

    internal val `lambda$1216589726`: @Composable () -> Unit = {
        Text("Изменения тега ещё не сохранены.")
    }

    internal val `lambda$_62631199`: @Composable () -> Unit = {
        Text("Поиск по названию и описанию")
    }

    internal val `lambda$_1235598716`: @Composable () -> Unit = {
        Text("По названию")
    }

    internal val `lambda$1446995181`: @Composable () -> Unit = {
        Text("По использованию")
    }

    internal val `lambda$2116029494`: @Composable RowScope.() -> Unit = {
        Text("Повторить")
    }

    internal val `lambda$_1480367783`: @Composable RowScope.() -> Unit = {
        Text("Создать тег")
    }

    /**
     * Called without a progress value, this LinearProgressIndicator is indeterminate, and
     * fillMaxWidth stretches it across the whole list item.
     */
    internal val `lambda$_642055383`: @Composable LazyItemScope.() -> Unit = {
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }

    internal val `lambda$1956186976`: @Composable LazyItemScope.() -> Unit = {
        Text("Сведения об использовании пока не загружены. Обновите карточку.")
    }

    internal val `lambda$1599613773`: @Composable () -> Unit = {
        Text("Название")
    }

    internal val `lambda$_771203098`: @Composable RowScope.() -> Unit = {
        Text("Выбрать цвет")
    }

    /**
     * The #RRGGBB format appears only as label text; nothing in this lambda checks the value that
     * is entered.
     */
    internal val `lambda$1715578319`: @Composable () -> Unit = {
        Text("Цвет #RRGGBB")
    }

    internal val `lambda$1571674268`: @Composable () -> Unit = {
        Text("Пустое поле — без цвета")
    }

    internal val `lambda$1773560592`: @Composable () -> Unit = {
        Text("Описание")
    }

    internal val `lambda$1703469181`: @Composable RowScope.() -> Unit = {
        Text("Отмена")
    }

    internal val `lambda$1984168551`: @Composable RowScope.() -> Unit = {
        Text("Закрыть")
    }

    /**
     * Like the other receiver-less lambdas, this title fits any plain `() -> Unit` slot.
     */
    internal val `lambda$1030832256`: @Composable () -> Unit = {
        Text("Цвет тега")
    }
}
