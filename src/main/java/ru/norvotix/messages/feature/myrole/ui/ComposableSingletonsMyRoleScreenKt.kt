/*
 * Holds the fixed pieces of the "my role" screen UI as composable lambdas stored in the fields of
 * one object, so each lambda is built once when the object loads and the same instance is reused
 * on every recomposition. Both card bodies stack a primary-coloured title over a muted description
 * inside a Column padded by spaceMd. The top bar lambda shows a title-mode AppTopBar, and the two
 * RowScope lambdas supply button labels. The fields are `var` with @JvmField, so Java can read
 * them as plain fields and they can be reassigned.
 */
package ru.norvotix.messages.feature.myrole.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.core.design.theme.spaceMd

internal object ComposableSingletonsMyRoleScreenKt {
    @JvmField
    @Suppress("LambdaIsNotComposable")
    var patientApplicationCard: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(spaceMd)) {
            // The title and the description share the card's spaceMd padding, and the description
            // adds 6.dp on top to separate it from the title.
            Text(
                text = "Анкета пациента",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.primary,
            )
            Text(
                text = "Перейти к анкете персонажа для роли пациента.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 6.dp),
            )
        }
    }

    /**
     * Same layout as the patient card with only the two strings changed, so a style change must be
     * made in both.
     */
    @JvmField
    @Suppress("LambdaIsNotComposable")
    var doctorApplicationCard: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(spaceMd)) {
            Text(
                text = "Анкета врача",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.primary,
            )
            Text(
                text = "Заполнить анкету игрока и персонажа для роли врача.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 6.dp),
            )
        }
    }

    @JvmField
    @Suppress("LambdaIsNotComposable")
    var myRoleTopBar: @Composable () -> Unit = {
        AppTopBar(
            mode = TopBarMode.Title(title = "Моя роль"),
        )
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, so this lambda can be
     * passed straight in as a button's content.
     */
    @JvmField
    @Suppress("LambdaIsNotComposable")
    var backToPickerButtonText: @Composable RowScope.() -> Unit = {
        Text("Назад к выбору")
    }

    @JvmField
    @Suppress("LambdaIsNotComposable")
    var deleteApplicationButtonText: @Composable RowScope.() -> Unit = {
        Text("Удалить анкету")
    }
}
