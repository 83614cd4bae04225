package ru.norvotix.messages.core.design.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ru.norvotix.messages.core.design.theme.screenHorizontal
import ru.norvotix.messages.core.design.theme.screenVertical
import ru.norvotix.messages.core.design.theme.sectionGap

/**
 * A screen: the top bar above a column of content with the screen insets. The column scrolls
 * unless scrollable is false, which a screen holding a LazyColumn must pass (a lazy list cannot
 * be measured inside a scrolling column).
 */
@Composable
fun AppScreenScaffold(
    topBar: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    scrollable: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        topBar()
        Column(
            modifier = Modifier
                .weight(1f)
                .then(if (scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier)
                .padding(horizontal = screenHorizontal, vertical = screenVertical),
            verticalArrangement = Arrangement.spacedBy(sectionGap),
            content = content,
        )
    }
}
