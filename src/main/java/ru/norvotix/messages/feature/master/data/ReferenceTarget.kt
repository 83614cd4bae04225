/*
 * A reference points either at a card of some kind or at a role.
 */
package ru.norvotix.messages.feature.master.data

sealed interface ReferenceTarget {
    data class Card(val kind: MasterReferenceKind, val id: Long) : ReferenceTarget
    data class Role(val roleId: Long, val section: String) : ReferenceTarget
}
