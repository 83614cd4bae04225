/*
 * Identifies an entity by id; name and title both default to null.
 */
package ru.norvotix.messages.data.dto

data class RoleLinkedEntityDto(
    val id: Long,
    val name: String? = null,
    val title: String? = null,
)
