/*
 * Holds one Android release record parsed by Gson, with @SerializedName mapping snake_case JSON
 * keys onto camelCase properties. The properties available and sha256 carry no annotation, so they
 * match JSON keys of the same name.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * minimumSupportedVersionCode, sizeBytes, sha256 and publishedAt are nullable, so they may be
 * null. updateAvailable is a flag separate from available.
 */
data class AndroidReleaseDto(
    @SerializedName("app_name")
    val appName: String,
    @SerializedName("package_name")
    val packageName: String,
    @SerializedName("version_name")
    val versionName: String,
    @SerializedName("version_code")
    val versionCode: Int,
    @SerializedName("minimum_supported_version_code")
    val minimumSupportedVersionCode: Int?,
    @SerializedName("apk_file_name")
    val apkFileName: String,
    @SerializedName("download_url")
    val downloadUrl: String,
    val available: Boolean,
    @SerializedName("size_bytes")
    val sizeBytes: Long?,
    val sha256: String?,
    @SerializedName("published_at")
    val publishedAt: String?,
    @SerializedName("release_notes")
    val releaseNotes: List<String> = emptyList(),
    @SerializedName("update_available")
    val updateAvailable: Boolean
)
