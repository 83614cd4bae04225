/*
 * Role relations, each pairing a display label with the JSON key payload writes its links under.
 */
package ru.norvotix.messages.feature.master.data

enum class RoleRelation(val label: String, val path: String) {
    STORIES("Сюжеты", "stories"),
    ITEMS("Предметы", "items"),
    LOCATIONS("Локации", "locations"),
    TAGS("Теги", "tags"),
    HOOKS("Персонажи для завязок", "players"),
}
