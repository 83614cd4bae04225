/*
 * Unit tests for the master panel's form drafts: rules records, tags, tasks and reference cards.
 * Each draft is built from a server DTO or empty and edited through copy or helper methods. It is
 * checked with validationError, which returns a user-facing message or null. It is then turned
 * into a JSON payload that, given an original, holds only the changed fields. Also covered are the
 * multipart flattening for rules uploads, tag usage links and the task search.
 */
package ru.norvotix.messages.feature.master.data

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.norvotix.messages.data.dto.MasterReferenceDto
import ru.norvotix.messages.data.dto.MasterRulesRecordDto
import ru.norvotix.messages.data.dto.MasterTagDto
import ru.norvotix.messages.data.dto.MasterTaskDto
import ru.norvotix.messages.data.dto.ReferenceUsageDto
import ru.norvotix.messages.data.dto.TaskAssigneeDto

/** The drafts' rules: what each form accepts and which keys it sends. */
class MasterDraftsTest {
    /**
     * A draft-status section in rules group 2 with public access and no knowledge groups; it is
     * both the source of drafts and the original for payload diffs.
     */
    private val section = MasterRulesRecordDto(
        id = 7, title = "Правило", order = 1, status = "draft", rulesGroupId = 2, accessMode = "public",
        knowledgeGroupIds = emptyList(), description = "Кратко",
    )

    @Test
    fun rulesDraftValidatesPerKind() {
        val draft = section.rulesDraft(RuleManagerKind.SECTIONS)
        assertNull(draft.validationError())
        // Restricted access needs at least one knowledge group, and this section has none.
        assertEquals("Для закрытого правила выберите хотя бы одну группу знаний.", draft.copy(accessMode = "restricted").validationError())
        assertEquals("Выберите группу правил.", draft.copy(rulesGroupId = null).validationError())
        // The publication date must parse; free text is refused.
        assertEquals("Выберите корректную дату публикации.", draft.copy(publishedAt = "завтра").validationError())
        val png = RuleImage("image/png", ByteArray(10))
        assertNull(draft.copy(image = png).validationError())
        // A PNG of one byte over 10 * 1024 * 1024 bytes is refused with the image message.
        assertEquals("Изображение: JPG, PNG или WebP до 10 МБ.", draft.copy(image = png.copy(bytes = ByteArray(10 * 1024 * 1024 + 1))).validationError())
        // A knowledge group takes no image, so even a small PNG yields the image message.
        assertEquals("Изображение: JPG, PNG или WebP до 10 МБ.", MasterRulesDraft(RuleManagerKind.KNOWLEDGE, name = "Группа", image = png).validationError())
        // The slug allows only Latin letters, digits, hyphens and underscores, so a Cyrillic slug
        // fails.
        assertEquals(
            "Код группы: до 255 латинских букв, цифр, дефисов и подчёркиваний.",
            MasterRulesDraft(RuleManagerKind.KNOWLEDGE, name = "Группа", slug = "группа").validationError(),
        )
    }

    @Test
    fun rulesPayloadSendsOnlyChangesAndFlattensForMultipart() {
        // The edit blanks the description, sets a date at +03:00, gives knowledge ids out of order
        // and switches to restricted access.
        val edited = section.rulesDraft(RuleManagerKind.SECTIONS)
            .copy(description = " ", publishedAt = "2025-05-01T13:00:00+03:00", knowledgeIds = setOf(5, 3), accessMode = "restricted")
        val payload = edited.payload(section)
        // Only the four changed keys are sent; title, order and the other unchanged fields are
        // left out.
        assertEquals(setOf("description", "published_at", "knowledge_group_ids", "access_mode"), payload.keySet())
        // A blank description is sent as an explicit JSON null.
        assertEquals(JsonNull.INSTANCE, payload.get("description"))
        // The date is converted to UTC: 13:00 at +03:00 becomes 10:00Z.
        assertEquals("2025-05-01T10:00:00Z", payload.get("published_at").asString)
        // The id set is sent sorted, so 5 and 3 become [3,5].
        assertEquals("[3,5]", payload.get("knowledge_group_ids").toString())
        // An unedited draft gives an empty payload.
        assertEquals(0, section.rulesDraft(RuleManagerKind.SECTIONS).payload(section).size())

        // With patch set, the flattened form also carries _method PATCH.
        val fields = ruleMultipartFields(
            JsonObject().apply {
                addProperty("title", "Новость")
                add("content", JsonNull.INSTANCE)
                addProperty("is_active", false)
                add("player_ids", JsonArray().apply { add(4); add(9) })
                add("knowledge_group_ids", JsonArray())
            },
            patch = true,
        ).mapValues { Buffer().also(it.value::writeTo).readUtf8() }
        // Null becomes an empty string and false becomes 0. Array items get indexed keys such as
        // player_ids[0], and an empty array is sent as one empty field under its bare name.
        assertEquals(
            mapOf("_method" to "PATCH", "title" to "Новость", "content" to "", "is_active" to "0", "player_ids[0]" to "4", "player_ids[1]" to "9", "knowledge_group_ids" to ""),
            fields,
        )
    }

