/*
 * Holds the state of the screen that shows one master reference item, including its loading flag,
 * error text, deletion progress and whether the item was deleted.
 */
package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.MasterReferenceDto
import ru.norvotix.messages.feature.master.data.MasterReferenceKind
import ru.norvotix.messages.feature.master.data.MaterialDeletion

data class ReferenceDetailState(
    val kind: MasterReferenceKind?,
    val item: MasterReferenceDto? = null,
    val loading: Boolean = true,
    val error: String? = null,
    val deletion: MaterialDeletion = MaterialDeletion(),
    val deleted: Boolean = false,
)
