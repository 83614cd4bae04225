/*
 * Names the three disease levels, each with its display label.
 */
package ru.norvotix.messages.feature.myrole.data

enum class PatientDiseaseLevel(val label: String) {
    H1("Н1"),
    H2("Н2"),
    H3("Н3")
}
