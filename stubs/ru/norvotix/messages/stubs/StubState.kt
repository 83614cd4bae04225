// The in-memory state of the app's replacement server (stubs/, for tests and local runs): users, tokens
// and the public content, seeded at start. Every route reads and changes only this; the dispatcher holds
// this object's lock while a request is handled, so route code may read and change it freely. Later areas
// (chat, cases, master panel) add their own collections here and take ids from nextId(kind).
package ru.norvotix.messages.stubs

import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

data class StubUser(
    val id: Long,
    var name: String,
    var email: String,
    var password: String,
    val roles: MutableList<String>,
    var emailVerifiedAt: Instant?,
    val createdAt: Instant,
) {
    /** The app opens its master panel for either role. */
    val isMaster: Boolean get() = "master" in roles || "admin" in roles
}

/** A bearer token given by login/register; impersonatorId is for the master panel's impersonation. */
data class Session(val token: String, val userId: Long, val impersonatorId: Long? = null)

/** A Centrifugo connection token given by GET api/v1/realtime/centrifugo. */
data class RealtimeToken(val token: String, val userId: Long, val expiresAt: Instant)

data class NewsPost(
    val id: Long,
    var title: String,
    var description: String?,
    var content: String?,
    var publishedAt: Instant?,
)

/** A lore or "about" article; only published ones are listed. */
data class Article(
    val id: Long,
    var title: String,
    var description: String?,
    var content: String?,
    var order: Int,
    var isReady: Boolean,
    var publishedAt: Instant?,
)

/** audience: "public" (everyone), "players" (any signed-in user), "masters" (master/admin only). */
data class RulesGroup(val id: Long, var name: String, var order: Int, var audience: String)

data class RulesSection(
    val id: Long,
    var groupId: Long,
    var title: String,
    var description: String?,
    var content: String?,
    var order: Int,
    var status: String,
    var publishedAt: Instant?,
)

/** A public character role (api/v1/public/roles). */
data class CharacterRole(
    val id: Long,
    var title: String,
    var department: String?,
    var roleType: String?,
    var roleTypeLabel: String?,
    var description: String?,
    var content: String?,
    var isPublished: Boolean = true,
    /** Place in the master panel's role grid (api/v1/master/public-roles). */
    var order: Int = 0,
)

data class AndroidRelease(
    val appName: String,
    val packageName: String,
    val versionName: String,
    val versionCode: Int,
    val minimumSupportedVersionCode: Int?,
    val apkFileName: String,
    val sizeBytes: Long?,
    val sha256: String?,
    val publishedAt: Instant,
    val releaseNotes: List<String>,
)

class StubState {
    val startedAt: Instant = Instant.now().truncatedTo(ChronoUnit.SECONDS)

    val users = LinkedHashMap<Long, StubUser>()
    /** Bearer token → session. */
    val sessions = HashMap<String, Session>()
    /** Lower-cased email → the reset token made by forgot-password (read it here in tests). */
    val passwordResets = HashMap<String, String>()
    /** User id → how many verification mails were "sent". */
    val verificationMails = HashMap<Long, Int>()
    val realtimeTokens = HashMap<String, RealtimeToken>()

    val news = mutableListOf<NewsPost>()
    val lore = mutableListOf<Article>()
    val about = mutableListOf<Article>()
    val rulesGroups = mutableListOf<RulesGroup>()
    val rulesSections = mutableListOf<RulesSection>()
    val characterRoles = mutableListOf<CharacterRole>()
    var androidRelease: AndroidRelease

    /**
     * Role applications ("cases") by owner user id, in the JSON shape the app's "my role" case DTO reads
     * (assigned roles included): "my role" writes them, the master panel reads them and assigns roles.
     * CaseRoutes answers a case as {"data": case}; the app reads (data/dto/UserCaseDto.kt and beside it):
     *   {"id", "case_type": "doctor"|"patient", "player_phone", "player_socials", "player_allergies",
     *    "player_undesired_people", "player_triggers", "player_health_notes" (str|null), "player_consent" (bool),
     *    "case": {"character_name", "character_age", "desired_role", "secondary_desired_role", "character_story",
     *       "desired_play", "character_path", "most_valuable_thing", "reason_to_become_doctor", "custom_pathology",
     *       "pathology_notes", "custom_ideas" (str|null), "diseases_h1|_h2|_h3" ([str]|null),
     *       "diseases_h1_any", "diseases_h1_none", … "_h3_none" (bool|null)},
     *    "assigned_role": null (no role yet) or {"type": "doctor"|"patient",
     *       "doctor": null or {"id", "character_role_id", "character_name", "character_age", "character_story",
     *          "desired_play", "character_path", "most_valuable_thing", "reason_to_become_doctor",
     *          "memorable_successful_treatment", "failed_treatment_situation", "treatment_sacrifice", "master_intro"},
     *       "patient_h1", "patient_h2", "patient_h3": each null or {"id", "character_role_id", "full_name", "age",
     *          "biography", "infection_story", "valuable_item", "disease_description", "symptoms",
     *          "phenomenon_description", "phenomenon_aspects"}},
     *    "master_contribution_status" (str|null, only the master panel shows it), "created_at", "updated_at" (iso())}
     * ids (Long) from nextId("case"), and e.g. nextId("assigned_role") for the role objects. The app shows a role
     * once "assigned_role" is set: type "doctor" needs "doctor" non-null; for "patient" a null slot shows as not
     * yet assigned. The player may change the role fields PATCH api/v1/me/case/assigned-role/{section} takes (all
     * above but "id", "character_role_id", "master_intro", "disease_description", "phenomenon_*"). Keys the app
     * does not read are ignored by it.
     */
    val cases = LinkedHashMap<Long, com.google.gson.JsonObject>()

