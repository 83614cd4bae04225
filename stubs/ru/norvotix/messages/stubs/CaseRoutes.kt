// The app's replacement server (stubs/, for tests and local runs): the player's role application ("my role").
// GET|POST|PUT|DELETE api/v1/me/case and PATCH api/v1/me/case/assigned-role/{doctor|patient-h1|patient-h2|
// patient-h3}, kept per user in StubState.cases (its comment gives the JSON shape; the master panel assigns
// roles there and this screen shows them). A PUT without case_type saves the player questionnaire only.
package ru.norvotix.messages.stubs

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

class CaseRoutes(state: StubState) : RouteGroup(state) {
    init {
        get("api/v1/me/case") { call, _ -> ok(jsonOf("data" to state.cases[call.requireUser().id])) }
        post("api/v1/me/case") { call, _ ->
            val user = call.requireUser()
            if (state.cases.containsKey(user.id)) throw HttpError(422, "Анкета уже существует.")
            val caseType = validateApplication(call)
            val now = StubState.iso(StubState.now())
            val case = jsonOf("id" to state.nextId("case"), "case_type" to caseType)
            putQuestionnaire(case, call)
            case.add("case", caseData(call))
            case.add("assigned_role", null)
            case.addProperty("created_at", now)
            case.addProperty("updated_at", now)
            state.cases[user.id] = case
            json(201, jsonOf("data" to case))
        }
        put("api/v1/me/case") { call, _ ->
            val case = ownCase(call)
            if (call.has("case_type")) {
                // The whole application: questionnaire and case body; the type of a case stays as created.
                val caseType = validateApplication(call)
                if (caseType != case.get("case_type").asString) throw HttpError(422, "Тип анкеты изменить нельзя.")
                putQuestionnaire(case, call)
                case.add("case", caseData(call))
            } else {
                // The player questionnaire alone (the section of an assigned role): the rest stays.
                Validation().run {
                    required(call, "player_name", "ФИО/Ник")
                    checkQuestionnaire(call)
                    throwIfAny()
                }
                putQuestionnaire(case, call)
            }
            case.addProperty("updated_at", StubState.iso(StubState.now()))
            ok(jsonOf("data" to case))
        }
        delete("api/v1/me/case") { call, _ ->
            ownCase(call)
            state.cases.remove(call.requireUser().id)
            message("Анкета удалена.")
        }
        patch("api/v1/me/case/assigned-role/{section}") { call, p -> updateAssignedRole(call, p["section"]) }
    }

    private fun ownCase(call: Call): JsonObject =
        state.cases[call.requireUser().id] ?: throw HttpError(404, "Анкета не найдена.")

    /** The questionnaire and case type rules, and for a patient the pathology rules; returns case_type. */
    private fun validateApplication(call: Call): String = Validation().run {
        val caseType = call.string("case_type")
        check(caseType == "doctor" || caseType == "patient", "case_type", "Выберите анкету врача или пациента.")
        checkQuestionnaire(call)
        if (caseType == "patient") {
            for (level in 1..3) {
                val key = "diseases_h$level"
                val diseases = call.json.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.size() ?: 0
                val any = call.string("${key}_any") == "true"
                val none = call.string("${key}_none") == "true"
                check(!(any && none) && (diseases == 0 || !any && !none), key,
                    "Для Н$level выберите заболевания либо один из вариантов: «Любая» или «Никакая».")
                check(diseases <= 3, key, "Для Н$level можно выбрать не более трёх заболеваний.")
            }
        }
        throwIfAny()
        caseType!!
    }

    private fun Validation.checkQuestionnaire(call: Call) {
        required(call, "player_phone", "Контактный телефон")
        required(call, "player_socials", "Контакты соцсетей")
        required(call, "player_allergies", "Аллергии")
        required(call, "player_triggers", "Триггеры и фобии")
        check(call.string("player_consent") == "true", "player_consent", "Нужно согласие на обработку данных.")
    }

    private fun putQuestionnaire(case: JsonObject, call: Call) {
        QUESTIONNAIRE.forEach { case.addProperty(it, text(call, it)) }
        case.addProperty("player_consent", call.string("player_consent") == "true")
    }

    /** The case body as the app reads it; the request names desired_play "case_desired_play". */
    private fun caseData(call: Call): JsonObject {
        val data = JsonObject()
        CASE_TEXT.forEach { data.addProperty(it, text(call, it)) }
        data.addProperty("desired_play", text(call, "case_desired_play"))
        for (level in 1..3) {
            val key = "diseases_h$level"
            data.add(key, call.json.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.deepCopy())
            listOf("${key}_any", "${key}_none").forEach { flag ->
                data.addProperty(flag, call.string(flag)?.let { it == "true" })
            }
        }
        return data
    }

    /** Only the role the master assigned can be edited, and only the fields the player may change. */
    private fun updateAssignedRole(call: Call, section: String): MockResponse {
        val case = ownCase(call)
        val (type, slot, fields) = when (section) {
            "doctor" -> Triple("doctor", "doctor", DOCTOR_FIELDS)
            "patient-h1", "patient-h2", "patient-h3" -> Triple("patient", section.replace('-', '_'), PATIENT_FIELDS)
            else -> throw HttpError(404, "Раздел роли не найден.")
        }
        val role = case.get("assigned_role")?.takeIf { it.isJsonObject }?.asJsonObject
            ?.takeIf { it.get("type")?.asString == type }
            ?.get(slot)?.takeIf { it.isJsonObject }?.asJsonObject
            ?: throw HttpError(404, "Роль ещё не назначена.")
        fields.filter(call::has).forEach { role.addProperty(it, text(call, it)) }
        case.addProperty("updated_at", StubState.iso(StubState.now()))
        return ok(jsonOf("data" to case))
    }

    /** A text field as Laravel keeps it (trimmed, empty as null). */
    private fun text(call: Call, field: String): String? = call.string(field)?.trim()?.ifEmpty { null }

    private companion object {
        val QUESTIONNAIRE = listOf(
            "player_phone", "player_socials", "player_allergies", "player_undesired_people", "player_triggers",
            "player_health_notes",
        )
        val CASE_TEXT = listOf(
            "character_name", "character_age", "desired_role", "secondary_desired_role", "character_story",
            "character_path", "most_valuable_thing", "reason_to_become_doctor", "custom_pathology",
            "pathology_notes", "custom_ideas",
        )
        val DOCTOR_FIELDS = listOf(
            "character_name", "character_age", "character_story", "desired_play", "character_path",
            "most_valuable_thing", "reason_to_become_doctor", "memorable_successful_treatment",
            "failed_treatment_situation", "treatment_sacrifice",
        )
        val PATIENT_FIELDS = listOf("full_name", "age", "biography", "infection_story", "valuable_item", "symptoms")
    }
}
