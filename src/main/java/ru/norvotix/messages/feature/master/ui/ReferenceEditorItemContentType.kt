/*
 * Turns a per-item content-type function into a per-index one by applying it to items[index].
 */
package ru.norvotix.messages.feature.master.ui

import kotlin.jvm.functions.Function1

class ReferenceEditorItemContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