    /** Whether log() prints; StubServer(verbose = false) turns it off. */
    @Volatile var verbose = true

    private val sequences = HashMap<String, Long>()
    private val random = SecureRandom()

    init {
        seedUsers()
        seedContent()
        androidRelease = AndroidRelease(
            appName = "Norvotix Messages",
            packageName = "ru.norvotix.messages",
            versionName = "1.2.0",
            versionCode = 12,
            minimumSupportedVersionCode = 10,
            apkFileName = "norvotix-messages-1.2.0.apk",
            sizeBytes = 18_734_112,
            sha256 = null,
            publishedAt = startedAt.minus(2, ChronoUnit.DAYS),
            releaseNotes = listOf("Уведомления о новых сообщениях в фоне", "Исправления в разделе правил"),
        )
    }

    fun log(text: String) {
        if (verbose) println("[stub] $text")
    }

    /** Next id of a kind ("user", "news", "thread", ...), one sequence per kind. */
    @Synchronized
    fun nextId(kind: String): Long {
        val next = (sequences[kind] ?: 0L) + 1
        sequences[kind] = next
        return next
    }

    @Synchronized
    fun randomHex(bytes: Int): String {
        val b = ByteArray(bytes).also(random::nextBytes)
        return b.joinToString("") { "%02x".format(it) }
    }

    // --- users and sessions ---

    @Synchronized
    fun userByEmail(email: String): StubUser? = users.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    @Synchronized
    fun userByToken(token: String?): StubUser? = token?.let { sessions[it] }?.let { users[it.userId] }

    @Synchronized
    fun addUser(name: String, email: String, password: String, roles: List<String>, verified: Boolean): StubUser {
        val user = StubUser(nextId("user"), name, email, password, roles.toMutableList(), if (verified) now() else null, now())
        users[user.id] = user
        return user
    }

    /** A Sanctum-style token "id|random". */
    @Synchronized
    fun issueToken(user: StubUser, impersonatorId: Long? = null): String {
        val token = "${nextId("token")}|${randomHex(20)}"
        sessions[token] = Session(token, user.id, impersonatorId)
        return token
    }

    @Synchronized
    fun masters(): List<StubUser> = users.values.filter { it.isMaster }

    // --- seed ---

    private fun seedUsers() {
        addUser("Игрок", "player@example.com", "player-password", listOf("player"), verified = true)
        addUser("Мастер", "master@example.com", "master-password", listOf("master"), verified = true)
        addUser("Второй игрок", "player2@example.com", "player2-password", listOf("player"), verified = false)
    }

