/*
 * Five relation kinds, each with a Russian label and a path string.
 */
package ru.norvotix.messages.feature.master.data

enum class ReferenceRelation(val label: String, val path: String) {
    /**
     * Path is players here, not the lowercased constant name as elsewhere.
     */
    PARTICIPANTS("Участники", "players"),
    TAGS("Теги", "tags"),
    LOCATIONS("Локации", "locations"),
    ITEMS("Предметы", "items"),
    NPCS("НПС", "npcs")
}
