/*
 * Runs the second part of the master panel through MainActivity under Robolectric, with native
 * graphics and a tall 400 by 1600 dp screen. It uses helpers such as openPanel, field, scrollTo
 * and pickImage. Each test seeds or reads stub.state under its lock, drives the UI through Compose
 * nodes, and then checks what reached the server. Many waits poll stub.state rather than the
 * screen, because edited values already stand in the form before the save is answered.
 */
package ru.norvotix.messages.feature.master

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.norvotix.messages.LocalStart.waitForText
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.feature.master.e2e.MasterEndToEnd
import ru.norvotix.messages.feature.master.e2e.MasterSession.screen
import ru.norvotix.messages.stubs.Material
import ru.norvotix.messages.stubs.NewsPost

/** Master panel part 2 from MainActivity, signed in as the seeded master: rules manager, tags, tasks, references. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MasterPanelPart2Test : MasterEndToEnd() {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Test
    fun newsManagerPagesCreatesWithAnImageEditsAndDeletes() {
        synchronized(stub.state) {
            // Adds ten posts on top of the seeded ones, so the list needs Загрузить ещё to show
            // the rest.
            repeat(10) { stub.state.news += NewsPost(stub.state.nextId("news"), "Старая запись $it", null, null, null) }
        }
        openPanel("Новости") { scenario ->
            compose.waitForText("Старая запись 9")
            compose.screen(scenario, "rules-list")
            scrollTo("Загрузить ещё")
            compose.onNodeWithText("Загрузить ещё").performClick()
            // A seeded record that is reached once the next page has been loaded.
            scrollTo("Открытие регистрации")

            // A record without a title is not sent.
            compose.onNodeWithContentDescription("Создать").performClick()
            scrollTo("Сохранить")
            compose.onNodeWithText("Сохранить").performClick()
            compose.waitForText("Введите название.")
            // The server still holds 24 posts, the ten added plus the seeded ones, so the untitled
            // form sent nothing.
            assertEquals(24, synchronized(stub.state) { stub.state.news.size })

            scrollTo("Название *")
            field("Название *").performTextInput("Сбор у входа")
            scrollTo("Выбрать изображение")
            // Attaches an image before saving; its stored MIME type is checked below.
            pickImage(scenario)
            compose.screen(scenario, "rules-editor")
            scrollTo("Сохранить")
            compose.onNodeWithText("Сохранить").performClick()
            compose.waitForText("Редактировать")
            // The new post is the last one in stub.state.news, since no other post is added in
            // between.
            val created = synchronized(stub.state) { stub.state.news.last() }
            assertEquals("Сбор у входа", created.title)
            // The image is not on the post itself. It lives in ruleExtras under the key news:<id>,
            // whose imageId points into ruleImages.
            val extras = synchronized(stub.state) { stub.state.ruleExtras.getValue("news:${created.id}") }
            assertEquals("image/png", stub.state.ruleImages.getValue(extras.imageId!!).mime)
            compose.screen(scenario, "rules-record")

            compose.onNodeWithContentDescription("Редактировать").performClick()
            scrollTo("Название *")
            field("Название *").performTextClearance()
            field("Название *").performTextInput("Сбор у главного входа")
            scrollTo("Сохранить")
            compose.onNodeWithText("Сохранить").performClick()
            // The edited title is in the form's field already: wait for the record's delete button.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Удалить материал").fetchSemanticsNodes().isNotEmpty() }
            assertEquals("Сбор у главного входа", synchronized(stub.state) { stub.state.news.last().title })

            compose.onNodeWithContentDescription("Удалить материал").performClick()
            // The first click asks for confirmation and the second confirms in the dialog.
            compose.onNodeWithText("Удалить").performClick()
            // Polls the server state, because the removal is only known once the request has been
            // answered.
            compose.waitUntil(10_000) { synchronized(stub.state) { stub.state.news.none { it.id == created.id } } }
        }
    }

    @Test
    fun newsMadeReadyInThePanelShowsInThePlayersNews() {
        openPanel("Новости") {
            compose.waitForText("Закрытие сезона")
            compose.onNodeWithContentDescription("Создать").performClick()
            field("Название *").performTextInput("Сбор у входа")
            scrollTo("Готово")
            // Marks the record ready and chooses to publish it now; the player's News screen then
            // lists it.
            compose.onNodeWithText("Готово").performClick()
            compose.onNodeWithText("Опубликовать сейчас").performClick()
            scrollTo("Сохранить")
            compose.onNodeWithText("Сохранить").performClick()
            compose.waitForText("Редактировать")

            // Back to the menu, to the News screen players read.
            compose.onNodeWithContentDescription("Назад").performClick()
            // Three Back presses leave the record, the news list and the panel menu in turn, and
            // each waits for a text of the screen reached.
            compose.waitForText("Закрытие сезона")
            compose.onNodeWithContentDescription("Назад").performClick()
            compose.waitForText("Статистика анкет")
            compose.onNodeWithContentDescription("Назад").performClick()
            compose.waitForText("События и анонсы клиники")
            compose.onNodeWithText("Новости").performClick()
            compose.waitForText("Сбор у входа")
        }
    }

    /**
     * Top edge of the node within the root, used to compare the order of two list rows.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun tagsSortCreateWithACheckedColourEditDeleteAndAUsedTagLinksToItsStory() {
        openPanel("Теги") { scenario ->
            compose.waitForText("Мистика")
            compose.onNodeWithContentDescription("Создать тег").performClick()
            field("Название").performTextInput("Аптека")
            // "red" is not in #RRGGBB form, so the form shows the error and no tag reaches the
            // server.
            field("Цвет #RRGGBB").performTextInput("red")
            compose.onNodeWithText("Сохранить").performClick()
            compose.waitForText("Цвет должен иметь вид #RRGGBB или быть пустым.")
            assertEquals(null, synchronized(stub.state) { stub.state.tags.firstOrNull { it.name == "Аптека" } })
            field("Цвет #RRGGBB").performTextClearance()
            field("Цвет #RRGGBB").performTextInput("#22c55e")
            compose.onNodeWithText("Сохранить").performClick()
            // The typed values stand in the form at once: wait for the save itself.
            compose.waitUntil(10_000) { synchronized(stub.state) { stub.state.tags.firstOrNull { it.name == "Аптека" }?.color == "#22c55e" } }

            // Waits until the tag's edit button is enabled again before clicking it.
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Редактировать тег") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Редактировать тег").performClick()
            field("Описание").performTextInput("Лекарства и склянки")
            compose.onNodeWithText("Сохранить").performClick()
            compose.waitUntil(10_000) { synchronized(stub.state) { stub.state.tags.first { it.name == "Аптека" }.description == "Лекарства и склянки" } }
            compose.screen(scenario, "tag")

            // Back is ignored while the saved tag is reloaded (busy), which no node shows: tap until the list is back.
            compose.waitUntil(10_000) {
                // Each poll taps Back only while the sort option is missing. Taps lost during the
                // busy reload are retried, and none lands after the list is back.
                if (compose.onAllNodesWithText("По использованию").fetchSemanticsNodes().isEmpty()) {
                    compose.onNodeWithContentDescription("Назад").performClick()
                }
                compose.onAllNodesWithText("По использованию").fetchSemanticsNodes().isNotEmpty()
            }
            // In the first order Аптека is above Мистика. Sorting by use reverses them, since
            // Мистика is used by a story and Аптека is not.
            assert(top("Аптека") < top("Мистика"))
            compose.onNodeWithText("По использованию").performClick()
            compose.waitUntil(5_000) { top("Мистика") < top("Аптека") }
            compose.screen(scenario, "tags")

            compose.onNodeWithText("Аптека").performClick()
            compose.waitForText("Лекарства и склянки")
            compose.onNodeWithContentDescription("Удалить тег").performClick()
            compose.onNodeWithText("Удалить").performClick()
            // The unused tag is removed on the server after confirmation.
            compose.waitUntil(10_000) { synchronized(stub.state) { stub.state.tags.none { it.name == "Аптека" } } }

            compose.waitForText("Мистика")
            compose.onNodeWithText("Мистика").performClick()
            compose.waitForText("Ночной обход →")
            compose.onNodeWithContentDescription("Удалить тег").performClick()
            compose.onNodeWithText("Удалить").performClick()
            // Deleting a tag that one story still uses is refused, and the tag stays on the
            // server.
            compose.waitForText("Тег используется (сюжетов: 1). Сначала снимите его в связанных ролях и сюжетах.")
            assertNotNull(synchronized(stub.state) { stub.state.tags.firstOrNull { it.name == "Мистика" } })
            // The usage link opens the story's card, which links on to Санитар Пётр.
            compose.onNodeWithText("Сюжеты: Ночной обход →").performClick()
            compose.waitForText("Санитар Пётр →")
            compose.screen(scenario, "tag-usage-card")
        }
    }

    @Test
    fun tasksSearchFilterCreateOpenAndEditStatusPriorityAndDeadline() {
        openPanel("Задачи") { scenario ->
            compose.waitForText("Подготовить реквизит")
            // With the two words мастер and реквизит, Написать вводную drops out, while the search
            // covers both tasks and assignees.
            field("Поиск задач и исполнителей").performTextInput("мастер реквизит")
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Написать вводную").fetchSemanticsNodes().isEmpty() }
            field("Поиск задач и исполнителей").performTextClearance()
            // The Идеи filter hides Подготовить реквизит and keeps Написать вводную; Все then
            // lifts the filter.
            compose.onNodeWithText("Идеи").performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Подготовить реквизит").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("Написать вводную").assertExists()
            compose.onNodeWithText("Все").performClick()

            compose.onNodeWithContentDescription("Создать задачу").performClick()
            field("Название *").performTextInput("Купить бинты")
            compose.onNodeWithText("Высокий").performClick()
            compose.onNodeWithText("Дата и время").performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 0, 15) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Idles the main looper so the time dialog that follows the date choice exists before
            // it is fetched.
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(18, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            compose.waitForText("Срок: 15.01.2030 18:30")
            compose.screen(scenario, "task-form")
            scrollTo("Сохранить")
            compose.onNodeWithText("Сохранить").performClick()
            compose.waitForText("Приоритет: Высокий")
            val task = synchronized(stub.state) { stub.state.tasks.first { it.title == "Купить бинты" } }
            // A new task is stored as pending, with the high priority picked in the form.
            assertEquals(listOf("pending", "high"), listOf(task.status, task.priority))
            assertNotNull(task.deadline)
            compose.screen(scenario, "task")

            // The status chips of an open task change it at once.
            compose.onNodeWithText("В работе").performClick()
            // Waits until the edit action is enabled again, which happens once the status change
            // is answered.
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Редактировать задачу") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
            // task is the server's own object, so its changed status is read under the lock.
            synchronized(stub.state) { assertEquals("in_progress", task.status) }

            compose.onNodeWithContentDescription("Редактировать задачу").performClick()
            compose.onNodeWithText("Критический").performClick()
            compose.onNodeWithText("Убрать срок").performClick()
            scrollTo("Сохранить")
            compose.onNodeWithText("Сохранить").performClick()
            compose.waitForText("Приоритет: Критический")
            // Убрать срок clears the deadline, which is stored as null.
            synchronized(stub.state) { assertEquals(listOf("critical", "null"), listOf(task.priority, task.deadline.toString())) }
        }
    }

    @Test
    fun itemsPageSearchOpenFollowARelationCreateEditAndDelete() {
        synchronized(stub.state) {
            // Adds twenty items to the seeded ones, so the found count reads 20 before Загрузить
            // ещё and 22 after it.
            repeat(20) { stub.state.materials += Material("items", stub.state.nextId("items")).also { m -> m.texts["name"] = "Бинт $it" } }
        }
        openPanel("Предметы") { scenario ->
            compose.waitForText("Найдено: 20")
            scrollTo("Загрузить ещё")
            compose.onNodeWithText("Загрузить ещё").performClick()
            compose.waitForText("Найдено: 22")
            // Searching for "ключ" leaves one item, whose relation link Морг → opens the linked
            // card.
            field("Поиск").performTextInput("ключ")
            compose.waitForText("Найдено: 1")
            compose.onNodeWithText("Ключ от морга").performClick()
            compose.waitForText("Морг →")
            compose.onNodeWithText("Морг →").performClick()
            compose.waitForText("Подвал старого корпуса.")
            compose.screen(scenario, "reference-card")
            // Two Back presses return from the linked card and then from the item, back to the
            // filtered list.
            compose.onNodeWithContentDescription("Назад").performClick()
            compose.waitForText("Морг →")
            compose.onNodeWithContentDescription("Назад").performClick()

            compose.waitForText("Найдено: 1")
            compose.onNodeWithContentDescription("Создать: Предмет").performClick()
            field("Название").performTextInput("Фонарь")
            compose.screen(scenario, "reference-editor")
            scrollTo("Сохранить")
            compose.onNodeWithText("Сохранить").performClick()
            // The saved new item's card opens and shows that it has no related cards.
            compose.waitForText("Связанных карточек нет.")
            // Kept as the server's own object, so the later edit and the removal can be checked on
            // it directly.
            val lantern = synchronized(stub.state) { stub.state.materials.first { it.texts["name"] == "Фонарь" } }

            compose.onNodeWithContentDescription("Редактировать").performClick()
            field("Кто привезёт").performTextInput("Санитар")
            scrollTo("Сохранить")
            compose.onNodeWithText("Сохранить").performClick()
            // "Санитар" stands in the editor at once; the card and its delete action come back once the save is answered.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Удалить").fetchSemanticsNodes().isNotEmpty() }
            compose.waitForText("Санитар")
            // The Кто привезёт field is stored under the key delivery_responsible.
            assertEquals("Санитар", synchronized(stub.state) { lantern.texts["delivery_responsible"] })

            compose.onNodeWithContentDescription("Удалить").performClick()
            compose.waitForText("Удалить материал?")
            compose.screen(scenario, "reference-delete")
            compose.onNodeWithText("Удалить").performClick()
            compose.waitForText("Поиск")
            // Once Поиск is shown again after the confirmed delete, the item is no longer in
            // stub.state.
            assert(synchronized(stub.state) { lantern !in stub.state.materials })
        }
    }
}
