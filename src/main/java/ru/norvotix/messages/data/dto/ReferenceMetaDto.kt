/*
 * Paging metadata, with Gson mapping the snake_case page keys; total may be null.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class ReferenceMetaDto(
    @SerializedName("current_page") val currentPage: Int,
    @SerializedName("last_page") val lastPage: Int,
    val total: Int?
)
