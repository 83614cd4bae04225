/*
 * Shows the roles screen from the view model's UI state, either as a full-screen detail view or as
 * a scaffolded list. When a detail is selected it replaces the whole scaffold, and its back action
 * clears the selection in the view model. Otherwise the scaffold shows loading, error, empty or
 * list content. The list groups roles by department, with a header item per group followed by one
 * tile per role. Tapping a tile passes the role to selectRole, and iconForDept picks each tile's
 * icon from its department text.
 */
package ru.norvotix.messages.feature.roles.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.roles.RolesViewModel
import ru.norvotix.messages.feature.roles.data.CharacterRole
import ru.norvotix.messages.ui.component.content.ContentDetailScreen
import ru.norvotix.messages.ui.component.content.ContentListTile

/**
 * Экран ролей — сетка персонажей, объединённая с просмотром деталей.
 */
@Composable
fun RolesScreen(
    onBack: (() -> Unit)? = null,
    viewModel: RolesViewModel = hiltViewModel(),
) {
    // The by-delegate reads the latest value, and collectAsState recomposes the screen on every
    // new uiState emission.
    val state by viewModel.uiState.collectAsState()

    // Returning early hides the top bar, so the caller's onBack is not reachable here. Back goes
    // to clearSelection instead, and the !! is needed because a delegated property cannot be
    // smart-cast.
    if (state.selectedDetail != null) {
        ContentDetailScreen(detail = state.selectedDetail!!, onBack = { viewModel.clearSelection() })
        return
    }

    AppScreenScaffold(
        topBar = {
            AppTopBar(mode = TopBarMode.Title("Сетка ролей", onBack = onBack))
        },
        scrollable = false,
    ) {
        // Branches are checked in order, so loading wins over an error, and an error hides any
        // roles already in state.
        when {
            state.isLoading -> AppLoadingState()
            state.error != null -> AppErrorState(
                message = state.error!!,
                onRetry = viewModel::loadList,
            )
            // The empty check runs only when not loading and with no error.
            state.roles.isEmpty() -> AppEmptyState(
                title = "Роли не найдены",
            )
            else -> {
                // Roles without a department are collected under a common group
                val roleGroups = state.roles.groupBy { it.department ?: "Прочее" }
                // groupBy keeps departments in first-appearance order and roles in list order. For
                // example, departments [A, null, A] give group A with two roles, then the fallback
                // group with one.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Only tiles get keys, so role ids must be unique across all groups, not just
                    // within one.
                    roleGroups.forEach { (dept, roles) ->
                        item {
                            Text(
                                text = dept.uppercase(),
                                style = MaterialTheme.typography.labelLarge.copy(
                                    letterSpacing = 1.sp,
                                ),
                                color = MaterialTheme.colorScheme.primary,
                                modifier = Modifier.padding(top = 12.dp, bottom = 2.dp, start = 4.dp),
                            )
                        }
                        // The icon is chosen from the raw department, so a role in the fallback
                        // group gets Person.
                        items(roles, key = { it.id }) { role: CharacterRole ->
                            ContentListTile(
                                title = role.title,
                                subtitle = role.roleTypeLabel,
                                icon = iconForDept(role.department),
                                onClick = { viewModel.selectRole(role) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The first matching case-insensitive substring wins, so a department containing both the surgery
 * and therapy stems gets Science. Null or unmatched text gets Person.
 */
private fun iconForDept(dept: String?): ImageVector = when {
    dept == null -> Icons.Default.Person
    dept.contains("хирург", ignoreCase = true) -> Icons.Default.Science
    dept.contains("терап", ignoreCase = true) -> Icons.Default.Visibility
    dept.contains("психиатр", ignoreCase = true) -> Icons.Default.Psychology
    else -> Icons.Default.Person
}
