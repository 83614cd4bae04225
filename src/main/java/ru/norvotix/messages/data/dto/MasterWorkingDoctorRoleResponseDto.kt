/*
 * Wraps one doctor role DTO under the top-level JSON key data.
 */
package ru.norvotix.messages.data.dto

data class MasterWorkingDoctorRoleResponseDto(
    val data: MasterWorkingDoctorRoleDto,
)
