/*
 * The two actions a draft can apply to an existing message.
 */
package ru.norvotix.messages.feature.chat.data

enum class MessageActionKind {
    EDIT,
    DELETE,
}
