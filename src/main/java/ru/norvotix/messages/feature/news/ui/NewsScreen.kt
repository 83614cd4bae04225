/*
 * Renders the news feed held in NewsViewModel.uiState and keeps no state of its own. When a post
 * is selected, its detail replaces the whole screen. Otherwise a scaffold shows one of four
 * states: loading, error, empty, or the current page as a list with a pager row. Every tap goes
 * back to the view model (selectPost, clearSelection, or loadNews with the page ±1), and the new
 * state arrives through uiState.
 */
package ru.norvotix.messages.feature.news.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.news.NewsViewModel
import ru.norvotix.messages.ui.component.content.ContentDetailScreen

/** Новости постранично; выбранная новость открывается поверх списка. */
@Composable
fun NewsScreen(
    viewModel: NewsViewModel,
    onBack: () -> Unit,
) {
    val state by viewModel.uiState.collectAsState()

    // The handler is enabled only while a post is selected, so the first system back press closes
    // the detail. With nothing selected, the press passes to the next enabled handler outside this
    // screen.
    BackHandler(state.selectedPost != null) { viewModel.clearSelection() }

    // Reading selectedPost into a local lets the compiler smart-cast it to non-null; a read
    // through the delegated state would not.
    val selected = state.selectedPost
    if (selected != null) {
        ContentDetailScreen(detail = selected, onBack = { viewModel.clearSelection() })
        // The early return keeps the list scaffold out of composition while the detail is shown.
        return
    }

    AppScreenScaffold(
        topBar = { AppTopBar(TopBarMode.Title("Новости", onBack)) },
        scrollable = false,
    ) {
        // The error is read once so both the full-screen branch and the inline line below use the
        // same value and smart-cast.
        val error = state.error
        // Branch order matters: isLoading wins over everything. For example, while moving from
        // page 2 to page 3 the spinner replaces page 2's posts even though news is not empty.
        when {
            state.isLoading -> AppLoadingState()
            // A failed page change keeps the previous page, so the error replaces only an empty list.
            error != null && state.news.isEmpty() -> AppErrorState(error, { viewModel.loadNews(state.currentPage) })
            // Reached only with no error and an empty list, so an empty page that loaded fine is
            // not shown as a failure.
            state.news.isEmpty() -> AppEmptyState(title = "Новостей пока нет")
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // An error with posts still present appears as a small first item above them, and
                // the posts stay tappable.
                if (error != null) {
                    item {
                        Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    }
                }
                // Keying by id keeps item identity stable across recompositions. Ids must be
                // unique within a page, because LazyColumn rejects duplicate keys.
                items(state.news, key = { it.id }) { post ->
                    AppCard(onClick = { viewModel.selectPost(post) }, contentPadding = PaddingValues(14.dp)) {
                        Text(
                            post.title,
                            color = MaterialTheme.colorScheme.onBackground,
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                        )
                        // A null, empty or whitespace-only description adds no row, so the card
                        // holds just the title and maybe the date.
                        if (!post.description.isNullOrBlank()) {
                            Text(
                                post.description,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        if (post.publishedAt != null) {
                            // Only the first ten characters of publishedAt are shown; a string of
                            // ten or fewer characters is shown whole.
                            Text(
                                post.publishedAt.take(10),
                                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
                // The pager row appears only when there is more than one page; lastPage of 1 or
                // less hides it.
                if (state.lastPage > 1) {
                    item {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Disabled on page 1, so this button never asks loadNews for page 0.
                            TextButton(
                                onClick = { viewModel.loadNews(state.currentPage - 1) },
                                enabled = state.currentPage > 1,
                            ) { Text("Назад") }
                            Text(
                                "Страница ${state.currentPage} из ${state.lastPage}",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelMedium,
                            )
                            // Disabled on the last page; on page 3 of 3 only "Назад" can be
                            // tapped.
                            TextButton(
                                onClick = { viewModel.loadNews(state.currentPage + 1) },
                                enabled = state.currentPage < state.lastPage,
                            ) { Text("Далее") }
                        }
                    }
                }
            }
        }
    }
}
