/*
 * Binds viewModel.updateDoctorApplication to that instance as a callback, which passes each
 * DoctorApplicationForm it receives to that method.
 */
package ru.norvotix.messages.feature.myrole.ui

import ru.norvotix.messages.feature.myrole.MyRoleViewModel
import ru.norvotix.messages.feature.myrole.data.DoctorApplicationForm

@Suppress("FunctionName")
private fun UpdateDoctorApplicationFunction(viewModel: MyRoleViewModel) =
    viewModel::updateDoctorApplication as (DoctorApplicationForm) -> Unit
