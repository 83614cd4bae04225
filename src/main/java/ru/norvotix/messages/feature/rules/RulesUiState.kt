/*
 * One immutable snapshot of the rules screen; isLoading defaults to true, so a fresh state reads
 * as loading.
 */
package ru.norvotix.messages.feature.rules

import ru.norvotix.messages.feature.rules.data.RulesGroup
import ru.norvotix.messages.feature.rules.data.RulesSectionDetail

data class RulesUiState(
    val isLoading: Boolean = true,
    val groups: List<RulesGroup> = emptyList(),
    val selectedDetail: RulesSectionDetail? = null,
    val error: String? = null,
)
