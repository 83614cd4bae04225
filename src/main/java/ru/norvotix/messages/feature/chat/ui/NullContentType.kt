package ru.norvotix.messages.feature.chat.ui

// Default content type: every item has none.
private object NullContentType : (Any?) -> Nothing? {
    /**
     * Null is a valid type, so all items share one reuse pool.
     */
    override fun invoke(item: Any?): Nothing? = null
}
