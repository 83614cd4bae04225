/*
 * Closed set of three modes: list, detail and edit, with no data.
 */
package ru.norvotix.messages.feature.master

enum class TagMode {
    LIST,
    DETAIL,
    EDIT,
}
