/*
 * Binds viewModel.updatePlayer as a PlayerQuestionnaire callback, which is the same method that
 * UpdatePlayerFormFunction binds.
 */
package ru.norvotix.messages.feature.myrole.ui

import ru.norvotix.messages.feature.myrole.MyRoleViewModel
import ru.norvotix.messages.feature.myrole.data.PlayerQuestionnaire

@Suppress("FunctionName")
private fun UpdatePlayerFunction(viewModel: MyRoleViewModel) =
    viewModel::updatePlayer as (PlayerQuestionnaire) -> Unit
