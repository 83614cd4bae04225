/*
 * Binds viewModel.updatePatientApplication to that instance as a callback, which passes each
 * PatientApplicationForm it receives to that method.
 */
package ru.norvotix.messages.feature.myrole.ui

import ru.norvotix.messages.feature.myrole.MyRoleViewModel
import ru.norvotix.messages.feature.myrole.data.PatientApplicationForm

@Suppress("FunctionName")
private fun UpdatePatientApplicationFunction(viewModel: MyRoleViewModel) =
    viewModel::updatePatientApplication as (PatientApplicationForm) -> Unit
