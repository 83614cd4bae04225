package ru.norvotix.messages.feature.roles.data

/**
 * Полная роль персонажа (деталь).
 */
data class CharacterRoleDetail(
    val id: Long,
    val title: String,
    val department: String?,
    val roleType: String?,
    val roleTypeLabel: String?,
    val description: String?,
    val content: String?,
)
