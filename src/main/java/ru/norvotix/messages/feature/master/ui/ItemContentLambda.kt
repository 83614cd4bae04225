/*
 * Draws one row of a lazy list. The index picks a role from items, and that role is shown as an
 * AssignmentChoice with its title and department.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import ru.norvotix.messages.data.dto.MasterCharacterRoleDto
import ru.norvotix.messages.feature.master.data.AssignmentSlot

class ItemContentLambda(
    private val items: List<MasterCharacterRoleDto>,
    private val chosen: String?,
    private val onSelect: (AssignmentSlot, String) -> Unit,
    private val selectedSlot: AssignmentSlot?,
    private val selectedSlotKey: MutableState<String?>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        val role = items[index]
        AssignmentChoice(
            title = role.title,
            department = role.department,
            selected = chosen == role.title,
            onClick = {
                choose(onSelect, selectedSlot, selectedSlotKey, role.title)
            },
        )
    }
}
