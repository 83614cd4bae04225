/*
 * Envelope that carries a single patient role under the JSON key data.
 */
package ru.norvotix.messages.data.dto

data class MasterWorkingPatientRoleResponseDto(
    val data: MasterWorkingPatientRoleDto
)
