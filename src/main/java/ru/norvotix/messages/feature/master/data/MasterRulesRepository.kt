package ru.norvotix.messages.feature.master.data

import com.google.gson.JsonObject

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import ru.norvotix.messages.data.dto.MasterRulesRecordDto

/**
 * Flattens JSON into form fields: null becomes "", arrays become name[0], name[1] and so on, and
 * booleans become "1" or "0".
 */
fun ruleMultipartFields(payload: JsonObject, patch: Boolean): Map<String, RequestBody> {
    val fields = mutableMapOf<String, RequestBody>()
    fun put(name: String, value: String) {
        fields[name] = value.toRequestBody("text/plain; charset=utf-8".toMediaType())
    }
    // Multipart requests are sent as POST; the server reads the real method from "_method".
    if (patch) put("_method", "PATCH")
    payload.entrySet().forEach { (name, value) ->
        when {
            value.isJsonNull -> put(name, "")
            value.isJsonArray -> {
                // An empty array is still sent as one empty field, so the key stays present.
                if (value.asJsonArray.size() == 0) put(name, "")
                else value.asJsonArray.forEachIndexed { index, item -> put("$name[$index]", item.asString) }
            }
            value.isJsonPrimitive && value.asJsonPrimitive.isBoolean -> put(name, if (value.asBoolean) "1" else "0")
            else -> put(name, value.asString)
        }
    }
    return fields.toMap()
}

// Items from the new page replace existing ones with the same id, keeping their original position.
fun mergeRulePage(
    current: List<MasterRulesRecordDto>,
    page: List<MasterRulesRecordDto>
): List<MasterRulesRecordDto> =
    current.associateBy { it.id }.toMutableMap().apply {
        // Ids not yet present are appended at the end. An id repeated in current keeps only its
        // last record.
        page.forEach { item -> this[item.id] = item }
    }.values.toList()
