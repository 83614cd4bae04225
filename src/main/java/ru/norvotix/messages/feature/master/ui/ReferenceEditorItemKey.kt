/*
 * Turns a per-item key function into a per-index one by applying it to items[index].
 */
package ru.norvotix.messages.feature.master.ui

import kotlin.jvm.functions.Function1

class ReferenceEditorItemKey(
    private val key: Function1<Any, Any>,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any =
        key.invoke(items[index])
}
