/*
 * Converts MyRoleDraft objects to and from JSON with Gson. Encoding is a direct Gson dump.
 * Decoding first parses a JSON tree and rewrites the three disease fields of the
 * patientApplication object into arrays, and only then maps the patched tree onto MyRoleDraft.
 */
package ru.norvotix.messages.feature.myrole.data

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser

object MyRoleDraftJson {
    private val gson = Gson()

    fun encode(draft: MyRoleDraft): String = gson.toJson(draft)

    fun decode(json: String): MyRoleDraft {
        val root = JsonParser.parseString(json).asJsonObject
        // Older drafts stored disease lists as a single delimited string
        root.getAsJsonObject("patientApplication")?.let { patient ->
            listOf("diseasesH1", "diseasesH2", "diseasesH3").forEach { key ->
                val element = patient.get(key)
                // A missing or null key becomes an empty array, so Gson yields an empty list for
                // it. Elements that are neither null nor strings, such as existing arrays, are
                // left untouched.
                if (element == null || element.isJsonNull) {
                    patient.add(key, JsonArray())
                } else if (element.isJsonPrimitive && element.asJsonPrimitive.isString) {
                    val arr = JsonArray()
                    splitLegacyDiseases(element.asString).forEach { arr.add(it) }
                    patient.add(key, arr)
                }
            }
        }
        return gson.fromJson(root, MyRoleDraft::class.java)
    }

    // Splits on ';' and newlines, and on ',' only outside parentheses
    private fun splitLegacyDiseases(value: String): List<String> {
        val parts = mutableListOf<String>()
        var start = 0
        // depth counts open parentheses. It is clamped at zero so that a stray ')' cannot push it
        // negative and make later top-level commas stop splitting.
        var depth = 0
        var i = 0
        while (i < value.length) {
            val c = value[i]
            when (c) {
                '(' -> depth++
                ')' -> depth = (depth - 1).coerceAtLeast(0)
                ',' -> if (depth == 0) {
                    parts.add(value.substring(start, i).trim())
                    start = i + 1
                }
                ';', '\n' -> {
                    parts.add(value.substring(start, i).trim())
                    start = i + 1
                }
            }
            i++
        }
        // The tail after the last separator is always added. For example, "Flu, Asthma (mild,
        // chronic);;Flu" yields ["Flu", "Asthma (mild, chronic)"]: the empty piece between the
        // semicolons is filtered out, and distinct drops the repeated "Flu".
        parts.add(value.substring(start).trim())
        return parts.filter { it.isNotEmpty() }.distinct()
    }
}
