/*
 * Holds one role and, when invoked, asks the view model to open it by that role's id.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.data.dto.MasterCharacterRoleDto
import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel

private class OpenRoleAction(
 private val viewModel: MasterPublicRolesViewModel,
 private val role: MasterCharacterRoleDto,
) : () -> Unit {
 override fun invoke() {
  viewModel.open(role.id)
 }
}
