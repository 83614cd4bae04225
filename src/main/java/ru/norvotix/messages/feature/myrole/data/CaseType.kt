package ru.norvotix.messages.feature.myrole.data

/** Тип кейса. Значения совпадают с теми, что приходит с бэка в `caseType`. */
enum class CaseType(val apiValue: String) {
    /**
     * CaseRepository maps any caseType other than "patient" to DOCTOR.
     */
    DOCTOR("doctor"),
    PATIENT("patient"),
}
