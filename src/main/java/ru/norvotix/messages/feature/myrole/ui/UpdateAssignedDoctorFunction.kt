/*
 * Binds viewModel.updateAssignedDoctor to that instance as a callback, which passes each
 * AssignedDoctorRoleForm it receives to that method.
 */
package ru.norvotix.messages.feature.myrole.ui

import ru.norvotix.messages.feature.myrole.MyRoleViewModel
import ru.norvotix.messages.feature.myrole.data.AssignedDoctorRoleForm

@Suppress("FunctionName")
private fun UpdateAssignedDoctorFunction(viewModel: MyRoleViewModel) =
    viewModel::updateAssignedDoctor as (AssignedDoctorRoleForm) -> Unit
