/*
 * Binds viewModel.updateAssignedPatientH3 as an AssignedPatientRoleForm callback; the H1 and H2
 * variants take the same form type but target separate methods.
 */
package ru.norvotix.messages.feature.myrole.ui

import ru.norvotix.messages.feature.myrole.MyRoleViewModel
import ru.norvotix.messages.feature.myrole.data.AssignedPatientRoleForm

@Suppress("FunctionName")
private fun UpdateAssignedPatientH3Function(viewModel: MyRoleViewModel) =
    viewModel::updateAssignedPatientH3 as (AssignedPatientRoleForm) -> Unit
