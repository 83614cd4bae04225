/*
 * Holds six nullable patient answers, a subset of AssignedPatientRoleDto without the id, role
 * link, disease or phenomenon fields.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class AssignedPatientRoleRequestDto(
    @SerializedName("full_name")
    val fullName: String?,
    val age: String?,
    val biography: String?,
    @SerializedName("infection_story")
    val infectionStory: String?,
    @SerializedName("valuable_item")
    val valuableItem: String?,
    val symptoms: String?
)
