/*
 * Carries one section's full detail. Gson maps the snake_case keys rules_group_id, group_name and
 * published_at onto these properties. Every field except id and title is nullable.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class RulesSectionDetailDto(
    val id: Long,
    @SerializedName("rules_group_id") val groupId: Long?,
    @SerializedName("group_name") val groupName: String?,
    val title: String,
    val description: String?,
    val content: String?,
    val order: Int?,
    val image: NewsImageDto?,
    val status: String?,
    @SerializedName("published_at") val publishedAt: String?,
)
