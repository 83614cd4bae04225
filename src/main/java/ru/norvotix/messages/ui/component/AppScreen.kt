package ru.norvotix.messages.ui.component

import ru.norvotix.messages.R

/**
 * A screen shown by AppScreenPage, with the string resource of its title.
 */
enum class AppScreen(val titleRes: Int) {
    Messages(R.string.app_name),
}
