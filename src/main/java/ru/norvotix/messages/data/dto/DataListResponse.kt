/*
 * Wraps a JSON body whose list of items sits under its data key.
 */
package ru.norvotix.messages.data.dto

data class DataListResponse<T>(
    val data: List<T>
)
