/*
 * Holds message contacts split into two lists, doctors and patients.
 */
package ru.norvotix.messages.feature.chat.data

data class MessageContacts(
    val doctors: List<MessageContact>,
    val patients: List<MessageContact>,
)
