/*
 * Renders the master panel: it reads a title, a subtitle and an item list from MasterViewModel's
 * state and shows each item as a row inside one card. Each row's id picks both its icon, through
 * iconForMasterItem, and its click target. Five ids open the rules manager with a specific
 * RuleManagerKind, eight call their own navigation callbacks, and any other id is resolved as a
 * reference path. Disabled items get no click handler and a dimmed label, and all navigation is
 * left to the caller's callbacks.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Label
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PersonSearch
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.ViewModule
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ru.norvotix.messages.core.design.component.AppListCard
import ru.norvotix.messages.core.design.component.AppListRow
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppSectionHeader
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.master.MasterViewModel
import ru.norvotix.messages.feature.master.data.MasterReferenceKind
import ru.norvotix.messages.feature.master.data.RuleManagerKind

/**
 * Every navigation parameter is a callback supplied by the caller, so this screen never navigates
 * by itself; the view model defaults to the Hilt-provided instance.
 */
@Composable
fun MasterPanelScreen(
    onOpenRules: (RuleManagerKind) -> Unit,
    onOpenTasks: () -> Unit,
    onOpenThreads: () -> Unit,
    onOpenCases: () -> Unit,
    onOpenCaseStats: () -> Unit,
    onOpenRoles: () -> Unit,
    onOpenPublicRoleCards: () -> Unit,
    onOpenTagWiki: () -> Unit,
    onOpenDirectory: () -> Unit,
    onOpenReference: (MasterReferenceKind) -> Unit,
    onBack: () -> Unit,
    viewModel: MasterViewModel = hiltViewModel(),
) {
    // Collecting the flow here makes the screen recompose whenever title, subtitle or items
    // change.
    val uiState by viewModel.uiState.collectAsState()

    AppScreenScaffold(
        topBar = {
            AppTopBar(
                mode = TopBarMode.Title(
                    title = uiState.title,
                    onBack = onBack,
                )
            )
        }
    ) {
        // The same uiState.title appears both in the top bar and as the section header.
        AppSectionHeader(title = uiState.title)
        Text(
            text = uiState.subtitle,
            modifier = Modifier.padding(horizontal = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )

        AppListCard() {
            // The index is needed only to decide where dividers go.
            uiState.items.forEachIndexed { index, item ->
                AppListRow(
                    title = item.title,
                    icon = iconForMasterItem(item.id),
                    subtitle = item.subtitle,
                    trailing = {
                        Text(
                            text = if (item.enabled) "→" else "скоро",
                            color = if (item.enabled) {
                                // Enabled rows draw the arrow in the primary colour; disabled rows
                                // fall through to the dimmed branch below.
                                MaterialTheme.colorScheme.primary
                            } else {
                                // An alpha of 0.4 fades the "скоро" label so it reads as inactive
                                // next to enabled rows.
                                MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
                            },
                            style = MaterialTheme.typography.labelSmall,
                        )
                    },
                    onClick = if (item.enabled) {
                        // Each rules branch wraps its lambda in remember keyed on onOpenRules, so
                        // the same instance survives recomposition until the callback changes. The
                        // eight direct callbacks are passed through as they are.
                        when (item.id) {
                            "knowledge-groups" -> remember(onOpenRules) { { onOpenRules(RuleManagerKind.KNOWLEDGE) } }
                            "rules-sections" -> remember(onOpenRules) { { onOpenRules(RuleManagerKind.SECTIONS) } }
                            "about" -> remember(onOpenRules) { { onOpenRules(RuleManagerKind.ABOUT) } }
                            "lore" -> remember(onOpenRules) { { onOpenRules(RuleManagerKind.LORE) } }
                            "news" -> remember(onOpenRules) { { onOpenRules(RuleManagerKind.NEWS) } }
                            "roles_mgmt" -> onOpenRoles
                            "case_stats" -> onOpenCaseStats
                            "public_roles" -> onOpenPublicRoleCards
                            "tags" -> onOpenTagWiki
                            "chats" -> onOpenThreads
                            "directory" -> onOpenDirectory
                            "tasks" -> onOpenTasks
                            "surveys" -> onOpenCases
                            // Any other id is treated as a reference path
                            else -> remember(item, onOpenReference) {
                                { MasterReferenceKind.fromPath(item.id)?.let { onOpenReference(it) } }
                            }
                        }
                    } else {
                        // A null onClick is what marks the row as disabled; the id is never looked
                        // at in this case.
                        null
                    },
                )
                // This draws a divider only between rows. With three items lastIndex is 2, so
                // dividers follow rows 0 and 1 but not row 2. An empty list gives lastIndex -1, so
                // no rows and no dividers are drawn.
                if (index < uiState.items.lastIndex) {
                    // The divider is inset by 16dp and uses a faint white line at alpha 0.06.
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = Color.White.copy(alpha = 0.06f),
                    )
                }
            }
        }

        // Adds bottom spacing after the card.
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Maps a row id to its icon, and any id not listed falls back to Folder. Ids such as "stories",
 * "demons", "npcs", "items" and "locations" have icons here but no branch of their own in the
 * click when. For "npcs", the row shows PersonSearch, and its click passes "npcs" to
 * MasterReferenceKind.fromPath. If that returns null, the ?.let skips onOpenReference and the
 * click does nothing.
 */
private fun iconForMasterItem(id: String): ImageVector = when (id) {
    "knowledge-groups" -> Icons.Default.School
    "rules-sections" -> Icons.Default.MenuBook
    "about" -> Icons.Default.Info
    "lore" -> Icons.Default.Public
    "news" -> Icons.Default.Newspaper
    "roles_mgmt" -> Icons.Default.ManageAccounts
    "tags" -> Icons.Default.Label
    "directory" -> Icons.Default.People
    "tasks" -> Icons.Default.Checklist
    "chats" -> Icons.AutoMirrored.Filled.Chat
    "case_stats" -> Icons.Default.BarChart
    "surveys" -> Icons.AutoMirrored.Filled.Assignment
    "stories" -> Icons.Default.AutoStories
    "demons" -> Icons.Default.Psychology
    "npcs" -> Icons.Default.PersonSearch
    "items" -> Icons.Default.Inventory2
    "locations" -> Icons.Default.Place
    "public_roles" -> Icons.Default.ViewModule
    else -> Icons.Default.Folder
}
