/*
 * Each assignment slot pairs a field key, such as assigned_role, with a Russian display label.
 */
package ru.norvotix.messages.feature.master.data

enum class AssignmentSlot(val key: String, val label: String) {
    DOCTOR("assigned_role", "Роль врача"),
    H1("assigned_h1_disease", "Патология Н1"),
    H2("assigned_h2_disease", "Патология Н2"),
    H3("assigned_h3_disease", "Патология Н3"),
}
