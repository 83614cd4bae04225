/*
 * Turns a list index into a lazy-list key by applying the supplied key function to the role at
 * that index.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.data.dto.MasterCharacterRoleDto

class KeyLambda(
    private val key: (Any) -> Any,
    private val items: List<MasterCharacterRoleDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
