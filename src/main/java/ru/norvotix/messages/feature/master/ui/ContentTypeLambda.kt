/*
 * Looks up the role at a list index and returns whatever the supplied content-type function yields
 * for that role.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.data.dto.MasterCharacterRoleDto

class ContentTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<MasterCharacterRoleDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
