/*
 * Registration request body; Gson writes passwordConfirmation under the password_confirmation key.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class RegisterRequestDto(
    val name: String,
    val email: String,
    val password: String,
    @SerializedName("password_confirmation") val passwordConfirmation: String
)
