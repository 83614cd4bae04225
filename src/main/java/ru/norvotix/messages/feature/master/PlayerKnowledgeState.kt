package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.KnowledgeGroupDto

/**
 * Состояние диалога выдачи/отзыва групп знаний (см.
 * [PlayerKnowledgeViewModel]). [groups] = null, пока знания игрока не
 * подгружены (первый вход / повторная загрузка), а не «список пуст».
 * [chosenIds] — локальный черновик: отмеченное в чекбоксах до нажатия
 * «Сохранить».
 */
data class PlayerKnowledgeState(
    val playerId: Long? = null,
    val loading: Boolean = false,
    val saving: Boolean = false,
    val groups: List<KnowledgeGroupDto>? = null,
    val assignedIds: Set<Long> = emptySet(),
    val chosenIds: Set<Long> = emptySet(),
    val error: String? = null,
    val saved: Boolean = false,
) {
    /** Отличается ли черновик от загруженного — кнопка «Сохранить» активна
     *  только тогда. */
    val changed: Boolean get() = assignedIds != chosenIds

    /**
     * Saving needs loaded groups and no request in flight; an unchanged draft also keeps it off.
     */
    val canSave: Boolean
        get() = groups != null && !loading && !saving && changed

    fun toggle(id: Long): PlayerKnowledgeState {
        // Toggles are ignored during a request, so the draft being saved cannot drift from what is
        // shown.
        if (loading || saving) return this
        val known = groups ?: return this
        // Only loaded or already assigned ids are accepted, so an assigned group missing from the
        // list can still be unticked; any other id leaves the state unchanged.
        return if (known.any { it.id == id } || id in assignedIds) {
            copy(
                chosenIds = if (id in chosenIds) chosenIds - id else chosenIds + id,
                error = null,
                saved = false,
            )
        } else {
            this
        }
    }
}
