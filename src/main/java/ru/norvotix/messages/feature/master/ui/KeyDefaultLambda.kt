package ru.norvotix.messages.feature.master.ui

// Gives every item no content type.
object KeyDefaultLambda : (Any?) -> Any? {
    /**
     * The item argument is ignored, so every call returns null.
     */
    override fun invoke(item: Any?): Any? = null
}
