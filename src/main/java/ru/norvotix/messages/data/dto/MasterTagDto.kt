/*
 * Carries one tag read by Gson, with usage_count bound by SerializedName and usages grouped in
 * lists under string keys.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class MasterTagDto(
    val id: Long,
    val name: String,
    val slug: String?,
    val color: String?,
    val description: String?,
    @SerializedName("usage_count") val usageCount: Int? = null,
    val usages: Map<String, List<ReferenceUsageDto>>? = null
)
