/*
 * Holds three fixed composable lambdas that each show one Russian text label; each is built once
 * and handed out by a getter.
 */
package ru.norvotix.messages.feature.settings.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Compose-лямбды, вызываемые из [ru.norvotix.messages.feature.settings.ui.SettingsScreen]. */
internal object ComposableSingletonsSettingsScreenKt {
    /**
     * The RowScope receiver lets this lambda fill Row-scoped slots such as a Material3 Button's
     * content.
     */
    private val downloadText: @Composable RowScope.() -> Unit = {
        Text(text = "Скачать")
    }
    private val laterText: @Composable RowScope.() -> Unit = {
        Text(text = "Позже")
    }
    private val updateAvailableText: @Composable () -> Unit = {
        Text(text = "Доступно обновление")
    }

    /**
     * Each getter returns the stored lambda, not a new one.
     */
    val downloadButtonContent: @Composable RowScope.() -> Unit get() = downloadText
    val laterButtonContent: @Composable RowScope.() -> Unit get() = laterText
    val updateAvailableTitleContent: @Composable () -> Unit get() = updateAvailableText
}
