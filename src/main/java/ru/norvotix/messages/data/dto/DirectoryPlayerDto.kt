/*
 * Holds one player record from JSON; its Long id has the same type as the entries in a character
 * record's playerIds, and caseId, phone and socials may be null.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class DirectoryPlayerDto(
    val id: Long,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("case_id") val caseId: Long?,
    val name: String,
    @SerializedName("account_name") val accountName: String,
    val email: String,
    val phone: String?,
    val socials: String?,
    @SerializedName("role_type") val roleType: String,
    @SerializedName("character_ids") val characterIds: List<String>
)
