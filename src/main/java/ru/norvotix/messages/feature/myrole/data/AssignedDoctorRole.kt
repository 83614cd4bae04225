/*
 * Pairs a Long id with one doctor role form; equality compares both.
 */
package ru.norvotix.messages.feature.myrole.data

data class AssignedDoctorRole(
    val id: Long,
    val form: AssignedDoctorRoleForm,
)
