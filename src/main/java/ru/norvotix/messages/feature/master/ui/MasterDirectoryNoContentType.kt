package ru.norvotix.messages.feature.master.ui

// Default content type: no item declares one.
private object MasterDirectoryNoContentType : (Any?) -> Nothing? {
    /**
     * Always null, whatever the item, so no item gets a type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
