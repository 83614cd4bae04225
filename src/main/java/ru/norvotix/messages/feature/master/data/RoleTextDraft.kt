/*
 * Holds an editable copy of a role section's text fields and relation links beside their
 * originals; changes and dirty are recomputed from that difference on every read, and reset
 * restores both originals.
 */
package ru.norvotix.messages.feature.master.data

data class RoleTextDraft(
    val section: MasterRoleSection,
    val original: Map<String, String>,
    val values: Map<String, String>,
    val originalLinks: Map<RoleRelation, List<ReferenceChoice>> = emptyMap(),
    val links: Map<RoleRelation, List<ReferenceChoice>> = originalLinks,
) {
    val changes: Map<String, String> get() = values.filter { (key, value) -> value != original[key] }
    val dirty: Boolean get() = changes.isNotEmpty() || RoleRelation.entries.any { it != RoleRelation.HOOKS && linksChanged(it) }
    /**
     * Keys that are not fields of this section's schema are ignored, and the same draft is
     * returned.
     */
    fun edit(key: String, value: String): RoleTextDraft = if (RoleTextSchema.fields(section).any { it.key == key }) copy(values = values + (key to value)) else this
    fun reset(): RoleTextDraft = copy(values = original, links = originalLinks)
}
