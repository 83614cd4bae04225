/*
 * A rich-text story editor: a horizontally scrolling toolbar sits above an embedded
 * StoryEditorView. Each toolbar button sends a command string to that view through a reference
 * kept in Compose state. The reference is set when AndroidView's factory creates the view and
 * cleared when the view is released. Edits reach the caller through onEdited, and the current
 * value and enabled flag are pushed back into the view on each update.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material.icons.filled.FormatListBulleted
import androidx.compose.material.icons.filled.FormatListNumbered
import androidx.compose.material.icons.filled.FormatUnderlined
import androidx.compose.material.icons.filled.Redo
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun StoryContentEditor(value: String, enabled: Boolean, onChange: (String) -> Unit) {
    // Toolbar clicks read this at click time, so a click before the view exists or after its
    // release is ignored.
    var view by remember { mutableStateOf<StoryEditorView?>(null) }
    // The onEdited listener is attached only once, in the factory; this State always holds the
    // onChange from the latest recomposition.
    val currentOnChange = rememberUpdatedState(onChange)
    Surface(shape = MaterialTheme.shapes.medium, tonalElevation = 2.dp) {
        Column {
            // Horizontal scrolling keeps all seven buttons reachable on narrow screens.
            Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                // Each entry is the command string passed to command(), its icon, and a Russian
                // accessibility description; every button is enabled or disabled together with the
                // editor.
                listOf(
                    Triple("bold", Icons.Default.FormatBold, "Жирный"),
                    Triple("italic", Icons.Default.FormatItalic, "Курсив"),
                    Triple("underline", Icons.Default.FormatUnderlined, "Подчёркнутый"),
                    Triple("insertUnorderedList", Icons.Default.FormatListBulleted, "Список"),
                    Triple("insertOrderedList", Icons.Default.FormatListNumbered, "Нумерованный список"),
                    Triple("undo", Icons.Default.Undo, "Отменить"),
                    Triple("redo", Icons.Default.Redo, "Повторить"),
                ).forEach { (command, icon, description) ->
                    IconButton(onClick = { view?.command(command) }, enabled = enabled) {
                        Icon(icon, contentDescription = description)
                    }
                }
            }
            // update runs after factory and again on later recompositions, handing setContent both
            // value and enabled; onRelease removes the StoryBridge interface, destroys the editor
            // and clears the stored reference.
            AndroidView(
                factory = { context ->
                    StoryEditorView(context).also { editor ->
                        view = editor
                        // Read the latest callback on every edit rather than the one captured at creation.
                        editor.onEdited = { html -> currentOnChange.value(html) }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp),
                update = { editor -> editor.setContent(value, enabled) },
                onRelease = { editor ->
                    editor.removeJavascriptInterface("StoryBridge")
                    editor.destroy()
                    view = null
                },
            )
        }
    }
}
