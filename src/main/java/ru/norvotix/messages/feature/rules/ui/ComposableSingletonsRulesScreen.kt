/*
 * Holds two composable lambdas stored as top-level values: a refresh icon, and a centred scope
 * note that can only be emitted inside a lazy list item.
 */
package ru.norvotix.messages.feature.rules.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Draws only the icon with its accessibility label, so any click handling must come from the
 * composable that hosts this lambda.
 */
internal val refreshRulesIcon: @Composable () -> Unit = @Composable {
    Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = "Обновить правила",
    )
}

/**
 * Typed as an extension on LazyItemScope, so it can be invoked only from inside a lazy list item
 * block.
 */
internal val rulesScopeNote: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(height = 4.dp))
    // An alpha of 0.45 on the secondary text colour keeps this explanatory note visually subdued
    // below the list.
    Text(
        text = "Показаны общие правила и разделы по вашему допуску. После изменения допуска обновите список.",
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.45f),
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(horizontal = 8.dp),
    )
}
