/*
 * Binds viewModel.backToTypePicker to that instance, returning it as a plain no-argument callback.
 */
package ru.norvotix.messages.feature.myrole.ui

import ru.norvotix.messages.feature.myrole.MyRoleViewModel

@Suppress("FunctionName")
private fun BackToTypePickerFunction(viewModel: MyRoleViewModel) =
    viewModel::backToTypePicker as () -> Unit
