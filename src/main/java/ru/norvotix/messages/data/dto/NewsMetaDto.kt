/*
 * Carries page numbers read from the snake_case keys current_page and last_page.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class NewsMetaDto(
    @SerializedName("current_page") val currentPage: Int,
    @SerializedName("last_page") val lastPage: Int,
)
