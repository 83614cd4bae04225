/*
 * Defines the default content of the master tools menu: a Russian title and subtitle plus a fixed
 * list of eighteen entries. Each entry has a string id, a display title, a subtitle and an enabled
 * flag. Every entry in the default list is enabled. The state is plain data, so nothing here
 * reacts to input or loads anything; the menu changes only when a new instance is built.
 */
package ru.norvotix.messages.feature.master

/**
 * The defaults are constructor default arguments, so Kotlin evaluates the listOf call each time
 * MasterUiState() is built without an items argument, and each instance gets its own list. Ids mix
 * hyphen separators (rules-sections) and underscore separators (case_stats), so any code that
 * matches on an id must use these exact strings. Items keep their declaration order, from news
 * down to npcs. To hide, disable or reorder entries, pass a new list through copy(items = ...) or
 * change this default.
 */
data class MasterUiState(
    val title: String = "Мастерка",
    val subtitle: String = "Инструменты ведущего",
    val items: List<MasterMenuItem> = listOf(
        MasterMenuItem(
            id = "news",
            title = "Новости",
            subtitle = "Создание, редактирование и публикация",
            enabled = true,
        ),
        MasterMenuItem(
            id = "lore",
            title = "Лор",
            subtitle = "Материалы мира игры",
            enabled = true,
        ),
        MasterMenuItem(
            id = "about",
            title = "Информация об игре",
            subtitle = "Описание проекта и разделы об игре",
            enabled = true,
        ),
        MasterMenuItem(
            id = "rules-sections",
            title = "Правила",
            subtitle = "Содержание, публикация и допуски",
            enabled = true,
        ),
        MasterMenuItem(
            id = "knowledge-groups",
            title = "Группы знаний",
            subtitle = "Группы, участники и доступ к правилам",
            enabled = true,
        ),
        MasterMenuItem(
            id = "tasks",
            title = "Задачи",
            subtitle = "Статусы, исполнители и сроки",
            enabled = true,
        ),
        MasterMenuItem(
            id = "directory",
            title = "Игроки и персонажи",
            subtitle = "Поиск, контакты и переписка",
            enabled = true,
        ),
        MasterMenuItem(
            id = "chats",
            title = "Чаты игроков",
            subtitle = "Все диалоги с игроками",
            enabled = true,
        ),
        MasterMenuItem(
            id = "surveys",
            title = "Анкеты",
            subtitle = "Анкеты персонажей",
            enabled = true,
        ),
        MasterMenuItem(
            id = "case_stats",
            title = "Статистика анкет",
            subtitle = "Роли врачей и патологии Н1/Н2/Н3",
            enabled = true,
        ),
        MasterMenuItem(
            id = "roles_mgmt",
            title = "Роли",
            subtitle = "Закрытые роли и рабочие поля",
            enabled = true,
        ),
        MasterMenuItem(
            id = "public_roles",
            title = "Публичная сетка ролей",
            subtitle = "Создание, редактирование, порядок и видимость",
            enabled = true,
        ),
        MasterMenuItem(
            id = "tags",
            title = "Теги",
            subtitle = "Цвет, описание и использование",
            enabled = true,
        ),
        MasterMenuItem(
            id = "stories",
            title = "Сюжеты",
            subtitle = "Содержание, участники и ресурсы",
            enabled = true,
        ),
        MasterMenuItem(
            id = "demons",
            title = "Н-явления",
            subtitle = "Патологии, аспекты и рекомендации",
            enabled = true,
        ),
        MasterMenuItem(
            id = "locations",
            title = "Локации",
            subtitle = "Описание, антураж и связи",
            enabled = true,
        ),
        MasterMenuItem(
            id = "items",
            title = "Предметы",
            subtitle = "Реквизит, размещение и ответственные",
            enabled = true,
        ),
        MasterMenuItem(
            id = "npcs",
            title = "НПС",
            subtitle = "Описание, внешний вид и связи",
            enabled = true,
        ),

    ),
)