    @Test
    fun tagColourIsCheckedOnlyWhenChangedAndUsagesLinkToCardsAndRoles() {
        // A tag whose stored colour is red, not in #RRGGBB form, used by one story and one doctor
        // role.
        val tag = MasterTagDto(
            3, "Мистика", "mistika", "red", null, 2,
            mapOf(
                "story" to listOf(ReferenceUsageDto(11, "Ночной обход", null, null)),
                "role_doctor" to listOf(ReferenceUsageDto(4, "Хирург", 21, "Игрок")),
            ),
        )
        // The stored colour fails the format, yet validation passes because the colour is
        // unchanged.
        assertNull(tag.tagDraft().validationError(tag))
        // A changed colour must have six hex digits, so #fff fails.
        assertEquals("Цвет должен иметь вид #RRGGBB или быть пустым.", tag.tagDraft().copy(color = "#fff").validationError(tag))
        // A new tag has no original, and its colour is accepted with surrounding spaces and mixed
        // case.
        assertNull(TagDraft("Новый", " #A0b1C2 ").validationError(null))
        // The payload holds the new colour and a null description for the blank text; name and
        // slug are not sent.
        assertEquals("""{"color":"#00ff00","description":null}""", tag.tagDraft().copy(color = "#00ff00", description = " ").payload(tag).toString())
        // A story usage opens story card 11 by its id. A role_doctor usage opens role 21 with type
        // doctor, not the usage id 4.
        assertEquals(
            listOf(ReferenceTarget.Card(MasterReferenceKind.STORIES, 11), ReferenceTarget.Role(21, "doctor")),
            tag.deletionTarget().connections.map { it.target },
        )
    }

    @Test
    fun taskDeadlineIsReadFromTheServerFormAndSentInUtc() {
        // The deadline is in the server form, with microseconds and a Z suffix.
        val task = MasterTaskDto(1, "Реквизит", null, "pending", "medium", 2, TaskAssigneeDto(2, "Мастер", "m@example.com"), "2026-01-10T09:30:00.000000Z")
        assertNull(task.toTaskDraft().validationError())
        // A date without time in dd.MM.yyyy form is refused.
        assertEquals("Выберите корректные дату и время срока.", task.toTaskDraft().copy(deadline = "10.01.2026").validationError())
        // 15:00 at +05:00 becomes 10:00Z. The removed assignee is sent as null, while the
        // unchanged title and status are not sent.
        val payload = task.toTaskDraft().copy(deadline = "2026-01-10T15:00:00+05:00", assignedTo = null).payload(task)
        assertEquals("""{"assigned_to":null,"deadline":"2026-01-10T10:00:00Z"}""", payload.toString())
        val other = task.copy(id = 2, title = "Вводная", assignee = null, status = "completed")
        // The terms, split on repeated spaces, must each match: мастер in the assignee name and
        // реквиз in the title. The task with no assignee drops out.
        assertEquals(listOf(1L), listOf(task, other).searchTasks("мастер  реквиз", null).map { it.id })
        // An empty query with a status filter keeps only tasks in that status.
        assertEquals(listOf(2L), listOf(task, other).searchTasks("", "completed").map { it.id })
    }

    @Test
    fun referenceDraftReadsSnakeCaseFieldsAndSendsRelationsByKind() {
        // A demon card with classification H2 and a human disease.
        val demon = reference(id = 4, name = "Шёпот", classification = "H2", humanDisease = "Мигрень")
        val draft = demon.editDraft(MasterReferenceKind.DEMONS)
        // Fields are read by their snake_case keys.
        assertEquals("Мигрень", draft.text("human_disease"))
        // An unedited card yields an empty payload.
        assertEquals(0, draft.payload(demon).size())
        // Classification is limited to three values, so H4 is refused.
        assertEquals("Выберите классификацию Н1, Н2 или Н3.", draft.withText("classification", "H4").validationError(demon))

        // A new story built with withText and toggle; each choice keeps an id, a label and, for
        // participants, a type.
        val story = ReferenceEditDraft.empty(MasterReferenceKind.STORIES).withText("title", " Обход ")
            .toggle(ReferenceRelation.PARTICIPANTS, ReferenceChoice(8, "Игрок · Врач", "doctor"))
            .toggle(ReferenceRelation.TAGS, ReferenceChoice(null, " Новый тег "))
            .toggle(ReferenceRelation.NPCS, ReferenceChoice(5, "Санитар"))
        assertNull(story.validationError())
        val payload = story.payload()
        assertEquals("Обход", payload.get("title").asString)
        // A participant is sent as its type and role id, without the label.
        assertEquals("""[{"participant_type":"doctor","role_id":8}]""", payload.get("participants").toString())
        // A tag choice without an id is a new tag, sent by its trimmed name.
        assertEquals("""[{"name":"Новый тег"}]""", payload.get("tags").toString())
        // NPCs are sent as a plain id list.
        assertEquals("[5]", payload.get("npc_ids").toString())
        // A tag with a blank name and no id makes the tags relation invalid.
        assertEquals("Проверьте выбор в разделе «Теги».", story.toggle(ReferenceRelation.TAGS, ReferenceChoice(null, " ")).validationError())

        val item = ReferenceEditDraft.empty(MasterReferenceKind.ITEMS).withText("name", "Ключ")
            .toggle(ReferenceRelation.LOCATIONS, ReferenceChoice(2, "Морг"))
            .toggle(ReferenceRelation.TAGS, ReferenceChoice(1, "Мистика"))
        // A new item sends all its own fields, even unset ones, plus locations as location_ids;
        // tags are not part of an item's payload.
        assertEquals(setOf("name", "description", "technical_description", "location_note", "delivery_responsible", "present_at_game", "location_ids"), item.payload().keySet())
        assertFalse(item.payload().has("tags"))
        // present_at_game is sent as a primitive, not null, although it was never set.
        assertTrue(item.payload().get("present_at_game").isJsonPrimitive)
    }

    /**
     * Builds a reference DTO with id, name, classification and human disease set and every other
     * field null.
     */
    private fun reference(id: Long, name: String, classification: String, humanDisease: String) = MasterReferenceDto(
        id, name, null, null, classification, humanDisease, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
    )
}
