package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * DTO авторизованного пользователя.
 */
data class AuthUserDto(
    val id: Long,
    val name: String,
    val email: String,
    @SerializedName("email_verified_at") val emailVerifiedAt: String?,
    val roles: List<String>
)
