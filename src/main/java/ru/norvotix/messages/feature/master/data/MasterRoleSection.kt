/*
 * Lists the role sections, each with an API value and a display label.
 */
package ru.norvotix.messages.feature.master.data

enum class MasterRoleSection(val apiValue: String, val label: String) {
    DOCTOR("doctor", "Врач"),
    H1("patient-h1", "Пациент Н1"),
    H2("patient-h2", "Пациент Н2"),
    H3("patient-h3", "Пациент Н3");
}
