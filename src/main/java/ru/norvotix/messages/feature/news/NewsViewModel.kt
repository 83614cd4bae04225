/*
 * Keeps the news screen state in one StateFlow and fills it from the repository, starting with
 * page 1 on construction. Each loadNews call marks loading in viewModelScope, then either stores
 * the fetched page or records the error message. Selecting or clearing a post changes only
 * selectedPost and does not depend on loading.
 */
package ru.norvotix.messages.feature.news

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.news.data.NewsItem
import ru.norvotix.messages.feature.news.data.NewsRepository

@HiltViewModel
class NewsViewModel @Inject constructor(
    private val repository: NewsRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(NewsUiState())
    val uiState: StateFlow<NewsUiState> = _uiState.asStateFlow()

    init {
        loadNews(page = 1)
    }

    fun loadNews(page: Int) {
        viewModelScope.launch {
            // Clears any earlier error so a retry does not keep showing an old message while the
            // request is in flight.
            _uiState.update { it.copy(isLoading = true, error = null) }
            // Success replaces the news list instead of appending to it, so the list holds only
            // the most recently fetched page.
            when (val result = repository.getNews(page)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        isLoading   = false,
                        news        = result.data.items,
                        currentPage = result.data.currentPage,
                        lastPage    = result.data.lastPage,
                    )
                }
                is AppResult.Error -> _uiState.update {
                    // The previously shown items and page numbers stay as they were; only the flag
                    // and the message change.
                    it.copy(isLoading = false, error = result.message)
                }
            }
        }
    }

    fun selectPost(post: NewsItem) {
        _uiState.update { it.copy(selectedPost = post) }
    }

    fun clearSelection() {
        _uiState.update { it.copy(selectedPost = null) }
    }
}
