/*
 * Defines every navigation destination as a subclass of a sealed class, each carrying a route
 * pattern in which braced segments are placeholders. Destinations that take arguments add a
 * builder that fills those placeholders and returns a concrete path to navigate to. Each builder's
 * output mirrors its own pattern, so the two must be changed together.
 */
package ru.norvotix.messages.app.navigation

import ru.norvotix.messages.feature.master.data.MasterReferenceKind
import ru.norvotix.messages.feature.master.data.RuleManagerKind

sealed class AppRoute(val route: String) {
    data object About : AppRoute("about")
    data object Auth : AppRoute("auth/{redirect}") {
        fun withRedirect(target: String) = "auth/$target"
    }
    data object ChangePassword : AppRoute("profile/change-password")
    data object Chat : AppRoute("chat/{threadId}") {
        fun withId(id: Long) = "chat/$id"
    }
    data object Lore : AppRoute("lore")
    data object Menu : AppRoute("menu")
    data object News : AppRoute("news")
    data object Profile : AppRoute("profile")
    data object ProfileEdit : AppRoute("profile/edit")
    data object Role : AppRoute("role")
    data object Rules : AppRoute("rules")
    data object CharacterRoles : AppRoute("character-roles")
    data object Settings : AppRoute("settings")
    data object Threads : AppRoute("threads")
    data object Welcome : AppRoute("welcome")
    data object MasterCases : AppRoute("master-cases")
    data object MasterDirectory : AppRoute("master-directory")
    data object MasterPanel : AppRoute("master-panel")
    data object MasterRoles : AppRoute("master-roles")
    data object MasterThreads : AppRoute("master-threads")
    data object MasterPublicRoles : AppRoute("master-public-roles")
    data object MasterTags : AppRoute("master-tags")
    data object MasterTasks : AppRoute("master-tasks")
    /**
     * The section placeholder sits in an optional query, so a path with or without it can fill
     * this one pattern. For example, withId(5, "doctor") returns "master-roles/5?section=doctor",
     * while withId(5) or withId(5, "other") returns "master-roles/5".
     */
    data object MasterRoleDetail : AppRoute("master-roles/{roleId}?section={section}") {
        // Only known sections are passed on as the query parameter.
        fun withId(id: Long, section: String = "") = "master-roles/$id" +
            if (section in listOf("doctor", "patient-h1", "patient-h2", "patient-h3")) "?section=$section" else ""
    }
    /**
     * Uses the kind's path property as the segment, not its enum name.
     */
    data object MasterRuleManager : AppRoute("master-rule-manager/{kind}") {
        fun withKind(kind: RuleManagerKind) = "master-rule-manager/${kind.path}"
    }
    data object MasterReferenceList : AppRoute("master-reference/{kind}") {
        fun withKind(kind: MasterReferenceKind) = "master-reference/${kind.path}"
    }
    /**
     * Shares the "master-reference/" prefix with the list route and differs only by the extra id
     * segment.
     */
    data object MasterReferenceDetail : AppRoute("master-reference/{kind}/{id}") {
        fun withId(kind: MasterReferenceKind, id: Long) = "master-reference/${kind.path}/$id"
    }
    data object MasterReferenceEdit : AppRoute("master-reference-edit/{kind}/{id}") {
        /**
         * Leaving out the id gives the segment 0, for example "master-reference-edit/<path>/0".
         */
        fun withId(kind: MasterReferenceKind, id: Long = 0) = "master-reference-edit/${kind.path}/$id"
    }
    data object MasterCaseDetail : AppRoute("master-cases/{caseId}") {
        fun withId(id: Long) = "master-cases/$id"
    }
    data object MasterCaseStats : AppRoute("master-case-stats")
    data object MasterChat : AppRoute("master-chat/{threadId}") {
        fun withId(id: Long) = "master-chat/$id"
    }
}
