/*
 * Holds image bytes with their MIME type.
 */
package ru.norvotix.messages.feature.master.data

data class RuleImage(val mime: String, val bytes: ByteArray) {
    /**
     * Any MIME type other than JPEG or PNG maps to "webp".
     */
    val extension: String get() = when (mime) {
        "image/jpeg" -> "jpg"
        "image/png" -> "png"
        else -> "webp"
    }
}