    private fun seedContent() {
        val newsTitles = listOf(
            "Открытие регистрации", "Расписание игровых дней", "Новые роли врачей", "Правила приёма пациентов",
            "Обновление приложения", "Собрание мастеров", "Итоги первой недели", "Новая больничная палата",
            "Ночные смены", "Конкурс историй", "Изменения в регламенте", "Встреча игроков",
            "Перенос игрового дня", "Закрытие сезона",
        )
        newsTitles.forEachIndexed { i, title ->
            news += NewsPost(
                id = nextId("news"),
                title = title,
                description = "Кратко: $title.",
                content = "<p>$title — подробности для участников игры. Запись №${i + 1}.</p>",
                publishedAt = startedAt.minus((newsTitles.size - i).toLong(), ChronoUnit.DAYS),
            )
        }
        listOf("Основание больницы", "Эпидемия сорок второго года", "Нынешние времена").forEachIndexed { i, title ->
            lore += Article(nextId("lore"), title, "История сервера: $title.", "<p>$title. Глава ${i + 1}.</p>",
                i + 1, true, startedAt.minus(30L - i, ChronoUnit.DAYS))
        }
        lore += Article(nextId("lore"), "Черновик главы", null, "<p>Ещё не готово.</p>", 4, false, null)
        listOf("О проекте", "Команда мастеров", "Как начать играть").forEachIndexed { i, title ->
            about += Article(nextId("about"), title, "$title — коротко.", "<p>$title.</p>",
                i + 1, true, startedAt.minus(40L - i, ChronoUnit.DAYS))
        }

        fun group(name: String, order: Int, audience: String, vararg sections: String) {
            val g = RulesGroup(nextId("rules_group"), name, order, audience)
            rulesGroups += g
            sections.forEachIndexed { i, title ->
                rulesSections += RulesSection(nextId("rules_section"), g.id, title, "Раздел «$title».",
                    "<p>$title: текст правил группы «$name».</p>", i + 1, "published", startedAt.minus(20, ChronoUnit.DAYS))
            }
        }
        group("Общие правила", 1, "public", "Поведение на игре", "Безопасность")
        group("Правила для игроков", 2, "players", "Игровые механики", "Медицина")
        group("Мастерские правила", 3, "masters", "Ведение сюжета")
        rulesSections += RulesSection(nextId("rules_section"), rulesGroups[0].id, "Черновик", null, "<p>…</p>", 9, "draft", null)

        fun role(title: String, department: String, type: String, label: String) {
            characterRoles += CharacterRole(nextId("character_role"), title, department, type, label,
                "$label: $title.", "<p>$title, отделение «$department».</p>")
        }
        role("Главный врач", "Администрация", "doctor", "Врач")
        role("Хирург", "Хирургия", "doctor", "Врач")
        role("Терапевт", "Терапия", "doctor", "Врач")
        role("Пациент терапии", "Терапия", "patient", "Пациент")
        role("Пациент хирургии", "Хирургия", "patient", "Пациент")
    }

    // --- master panel, part 2 (MasterContentRoutes, MasterMaterialRoutes): knowledge groups, the master's
    // player list, the master-only side of news/lore/about/rules records, tags, tasks, reference materials ---

    val knowledgeGroups = mutableListOf<KnowledgeGroup>()
    /** Players as the master panel lists them (api/v1/master/players): one per player user, with assigned roles. */
    val masterPlayers = mutableListOf<MasterPlayer>()
    /** "collection:id" (e.g. "news:3") → editorial status, real publication date, access and image of that record. */
    val ruleExtras = HashMap<String, RuleExtras>()
    val ruleImages = HashMap<Long, StoredImage>()
    val tags = mutableListOf<StubTag>()
    val tasks = mutableListOf<StubTask>()
    /** Stories, demons, locations, items and NPCs (kind = the collection name). */
    val materials = mutableListOf<Material>()

    init {
        seedMasterContent(this)
    }

    /**
     * A rules section set to "restricted" access in the master panel opens only to masters and to
     * players of one of its active knowledge groups; any other section to whoever sees its group.
     */
    fun sectionOpenTo(sectionId: Long, user: StubUser?): Boolean {
        val extras = ruleExtras["rules-sections:$sectionId"]
        if (extras?.accessMode != "restricted" || user?.isMaster == true) return true
        val players = masterPlayers.filter { it.userId == user?.id }.map { it.id }
        return knowledgeGroups.any { it.id in extras.knowledgeGroupIds && it.isActive && it.playerIds.any(players::contains) }
    }

    // --- master panel, part 1 (MasterRoutes): working roles and read marks; players and knowledge groups
    // are part 2's masterPlayers and knowledgeGroups, which an assignment keeps in step ---

    /**
     * Working roles by "section:roleId" (section doctor|patient-h1|patient-h2|patient-h3): the texts a player
     * with that role sees. The very object is put into a case's assigned_role slot, so the player's edits
     * (CaseRoutes) and the master's (MasterRoutes) meet. Master-only texts and links: workingRoleNotes.
     */
    val workingRoles = LinkedHashMap<String, com.google.gson.JsonObject>()
    val workingRoleNotes = LinkedHashMap<String, com.google.gson.JsonObject>()

    /** Master id → case id → the case's fields as that master last read them (unread marks, changed_fields). */
    val caseReads = HashMap<Long, HashMap<Long, Map<String, com.google.gson.JsonElement>>>()

    init {
        characterRoles.forEachIndexed { i, role -> role.order = i + 1 }
    }

    // --- chat (ChatRoutes) ---
    /** Message threads by id; reception threads are made per player on first use. */
    val chatThreads = LinkedHashMap<Long, ChatThreadRecord>()
    /** Messages per page of GET …/messages/{id}; before_id asks for the page below. */
    var chatPageSize = 20

    companion object {
        private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC)

        fun now(): Instant = Instant.now()

        /** Laravel's JSON date form, e.g. 2025-05-01T10:00:00.000000Z. */
        fun iso(instant: Instant?): String? = instant?.let { ISO.format(it) }
    }
}
