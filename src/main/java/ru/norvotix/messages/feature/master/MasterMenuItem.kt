package ru.norvotix.messages.feature.master

/** One row of the master panel menu; id picks where a tap leads (MasterPanelScreen). */
data class MasterMenuItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val enabled: Boolean,
)
