/*
 * The full content of one rules section; every field besides id and title may be null.
 */
package ru.norvotix.messages.feature.rules.data

data class RulesSectionDetail(
    val id: Long,
    val groupName: String?,
    val title: String,
    val description: String?,
    val content: String?,
    val imageUrl: String?,
    val publishedAt: String?,
)
