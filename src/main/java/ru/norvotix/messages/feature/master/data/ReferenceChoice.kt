package ru.norvotix.messages.feature.master.data

/**
 * Label keys are trimmed and lowercased, so " Foo" and "foo" share a key.
 */
data class ReferenceChoice(val id: Long?, val label: String, val type: String? = null, val legacyKey: String? = null) {
    // Legacy key wins, then "type:id", then the bare id, else a key built from the label.
    val key: String get() = legacyKey ?: "${type}:$id".takeIf { type != null } ?: id?.toString() ?: "new:${label.trim().lowercase()}"
}
