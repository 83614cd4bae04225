/*
 * Renders an HTML string in Compose by hosting a TextView: its styling is set once when the view
 * is created, and the parsed text is reapplied on each update.
 */
package ru.norvotix.messages.core.design.component

import android.text.Html
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * HTML-контент (Html.fromHtml в TextView).
 */
@Composable
fun AppHtmlContent(
    html: String,
    modifier: Modifier = Modifier,
    textColor: Int = android.graphics.Color.parseColor("#B0B8C4"),
    textSize: Float = 15f,
    lineSpacingExtra: Float = 4f,
    lineSpacingMultiplier: Float = 1f,
) {
    // The factory runs only once, so later changes to textColor, textSize or spacing do not reach
    // the existing view; only html is applied again through update.
    AndroidView(
        factory = { ctx ->
            TextView(ctx).apply {
                setTextColor(textColor)
                setTextSize(textSize)
                setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            }
        },
        modifier = modifier,
        update = { tv -> tv.text = Html.fromHtml(html, 0) },
    )
}
