/*
 * Models the three top bar variants: a fixed brand bar, a title bar with an optional back action,
 * and a detail bar with a required back action and an optional subtitle.
 */
package ru.norvotix.messages.core.design.component

sealed class TopBarMode {
    data object Brand : TopBarMode()
    data class Title(
        val title: String,
        val onBack: (() -> Unit)? = null,
    ) : TopBarMode()
    data class Detail(
        val title: String,
        val onBack: () -> Unit,
        val subtitle: String? = null,
    ) : TopBarMode()
}
