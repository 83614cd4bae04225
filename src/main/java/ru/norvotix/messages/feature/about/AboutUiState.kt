package ru.norvotix.messages.feature.about

import ru.norvotix.messages.feature.about.data.AboutDetail
import ru.norvotix.messages.feature.about.data.AboutItem

data class AboutUiState(
    val isLoading: Boolean = false,
    val items: List<AboutItem> = emptyList(),
    val selectedDetail: AboutDetail? = null,
    val error: String? = null,
)
