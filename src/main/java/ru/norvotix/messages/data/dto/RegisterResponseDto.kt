/*
 * Registration response; user is declared non-null, while message and token may be absent.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class RegisterResponseDto(
    val message: String?,
    val user: AuthUserDto,
    val token: String?,
    @SerializedName("email_verified") val emailVerified: Boolean
)
