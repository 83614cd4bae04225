package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Назначенная роль пользователя: тип роли и данные соответствующего профиля
 * (доктор или пациент).
 */
data class AssignedRoleDto(
    val type: String,
    val doctor: AssignedDoctorRoleDto?,
    @SerializedName("patient_h1") val patientH1: AssignedPatientRoleDto?,
    @SerializedName("patient_h2") val patientH2: AssignedPatientRoleDto?,
    @SerializedName("patient_h3") val patientH3: AssignedPatientRoleDto?
)
