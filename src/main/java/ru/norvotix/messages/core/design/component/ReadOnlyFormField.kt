/*
 * Compose components for showing form data that cannot be edited: a field stacks a small muted
 * label above its value, and a section puts a primary-coloured title above caller-supplied fields.
 * When a field is highlighted, it gets a translucent primary tint and inner padding so the text
 * sits inset from the tinted edge.
 */
package ru.norvotix.messages.core.design.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun ReadOnlyFormField(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
) {
    val highlightBackground = if (highlighted) {
        // Primary colour at 12% alpha, a light tint that keeps the text readable.
        MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
    } else {
        Color.Transparent
    }

    // The vertical padding comes before the background in the modifier chain, so the 4dp gap stays
    // outside the tinted area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .then(
                if (highlighted) {
                    Modifier.background(highlightBackground)
                } else {
                    Modifier
                },
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Label and value padding switch together on the same flag: 8dp on the sides, 6dp above
        // the label and below the value when highlighted, and none otherwise.
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = if (highlighted) 8.dp else 0.dp,
                    vertical = if (highlighted) 6.dp else 0.dp,
                )
                .then(Modifier.fillMaxWidth()),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
        Text(
            text = value.ifBlank { "Не заполнено." },
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = if (highlighted) 8.dp else 0.dp,
                    end = if (highlighted) 8.dp else 0.dp,
                    bottom = if (highlighted) 6.dp else 0.dp,
                ),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
fun ReadOnlyFormSection(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(bottom = 8.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleSmall,
        )
        // The title adds 8dp below itself; any spacing between the content's fields is left to the
        // content.
        content()
    }
}
