/*
 * Pairs a Long id with one patient role form; equality compares both.
 */
package ru.norvotix.messages.feature.myrole.data

data class AssignedPatientRole(
    val id: Long,
    val form: AssignedPatientRoleForm,
)
