package ru.norvotix.messages.feature.myrole.data

/** Doctor application form; every answer defaults to an empty string. */
data class DoctorApplicationForm(
    val characterName: String = "",
    val characterAge: String = "",
    val desiredRole: String = "",
    val secondaryDesiredRole: String = "",
    val characterStory: String = "",
    val desiredPlay: String = "",
    val characterPath: String = "",
    val mostValuableThing: String = "",
    val reasonToBecomeDoctor: String = ""
)
