/*
 * Binds viewModel.updateAssignedPatientH1 as an AssignedPatientRoleForm callback; the H2 and H3
 * variants take the same form type but target separate methods.
 */
package ru.norvotix.messages.feature.myrole.ui

import ru.norvotix.messages.feature.myrole.MyRoleViewModel
import ru.norvotix.messages.feature.myrole.data.AssignedPatientRoleForm

@Suppress("FunctionName")
private fun UpdateAssignedPatientH1Function(viewModel: MyRoleViewModel) =
    viewModel::updateAssignedPatientH1 as (AssignedPatientRoleForm) -> Unit
