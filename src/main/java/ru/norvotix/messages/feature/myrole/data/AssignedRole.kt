package ru.norvotix.messages.feature.myrole.data

/**
 * Doctor always holds exactly one role; Patient may hold up to three.
 */
sealed class AssignedRole {
    data class Doctor(val role: AssignedDoctorRole) : AssignedRole()

    /** Роли пациента H1–H3; любая из них может отсутствовать. */
    data class Patient(
        val patientH1: AssignedPatientRole?,
        val patientH2: AssignedPatientRole?,
        val patientH3: AssignedPatientRole?,
    ) : AssignedRole()
}
