/*
 * Maps one rules record read by Gson, with snake_case JSON keys bound through SerializedName.
 * Every field except id is nullable and defaults to null, so a record can be built from only its
 * id. The record also nests itself through group, so a rules group and its member rules share this
 * one shape.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Related items come in two forms side by side: knowledge groups and players each have an id list
 * and a list of full objects. Separate count fields cover sections, rules sections and players.
 */
data class MasterRulesRecordDto(
    val id: Long,
    val name: String? = null,
    val title: String? = null,
    val slug: String? = null,
    val description: String? = null,
    val content: String? = null,
    val order: Int? = null,
    val status: String? = null,
    @SerializedName("rules_group_id") val rulesGroupId: Long? = null,
    val group: MasterRulesRecordDto? = null,
    @SerializedName("access_mode") val accessMode: String? = null,
    @SerializedName("knowledge_group_ids") val knowledgeGroupIds: List<Long>? = null,
    @SerializedName("knowledge_groups") val knowledgeGroups: List<KnowledgeGroupDto>? = null,
    @SerializedName("is_active") val isActive: Boolean? = null,
    @SerializedName("player_ids") val playerIds: List<Long>? = null,
    val players: List<RuleOptionDto>? = null,
    @SerializedName("sections_count") val sectionsCount: Int? = null,
    @SerializedName("players_count") val playersCount: Int? = null,
    @SerializedName("rules_sections_count") val rulesSectionsCount: Int? = null,
    @SerializedName("published_at") val publishedAt: String? = null,
    val image: NewsImageDto? = null
)
