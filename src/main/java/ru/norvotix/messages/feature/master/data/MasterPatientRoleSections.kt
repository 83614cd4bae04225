/*
 * Data class holding three nullable MasterWorkingPatientRoleDto values in the fixed slots h1, h2
 * and h3.
 */
package ru.norvotix.messages.feature.master.data

import ru.norvotix.messages.data.dto.MasterWorkingPatientRoleDto

data class MasterPatientRoleSections(
    val h1: MasterWorkingPatientRoleDto?,
    val h2: MasterWorkingPatientRoleDto?,
    val h3: MasterWorkingPatientRoleDto?,
)
