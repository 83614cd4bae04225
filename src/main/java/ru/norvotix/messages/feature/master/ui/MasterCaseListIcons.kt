/*
 * Keeps the statistics icon as a stored composable lambda whose Russian string is its
 * accessibility content description.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object MasterCaseListIcons {
    internal val statisticsIcon: @Composable () -> Unit = {
        Icon(Icons.Default.BarChart, "Статистика анкет")
    }
}
