// The app's replacement server (stubs/, for tests and local runs): public content and the settings checks.
// GET / and sanctum/csrf-cookie, api/v1/public/news (paginated), lore, about, rules, roles, android (update
// check), and api/v1/me/rules (rules by the signed-in user's access), all read from StubState.
package ru.norvotix.messages.stubs

import okhttp3.mockwebserver.MockResponse

/**
 * Serves each route from StubState and applies the same visibility rules on the public and
 * signed-in paths, so both see the same published items. News are those whose publish time has
 * passed, newest first, and articles are those with any publish time, by order. Rules groups and
 * sections are checked by audience and by StubState.sectionOpenTo. The update check compares only
 * version codes.
 */
class PublicRoutes(state: StubState) : RouteGroup(state) {
    init {
        get("") { _, _ -> ok(jsonOf("message" to "Norvotix Messages stub server", "time" to StubState.iso(StubState.now()), "users" to state.users.size)) }
        get("sanctum/csrf-cookie") { _, _ ->
            MockResponse().setResponseCode(204)
                .addHeader("Set-Cookie", "XSRF-TOKEN=${state.randomHex(20)}; Path=/; SameSite=Lax")
                .addHeader("Set-Cookie", "laravel_session=${state.randomHex(20)}; Path=/; HttpOnly; SameSite=Lax")
        }

        get("api/v1/public/news") { call, _ -> ok(paginate(publishedNews(), call.queryInt("page"), NEWS_PER_PAGE, ::newsJson)) }
        get("api/v1/public/news/{id}") { _, p ->
            val post = publishedNews().firstOrNull { it.id == p.long("id") } ?: throw HttpError(404, "Новость не найдена.")
            ok(jsonOf("data" to newsJson(post)))
        }

        get("api/v1/public/lore") { _, _ -> ok(jsonOf("data" to published(state.lore).map(::articleItemJson))) }
        get("api/v1/public/lore/{id}") { _, p -> ok(jsonOf("data" to articleDetailJson(find(state.lore, p.long("id"))))) }
        get("api/v1/public/about") { _, _ -> ok(jsonOf("data" to published(state.about).map(::articleItemJson))) }
        get("api/v1/public/about/{id}") { _, p -> ok(jsonOf("data" to articleDetailJson(find(state.about, p.long("id"))))) }

        get("api/v1/public/rules") { _, _ -> ok(jsonOf("data" to rulesGroupsJson(null))) }
        get("api/v1/public/rules/{id}") { _, p -> ok(jsonOf("data" to rulesSectionJson(p.long("id"), null))) }
        get("api/v1/me/rules") { call, _ -> ok(jsonOf("data" to rulesGroupsJson(call.requireUser()))) }
        get("api/v1/me/rules/{id}") { call, p -> ok(jsonOf("data" to rulesSectionJson(p.long("id"), call.requireUser()))) }

        get("api/v1/public/roles") { _, _ -> ok(jsonOf("data" to state.characterRoles.filter { it.isPublished }.map(::roleItemJson))) }
        get("api/v1/public/roles/{id}") { _, p ->
            val role = state.characterRoles.firstOrNull { it.id == p.long("id") && it.isPublished } ?: throw HttpError(404, "Роль не найдена.")
            ok(jsonOf("data" to roleItemJson(role).apply {
                addProperty("description", role.description)
                addProperty("content", role.content)
            }))
        }

        get("api/v1/public/android") { call, _ -> androidRelease(call) }
    }

    // --- news ---

    private fun publishedNews(): List<NewsPost> {
        val now = StubState.now()
        return state.news.filter { it.publishedAt?.isAfter(now) == false }.sortedByDescending { it.publishedAt }
    }

    private fun newsJson(n: NewsPost) = jsonOf(
        "id" to n.id,
        "title" to n.title,
        "description" to n.description,
        "content" to n.content,
        "image" to null,
        "published_at" to StubState.iso(n.publishedAt),
    )

    // --- lore / about ---

    private fun published(list: List<Article>) = list.filter { it.publishedAt != null }.sortedBy { it.order }

    private fun find(list: List<Article>, id: Long) =
        published(list).firstOrNull { it.id == id } ?: throw HttpError(404, "Статья не найдена.")

    private fun articleItemJson(a: Article) = jsonOf(
        "id" to a.id, "title" to a.title, "is_ready" to a.isReady, "order" to a.order, "published_at" to StubState.iso(a.publishedAt),
    )

    private fun articleDetailJson(a: Article) = jsonOf(
        "id" to a.id, "title" to a.title, "description" to a.description, "content" to a.content,
        "image" to null, "published_at" to StubState.iso(a.publishedAt),
    )

    // --- rules: public sees "public" groups; a signed-in user also "players"; masters all ---

    private fun canSee(g: RulesGroup, user: StubUser?) = when (g.audience) {
        "public" -> true
        "players" -> user != null
        else -> user?.isMaster == true
    }

    private fun rulesGroupsJson(user: StubUser?) = state.rulesGroups.filter { canSee(it, user) }.sortedBy { it.order }.map { g ->
        jsonOf(
            "id" to g.id, "name" to g.name, "order" to g.order,
            "sections" to state.rulesSections.filter { it.groupId == g.id && it.status == "published" && state.sectionOpenTo(it.id, user) }
                .sortedBy { it.order }.map { jsonOf("id" to it.id, "title" to it.title) },
        )
    }

    /** Unknown or unpublished: 404; hidden from this user: 403 on api/v1/me, 404 on the public path. */
    private fun rulesSectionJson(id: Long, user: StubUser?): Any {
        val s = state.rulesSections.firstOrNull { it.id == id && it.status == "published" } ?: throw HttpError(404, "Раздел правил не найден.")
        val g = state.rulesGroups.first { it.id == s.groupId }
        if (!canSee(g, user) || !state.sectionOpenTo(s.id, user)) throw if (user != null) HttpError(403, "Раздел недоступен по вашему допуску.") else HttpError(404, "Раздел правил не найден.")
        return jsonOf(
            "id" to s.id, "rules_group_id" to g.id, "group_name" to g.name, "title" to s.title,
            "description" to s.description, "content" to s.content, "order" to s.order, "image" to null,
            "status" to s.status, "published_at" to StubState.iso(s.publishedAt),
        )
    }

    // --- character roles ---

    private fun roleItemJson(r: CharacterRole) = jsonOf(
        "id" to r.id, "title" to r.title, "department" to r.department, "role_type" to r.roleType, "role_type_label" to r.roleTypeLabel,
    )

    // --- android release: update_available when the release is newer than the version asked about ---

    private fun androidRelease(call: Call): MockResponse {
        val code = call.queryInt("version_code")
            ?: throw HttpError(422, "Параметр version_code должен быть числом.", mapOf("version_code" to listOf("Параметр version_code должен быть числом.")))
        val r = state.androidRelease
        return ok(jsonOf("data" to jsonOf(
            "app_name" to r.appName,
            "package_name" to r.packageName,
            "version_name" to r.versionName,
            "version_code" to r.versionCode,
            "minimum_supported_version_code" to r.minimumSupportedVersionCode,
            "apk_file_name" to r.apkFileName,
            "download_url" to "${call.baseUrl}/downloads/${r.apkFileName}",
            "available" to true,
            "size_bytes" to r.sizeBytes,
            "sha256" to r.sha256,
            "published_at" to StubState.iso(r.publishedAt),
            "release_notes" to r.releaseNotes,
            "update_available" to (r.versionCode > code),
        )))
    }

    companion object {
        const val NEWS_PER_PAGE = 10
    }
}
