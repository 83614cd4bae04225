package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field may be null; Gson leaves a null field out of the body, so the server reports it as
 * missing.
 */
data class ChangePasswordRequestDto(
    @SerializedName("current_password") val currentPassword: String?,
    val password: String?,
    @SerializedName("password_confirmation") val passwordConfirmation: String?
)
