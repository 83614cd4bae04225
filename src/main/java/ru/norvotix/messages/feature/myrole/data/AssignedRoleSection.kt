package ru.norvotix.messages.feature.myrole.data

/**
 * Секции назначенной роли; у анкеты (QUESTIONNAIRE) нет значения для API.
 */
enum class AssignedRoleSection(val apiValue: String?) {
    /**
     * QUESTIONNAIRE is the only section whose apiValue is null.
     */
    QUESTIONNAIRE(null),
    DOCTOR("doctor"),
    PATIENT_H1("patient-h1"),
    PATIENT_H2("patient-h2"),
    PATIENT_H3("patient-h3"),
}
