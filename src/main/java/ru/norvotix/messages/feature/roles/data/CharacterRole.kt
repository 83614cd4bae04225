package ru.norvotix.messages.feature.roles.data

/**
 * Роль персонажа (краткий вид для списка).
 */
data class CharacterRole(
    val id: Long,
    val title: String,
    val department: String?,
    val roleType: String?,
    val roleTypeLabel: String?,
)
