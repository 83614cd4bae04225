/*
 * Filter options for master cases: all, doctor or patient.
 */
package ru.norvotix.messages.feature.master

enum class MasterCaseFilter { ALL, DOCTOR, PATIENT }
