/*
 * Error body: one overall message plus a list of messages per field.
 */
package ru.norvotix.messages.data.dto

data class ValidationErrorDto(
    val message: String?,
    val errors: Map<String, List<String>>?
)
