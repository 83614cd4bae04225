/*
 * Binds viewModel.selectSection to that instance as a one-argument callback, which passes the
 * given AssignedRoleSection straight to selectSection.
 */
package ru.norvotix.messages.feature.myrole.ui

import ru.norvotix.messages.feature.myrole.MyRoleViewModel
import ru.norvotix.messages.feature.myrole.data.AssignedRoleSection

@Suppress("FunctionName")
private fun SelectSectionFunction(viewModel: MyRoleViewModel) =
    viewModel::selectSection as (AssignedRoleSection) -> Unit
