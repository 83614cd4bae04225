/*
 * Holds prebuilt composable blocks for the master public roles screen: plain texts for dialog
 * titles, bodies and field labels, icons with accessibility descriptions, and button labels. Each
 * field is built once by composableLambdaInstance with a fixed integer key, then cast to a plain
 * function type so callers pass a Composer and an Int, plus a RowScope for the button-label
 * variants. None of the blocks reads outside state, so one shared instance can serve every
 * composition.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Static composable lambdas used by MasterPublicRolesScreen; keys must stay stable.
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsMasterPublicRolesScreenKt {
    /**
     * The key passed in matches the digits in the field name. tracked = false means the lambda
     * keeps no recompose scopes of its own, which fits a block whose content never changes.
     */
    internal val `lambda$45027700`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 45027700,
        tracked = false,
        block = @Composable {
            // Body text warning that unsaved role changes will be lost. It shares this object with
            // the "Discard changes?" title and the discard and continue button labels below.
            Text(text = "Несохранённые изменения роли будут потеряны.")
        },
    ) as (Composer, Int) -> Unit

    /**
     * The content description gives screen readers the label "Refresh roles grid", since the icon
     * has no visible text.
     */
    internal val `lambda$1197039003`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 1197039003,
        tracked = false,
        block = @Composable {
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = "Обновить сетку ролей",
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * A leading underscore in the field name marks a negative key: lambda$_141527375 has key
     * -141527375. The RowScope parameter is ignored; its type only lets the lambda fill a
     * row-content slot such as a button's content.
     */
    internal val `lambda$_141527375`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = -141527375,
        tracked = false,
        block = @Composable { _: RowScope ->
            Text(text = "Отмена")
        },
    ) as (RowScope, Composer, Int) -> Unit

    internal val `lambda$253634820`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 253634820,
        tracked = false,
        block = @Composable {
            // The edit icon is described as "Edit role" for accessibility.
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = "Редактировать роль",
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * Button label "Close", shaped for a row-content slot like the other RowScope entries.
     */
    internal val `lambda$_368795263`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = -368795263,
        tracked = false,
        block = @Composable { _: RowScope ->
            Text(text = "Закрыть")
        },
    ) as (RowScope, Composer, Int) -> Unit

    internal val `lambda$_521114579`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -521114579,
        tracked = false,
        block = @Composable {
            // The delete icon is described as "Delete role" for accessibility.
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "Удалить роль",
            )
        },
    ) as (Composer, Int) -> Unit

    internal val `lambda$_531293077`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -531293077,
        tracked = false,
        block = @Composable {
            Text(text = "Описание роли")
        },
    ) as (Composer, Int) -> Unit

    /**
     * Same "Cancel" label as lambda$_141527375 but under its own key, so each use is a separate
     * instance. Two fields must never share a key.
     */
    internal val `lambda$_531750249`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = -531750249,
        tracked = false,
        block = @Composable { _: RowScope ->
            Text(text = "Отмена")
        },
    ) as (RowScope, Composer, Int) -> Unit

    internal val `lambda$540243708`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = 540243708,
        tracked = false,
        block = @Composable { _: RowScope ->
            Text(text = "Отменить изменения")
        },
    ) as (RowScope, Composer, Int) -> Unit

    internal val `lambda$_716853611`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -716853611,
        tracked = false,
        block = @Composable {
            // Title text "Discard changes?".
            Text(text = "Отменить изменения?")
        },
    ) as (Composer, Int) -> Unit

    internal val `lambda$_747333399`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -747333399,
        tracked = false,
        block = @Composable {
            // Field label "Display order".
            Text(text = "Порядок показа")
        },
    ) as (Composer, Int) -> Unit

    internal val `lambda$_798590699`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = -798590699,
        tracked = false,
        block = @Composable { _: RowScope ->
            Text(text = "Создать роль")
        },
    ) as (RowScope, Composer, Int) -> Unit

    internal val `lambda$_1078272564`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1078272564,
        tracked = false,
        block = @Composable {
            // Title text "Delete role?".
            Text(text = "Удалить роль?")
        },
    ) as (Composer, Int) -> Unit

    internal val `lambda$_1110036454`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1110036454,
        tracked = false,
        block = @Composable {
            // Field label "Department".
            Text(text = "Отделение")
        },
    ) as (Composer, Int) -> Unit

    internal val `lambda$1462986577`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = 1462986577,
        tracked = false,
        block = @Composable { _: RowScope ->
            Text(text = "Редактировать")
        },
    ) as (RowScope, Composer, Int) -> Unit

    internal val `lambda$1724210732`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 1724210732,
        tracked = false,
        block = @Composable {
            // Label "Full role text".
            Text(text = "Полный текст роли")
        },
    ) as (Composer, Int) -> Unit

    internal val `lambda$_1744546044`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1744546044,
        tracked = false,
        block = @Composable {
            // The add icon is described as "Create role", matching the text label of
            // lambda$_798590699.
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = "Создать роль",
            )
        },
    ) as (Composer, Int) -> Unit

    internal val `lambda$_1921692003`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1921692003,
        tracked = false,
        block = @Composable {
            // Placeholder or label text "Search role or department".
            Text(text = "Поиск роли или отделения")
        },
    ) as (Composer, Int) -> Unit

    internal val `lambda$_1984137104`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1984137104,
        tracked = false,
        block = @Composable {
            // Field label "Role name".
            Text(text = "Название роли")
        },
    ) as (Composer, Int) -> Unit

    internal val `lambda$2064006330`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = 2064006330,
        tracked = false,
        block = @Composable { _: RowScope ->
            Text(text = "Продолжить")
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Button label "Retry loading", shaped like the other RowScope entries for a button's content
     * slot.
     */
    internal val `lambda$2088265330`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = 2088265330,
        tracked = false,
        block = @Composable { _: RowScope ->
            Text(text = "Повторить загрузку")
        },
    ) as (RowScope, Composer, Int) -> Unit
}
