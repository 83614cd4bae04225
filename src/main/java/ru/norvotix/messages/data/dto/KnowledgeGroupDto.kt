/*
 * Holds one knowledge group from JSON; only description is declared nullable.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class KnowledgeGroupDto(
    val id: Long,
    val name: String,
    val description: String?,
    val order: Int,
    @SerializedName("is_active") val isActive: Boolean
)
