/*
 * A pending edit or delete of one message, with editable text that starts as the message's own
 * text and an optional error.
 */
package ru.norvotix.messages.feature.chat.data

data class MessageActionDraft(
    val kind: MessageActionKind,
    val message: ChatMessage,
    val text: String = message.text,
    val error: String? = null,
) {
    fun validationError(): String? {
        // Deletes carry no text, so they always pass.
        if (kind == MessageActionKind.DELETE) return null
        return when {
            text.isBlank() -> "Введите текст сообщения."
            // Counts Unicode code points after trimming, so an emoji stored as a surrogate pair
            // counts once; 5000 passes and 5001 fails.
            text.trim().codePointCount(0, text.trim().length) > 5000 -> "В сообщении может быть не больше 5000 символов."
            else -> null
        }
    }
}
