package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.core.design.component.AppHtmlContent
import ru.norvotix.messages.core.design.component.ReadOnlyFormField
import ru.norvotix.messages.feature.master.MasterPublicRolesState
import ru.norvotix.messages.feature.master.data.PublicRoleOptions

// Lays out the details of a public role in a scrollable list; shows nothing
// while no role is loaded.
@Composable
internal fun PublicRoleDetail(
    state: MasterPublicRolesState,
    onEdit: () -> Unit,
) {
    // With no role loaded, nothing is drawn, not even the edit button, so editing can't start from
    // an empty state.
    val original = state.original ?: return
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // A status message, when present, goes above the title.
        state.message?.let { message ->
            item { Text(message, color = MaterialTheme.colorScheme.primary) }
        }
        item {
            SelectionContainer {
                Text(original.title, style = MaterialTheme.typography.headlineSmall)
            }
        }
        item {
            ReadOnlyFormField(
                "Отделение",
                original.department.orEmpty()
            )
        }
        item {
            ReadOnlyFormField(
                "Тип",
                PublicRoleOptions.typeLabel(original.roleType)
            )
        }
        item {
            ReadOnlyFormField(
                "Порядок",
                original.order?.toString().orEmpty()
            )
        }
        // isVisible is nullable, so comparing with true makes a null value read as hidden rather
        // than shown.
        item {
            ReadOnlyFormField(
                "Видимость",
                if (original.isVisible == true) "Показывается на публичной странице" else "Скрыта с публичной страницы"
            )
        }
        item {
            ReadOnlyFormField(
                "Описание",
                original.description.orEmpty()
            )
        }
        // The heading and the HTML body share one item, so they scroll as a single unit and stay
        // together.
        item {
            Text("Полный текст роли", style = MaterialTheme.typography.titleSmall)
            AppHtmlContent(
                original.content.orEmpty(),
                modifier = Modifier.fillMaxWidth()
            )
        }
        item {
            Button(onClick = onEdit, modifier = Modifier.fillMaxWidth()) {
                Text("Редактировать")
            }
        }
    }
}
