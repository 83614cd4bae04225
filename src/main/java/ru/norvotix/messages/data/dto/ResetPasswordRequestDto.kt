/*
 * Password reset request body carrying the reset token, email and new password with its
 * confirmation.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class ResetPasswordRequestDto(
    val token: String,
    val email: String,
    val password: String,
    @SerializedName("password_confirmation") val passwordConfirmation: String
)
