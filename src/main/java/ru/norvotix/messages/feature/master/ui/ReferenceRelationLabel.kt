/*
 * Renders one text line inside a row, showing a relation's label and how many choices are
 * selected.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ru.norvotix.messages.feature.master.data.ReferenceChoice
import ru.norvotix.messages.feature.master.data.ReferenceRelation

@Composable
fun RowScope.ReferenceRelationLabel(
    relation: ReferenceRelation,
    selected: List<ReferenceChoice>
) {
    // For a label "Tags" with three selected choices, this shows "Tags: 3 · Выбрать".
    Text("${relation.label}: ${selected.size} · Выбрать")
}
