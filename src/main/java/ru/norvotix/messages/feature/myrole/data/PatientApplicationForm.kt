/*
 * Holds a patient application: for each of three disease levels, a chosen list plus two flags that
 * exclude it, then free-text pathology and play fields.
 */
package ru.norvotix.messages.feature.myrole.data

data class PatientApplicationForm(
    val diseasesH1: List<String> = emptyList(),
    val diseasesH1Any: Boolean = false,
    val diseasesH1None: Boolean = false,
    val diseasesH2: List<String> = emptyList(),
    val diseasesH2Any: Boolean = false,
    val diseasesH2None: Boolean = false,
    val diseasesH3: List<String> = emptyList(),
    val diseasesH3Any: Boolean = false,
    val diseasesH3None: Boolean = false,
    val customPathology: String = "",
    val pathologyNotes: String = "",
    val desiredPlay: String = "",
    val customIdeas: String = ""
)
