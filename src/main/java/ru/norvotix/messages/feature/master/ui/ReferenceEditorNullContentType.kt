/*
 * A content-type function that returns null for any argument.
 */
package ru.norvotix.messages.feature.master.ui

import kotlin.jvm.functions.Function1

object ReferenceEditorNullContentType : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = null
}
