package ru.norvotix.messages.feature.settings.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Compose-лямбды, вызываемые из [ru.norvotix.messages.feature.settings.ui.SettingsScreen]. */
internal object ComposableSingletonsSettingsScreenKt {
    private val lambda804969946: @Composable RowScope.() -> Unit = {
        Text(text = "Скачать")
    }
    private val lambda641610920: @Composable RowScope.() -> Unit = {
        Text(text = "Позже")
    }
    /**
     * Unlike the two above, this has no RowScope receiver.
     */
    private val lambda672132973: @Composable () -> Unit = {
        Text(text = "Доступно обновление")
    }

    /**
     * Each getter returns the stored lambda, so every access yields the same instance rather than
     * a new one.
     */
    val getLambda804969946App: @Composable RowScope.() -> Unit get() = lambda804969946
    val getLambda641610920App: @Composable RowScope.() -> Unit get() = lambda641610920
    val getLambda672132973App: @Composable () -> Unit get() = lambda672132973
}
