package ru.norvotix.messages.core.network

import com.google.gson.Gson
import retrofit2.Response
import ru.norvotix.messages.data.dto.ValidationErrorDto

/**
 * Reads the server's error body ({"message": ..., "errors": {field: [..]}}): the field errors,
 * one a line, else the message, else the fallback (also for an empty or unreadable body).
 */
object ApiErrorMapper {
    private val gson = Gson()

    fun message(response: Response<*>, fallback: String): String {
        val body = try {
            response.errorBody()?.string()?.let { gson.fromJson(it, ValidationErrorDto::class.java) }
        } catch (_: Exception) {
            null
        } ?: return fallback
        val fieldErrors = body.errors.orEmpty().values.flatMap { it.orEmpty() }.filter { it.isNotBlank() }
        return when {
            fieldErrors.isNotEmpty() -> fieldErrors.joinToString("\n")
            !body.message.isNullOrBlank() -> body.message
            else -> fallback
        }
    }
}
