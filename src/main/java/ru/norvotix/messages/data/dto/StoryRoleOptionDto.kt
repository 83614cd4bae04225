/*
 * Describes one role that can be chosen in a story.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson fills name from full_name, or from character_name as an alternate key.
 */
data class StoryRoleOptionDto(
    val id: Long,
    @SerializedName(value = "full_name", alternate = ["character_name"]) val name: String?
)
