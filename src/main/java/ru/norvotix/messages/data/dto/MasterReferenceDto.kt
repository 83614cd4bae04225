/*
 * Holds one reference record decoded from JSON by Gson. Snake_case keys map onto camelCase
 * properties through SerializedName, and npcs_list and usage_count also accept the alternate keys
 * npcsList and itemables_count. Every property except id is nullable, so a key that is missing or
 * null in the payload leaves that property null. Nested names, participants and usages decode into
 * their own small DTO types.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The npcs property stays a raw JsonElement, so it accepts an object, an array or a primitive
 * without a fixed shape. The usages property groups ReferenceUsageDto lists under string keys
 * taken straight from the JSON object.
 */
data class MasterReferenceDto(
    val id: Long,
    val name: String?,
    val title: String?,
    val description: String?,
    val classification: String?,
    @SerializedName("human_disease") val humanDisease: String?,
    val chakra: String?,
    val sin: String?,
    @SerializedName("organ_localization") val organLocalization: String?,
    @SerializedName("induced_disease") val inducedDisease: String?,
    @SerializedName("disease_description") val diseaseDescription: String?,
    @SerializedName("disease_symptoms") val diseaseSymptoms: String?,
    @SerializedName("roleplay_recommendations") val roleplayRecommendations: String?,
    val aspects: String?,
    val notes: String?,
    @SerializedName("present_at_game") val presentAtGame: Boolean?,
    @SerializedName("ambiance_description") val ambianceDescription: String?,
    @SerializedName("ambiance_presence") val ambiancePresence: String?,
    @SerializedName("technical_description") val technicalDescription: String?,
    @SerializedName("location_note") val locationNote: String?,
    @SerializedName("delivery_responsible") val deliveryResponsible: String?,
    val appearance: String?,
    val content: String?,
    val resources: String?,
    val npcs: JsonElement?,
    @SerializedName("npcs_list", alternate = ["npcsList"]) val npcsList: List<ReferenceNameDto>?,
    @SerializedName("participants_count") val participantsCount: Int?,
    val participants: List<ReferenceParticipantDto>?,
    val tags: List<ReferenceNameDto>?,
    val locations: List<ReferenceNameDto>?,
    val items: List<ReferenceNameDto>?,
    val usages: Map<String, List<ReferenceUsageDto>>?,
    @SerializedName("usage_count", alternate = ["itemables_count"])
    val usageCount: Int? = null
)
