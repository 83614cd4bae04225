/*
 * Lists the card kinds, each with its API path segment and its plural and singular labels;
 * fromPath maps a path back to a kind, or null if none matches.
 */
package ru.norvotix.messages.feature.master.data

enum class MasterReferenceKind(val path: String, val title: String, val singular: String) {
    STORIES("stories", "Сюжеты", "Сюжет"),
    DEMONS("demons", "Н-явления", "Н-явление"),
    LOCATIONS("locations", "Локации", "Локация"),
    ITEMS("items", "Предметы", "Предмет"),
    NPCS("npcs", "НПС", "НПС");

    companion object {
        fun fromPath(value: String?): MasterReferenceKind? = entries.find { it.path == value }
    }
}
