package ru.norvotix.messages.core.background.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/***
 * Заголовок диалога настройки фоновых сообщений.
 */
@Composable
fun BackgroundSetupDialogTitle() {
    Text(text = "Фоновые сообщения")
}

/***
 * Текст кнопки, разрешающей работу без ограничений.
 */
@Composable
fun RowScope.AllowUnlimitedButtonText() {
    // The RowScope receiver makes this callable only inside a Row, such as a button's content
    // slot.
    Text(text = "Разрешить работу без ограничений")
}
