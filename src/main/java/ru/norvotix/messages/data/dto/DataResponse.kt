/*
 * Wraps a JSON body whose single payload object sits under its data key.
 */
package ru.norvotix.messages.data.dto

data class DataResponse<T>(
    val data: T
)
