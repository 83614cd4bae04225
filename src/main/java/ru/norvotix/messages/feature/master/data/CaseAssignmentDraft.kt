package ru.norvotix.messages.feature.master.data

import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import ru.norvotix.messages.data.dto.MasterCaseDetailDto
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto

/** Черновик назначений кейса вместе со снимком исходных значений слотов. */
data class CaseAssignmentDraft(
    val caseId: Long,
    val caseType: String,
    /** Исходные значения слотов кейса (`null` = пустой слот, валидно). */
    val original: Map<AssignmentSlot, String?>,
    val values: Map<AssignmentSlot, String?> = original,
) {
    /**
     * An unknown caseType gives no slots, so select ignores every slot and validationError reports
     * invalid data.
     */
    val slots: List<AssignmentSlot> get() = when (caseType) {
        "doctor" -> listOf(AssignmentSlot.DOCTOR)
        "patient" -> listOf(AssignmentSlot.H1, AssignmentSlot.H2, AssignmentSlot.H3)
        else -> emptyList()
    }

    /**
     * This is map equality, so setting a slot back to its original value, null included, clears
     * the changed flag.
     */
    val changed: Boolean get() = values != original

    fun select(slot: AssignmentSlot, title: String?): CaseAssignmentDraft {
        if (slot !in slots) return this
        // A blank title is stored as null, which empties the slot.
        return copy(values = values + (slot to title?.takeIf { it.isNotBlank() }))
    }

    fun savedJson(): String = gson.toJson(this)

    /** Каталог строго своего типа (`roleType == caseType`), непустой `title`, без дублей. */
    fun options(roles: List<MasterCharacterRoleDto>): List<MasterCharacterRoleDto> = roles
        .filter { it.roleType == caseType && it.title.isNotBlank() }
        .distinctBy { it.title }

    /** null = OK. Наличие в каталоге проверяется только для изменённых непустых значений. */
    fun validationError(roles: List<MasterCharacterRoleDto>): String? {
        // Rejects drafts whose maps don't cover exactly this type's slots, for example after a
        // mismatched restore.
        if (caseId <= 0 || slots.isEmpty() ||
            original.keys != slots.toSet() || values.keys != slots.toSet()
        ) return "Некорректные данные назначения. Обновите анкету."
        if (!changed) return "Нет изменений для сохранения."
        val titles = options(roles).map { it.title }.toSet()
        slots.forEach { slot ->
            if (values[slot] != original[slot]) {
                values[slot]?.let {
                    if (it !in titles) return "Выбранная роль отсутствует в каталоге. Обновите список ролей."
                }
            }
        }
        return null
    }

    /** Все слоты типа попадают в request; пустой слот передаётся как `null`. */
    fun requestJson(): String = JsonObject().apply {
        slots.forEach { slot ->
            val value = values[slot]
            // An explicit JsonNull keeps the key, e.g. {"assigned_h1_disease":null}, instead of
            // dropping the slot.
            if (value == null) add(slot.key, JsonNull.INSTANCE) else addProperty(slot.key, value)
        }
    }.toString()

    /** Переносит значения слотов в данные кейса. */
    fun applyTo(dto: MasterCaseDetailDto): MasterCaseDetailDto {
        val previous = dto.case
        // Throws IllegalArgumentException for a different case id or type, or when case data is
        // absent.
        require(dto.id == caseId && dto.caseType == caseType && previous != null)
        // After the require, the only other type that produces slots is "patient".
        val next = when (caseType) {
            "doctor" -> previous.copy(assignedRole = values[AssignmentSlot.DOCTOR])
            else -> previous.copy(
                assignedH1Disease = values[AssignmentSlot.H1],
                assignedH2Disease = values[AssignmentSlot.H2],
                assignedH3Disease = values[AssignmentSlot.H3],
            )
        }
        return dto.copy(case = next)
    }

    companion object {
        // Null values must be encoded: `restore` compares `original` and `values.keys`,
        // so dropping null entries would break round-trip equality.
        private val gson = GsonBuilder().serializeNulls().create()

        /** Валидируем только schema/identity; если `from` == null, возвращает null. */
        fun restore(json: String?, dto: MasterCaseDetailDto): CaseAssignmentDraft? {
            val current = from(dto) ?: return null
            return runCatching {
                // A null json yields null. Malformed JSON throws, and runCatching turns that into
                // null. If the case's current slot values differ from the saved original, the
                // draft is discarded.
                gson.fromJson(json, CaseAssignmentDraft::class.java)?.takeIf {
                    it.caseId == current.caseId && it.caseType == current.caseType &&
                        it.original == current.original && it.values.keys == current.values.keys
                }
            }.getOrNull()
        }

        /** `null` = у кейса нет данных или тип кейса не поддерживается. */
        fun from(dto: MasterCaseDetailDto): CaseAssignmentDraft? {
            val detail = dto.case ?: return null
            val initial: Map<AssignmentSlot, String?> = when (dto.caseType) {
                "doctor" -> mapOf(AssignmentSlot.DOCTOR to detail.assignedRole)
                "patient" -> mapOf(
                    AssignmentSlot.H1 to detail.assignedH1Disease,
                    AssignmentSlot.H2 to detail.assignedH2Disease,
                    AssignmentSlot.H3 to detail.assignedH3Disease,
                )
                else -> return null
            }
            // values defaults to original, so a new draft starts with changed == false.
            return CaseAssignmentDraft(dto.id, dto.caseType, initial)
        }
    }
}
