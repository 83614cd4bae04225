/*
 * Lists the kinds of managed material, each with a path segment and plural and singular titles;
 * the flags come from which kind it is, and fromPath turns a path back into its kind.
 */
package ru.norvotix.messages.feature.master.data

enum class RuleManagerKind(
    val path: String,
    val title: String,
    val singular: String,
) {
    SECTIONS("rules-sections", "Правила", "Правило"),
    GROUPS("rules-groups", "Группы правил", "Группа правил"),
    KNOWLEDGE("knowledge-groups", "Группы знаний", "Группа знаний"),
    NEWS("news", "Новости", "Новость"),
    LORE("lore", "Лор", "Запись лора"),
    ABOUT("about", "Об игре", "Информация об игре");

    /**
     * True for SECTIONS and the three article kinds, so GROUPS and KNOWLEDGE have no content.
     */
    val hasContent: Boolean
        get() = this == SECTIONS || isArticle
    val hasOrder: Boolean
        get() = this !in listOf(NEWS, ABOUT)
    val isArticle: Boolean
        get() = this in listOf(NEWS, LORE, ABOUT)
    val peerKinds: List<RuleManagerKind>
        get() = if (isArticle) listOf(NEWS, LORE, ABOUT) else listOf(SECTIONS, GROUPS, KNOWLEDGE)

    companion object {
        fun fromPath(path: String?): RuleManagerKind? = entries.firstOrNull { it.path == path }
    }
}
