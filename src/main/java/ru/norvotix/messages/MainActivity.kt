/*
 * Hosts the app's single Compose navigation graph and routes notification taps into it.
 * MainActivity reads a thread id from each launch or new intent into Compose state. MainNavHost
 * opens that chat once the user is logged in and past the auth screen, then clears the id.
 * MainNavHost also ties activity-scoped view models for auth, updates and background setup to
 * lifecycle resumes, login changes and two dialogs. The notification permission request goes
 * through a launcher owned by the activity, and its result callback is rewired to the
 * background-setup view model once composition starts.
 */
package ru.norvotix.messages

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import dagger.hilt.android.AndroidEntryPoint
import ru.norvotix.messages.app.navigation.AppBottomBar
import ru.norvotix.messages.app.navigation.AppRoute
import ru.norvotix.messages.app.navigation.bottomNavItems
import ru.norvotix.messages.app.navigation.hideBottomBarRoutes
import ru.norvotix.messages.core.auth.canAccessMasterPanel
import ru.norvotix.messages.core.background.BackgroundSetupIntents
import ru.norvotix.messages.core.background.BackgroundSetupViewModel
import ru.norvotix.messages.core.background.ui.BackgroundSetupDialog
import ru.norvotix.messages.core.design.component.AppStatusBanner
import ru.norvotix.messages.core.design.component.BannerKind
import ru.norvotix.messages.core.update.AppUpdateViewModel
import ru.norvotix.messages.core.update.UpdateAvailableDialog
import ru.norvotix.messages.feature.about.ui.AboutScreen
import ru.norvotix.messages.feature.auth.ui.AuthScreenPage
import ru.norvotix.messages.feature.chat.ui.ChatScreen
import ru.norvotix.messages.feature.chat.ui.PlayerChatScreen
import ru.norvotix.messages.feature.chat.ui.ThreadListScreen
import ru.norvotix.messages.feature.lore.ui.LoreScreen
import ru.norvotix.messages.feature.master.data.ReferenceTarget
import ru.norvotix.messages.feature.master.ui.MasterCaseDetailScreen
import ru.norvotix.messages.feature.master.ui.MasterCaseListScreen
import ru.norvotix.messages.feature.master.ui.MasterCaseStatsScreen
import ru.norvotix.messages.feature.master.ui.MasterDirectoryScreen
import ru.norvotix.messages.feature.master.ui.MasterPanelScreen
import ru.norvotix.messages.feature.master.ui.MasterPublicRolesScreen
import ru.norvotix.messages.feature.master.ui.MasterReferenceDetailScreen
import ru.norvotix.messages.feature.master.ui.MasterReferenceListScreen
import ru.norvotix.messages.feature.master.ui.MasterRoleDetailScreen
import ru.norvotix.messages.feature.master.ui.MasterRoleListScreen
import ru.norvotix.messages.feature.master.ui.MasterRulesScreen
import ru.norvotix.messages.feature.master.ui.MasterTagsScreen
import ru.norvotix.messages.feature.master.ui.MasterTasksScreen
import ru.norvotix.messages.feature.master.ui.MasterThreadListScreen
import ru.norvotix.messages.feature.master.ui.ReferenceEditorScreen
import ru.norvotix.messages.feature.menu.ui.MenuScreen
import ru.norvotix.messages.feature.myrole.ui.MyRoleScreen
import ru.norvotix.messages.feature.news.NewsViewModel
import ru.norvotix.messages.feature.news.ui.NewsScreen
import ru.norvotix.messages.feature.profile.ui.ChangePasswordScreenPage
import ru.norvotix.messages.feature.profile.ui.ProfileEditScreenPage
import ru.norvotix.messages.feature.profile.ui.ProfileScreenPage
import ru.norvotix.messages.feature.roles.ui.RolesScreen
import ru.norvotix.messages.feature.rules.ui.RulesScreen
import ru.norvotix.messages.feature.settings.ui.SettingsScreen
import ru.norvotix.messages.ui.screen.welcome.WelcomeScreenPage
import ru.norvotix.messages.ui.theme.MessagesTheme
import ru.norvotix.messages.ui.viewmodel.AuthViewModel

/**
 * Extends the Hilt-generated base class so that hiltViewModel lookups inside setContent can be
 * served. All UI is built in setContent.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    companion object {
        /**
         * Intent extra key read by extractThreadId. The value may be sent either as a decimal
         * string or as a long.
         */
        const val EXTRA_THREAD_ID = "thread_id"
    }

    /**
     * Called from the permission launcher's result, and a no-op until the LaunchedEffect in
     * onCreate points it at BackgroundSetupViewModel.onPermissionResult. The granted flag is
     * dropped: only the fact that the request finished is reported.
     */
    private var onNotificationPermissionResult: () -> Unit = {}
    /**
     * Registered as a field initializer so registration happens before the activity reaches
     * STARTED, which the Activity Result API requires. Registering later, from a composable or a
     * click handler, would throw.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        onNotificationPermissionResult()
    }

    /**
     * Compose state rather than a plain field, so setting it from onNewIntent recomposes
     * MainNavHost and restarts the effect keyed on it. Null means no chat is waiting to open.
     */
    private val pendingThreadId = mutableStateOf<Long?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on a fresh start. After recreation (e.g. rotation) getIntent still carries the same
        // extra, and reading it again would reopen a chat that was already handled.
        if (savedInstanceState == null) {
            pendingThreadId.value = extractThreadId(intent)
        }

        setContent {
            MessagesTheme {
                // Resolved in the activity's composition, so the view model belongs to this
                // activity. The same instance is handed to MainNavHost and to the permission
                // callback.
                val backgroundSetupVm: BackgroundSetupViewModel = hiltViewModel()

                // Keyed on the view model instance, so the callback is installed once per
                // instance. A permission result arriving before this effect runs goes to the empty
                // default.
                LaunchedEffect(backgroundSetupVm) {
                    onNotificationPermissionResult = {
                        backgroundSetupVm.onPermissionResult()
                    }
                }

                // onPendingThreadConsumed clears the state after navigation, which stops the same
                // thread from being opened again on later recompositions or effect restarts.
                MainNavHost(
                    pendingThreadId = pendingThreadId.value,
                    onPendingThreadConsumed = {
                        pendingThreadId.value = null
                    },
                    backgroundSetupViewModel = backgroundSetupVm,
                    onRequestNotificationPermission = { requestNotificationPermissionIfNeeded() }
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the intent that just arrived
        // rather than the launch intent.
        setIntent(intent)
        // Overwrites any id still waiting. An intent without a usable id sets it to null, dropping
        // an earlier unconsumed id.
        pendingThreadId.value = extractThreadId(intent)
    }

    /**
     * Returns a positive thread id or null, trying the string form first: "42" gives 42. A
     * non-numeric string such as "abc" falls through to getLongExtra, which returns the -1 default
     * for a missing or non-long extra, so the result is null. A long extra of 0 or below is also
     * treated as absent.
     */
    private fun extractThreadId(intent: Intent?): Long? {
        if (intent == null) return null
        val fromStr = intent.getStringExtra(EXTRA_THREAD_ID)?.toLongOrNull()
        if (fromStr != null) return fromStr
        val fromLong = intent.getLongExtra(EXTRA_THREAD_ID, -1L)
        return fromLong.takeIf { it > 0 }
    }

    /**
     * Returns early below Android 13, where notifications need no runtime permission, and also
     * when the permission is already granted. In both cases the launcher never fires, so
     * onPermissionResult is not called.
     */
    private fun requestNotificationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val perm = android.Manifest.permission.POST_NOTIFICATIONS
        if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED) return
        notificationPermissionLauncher.launch(perm)
    }

}

/** Состояние фона показано; открытие Settings из колбэков диалога. */
@Composable
fun MainNavHost(
    pendingThreadId: Long?,
    onPendingThreadConsumed: () -> Unit,
    backgroundSetupViewModel: BackgroundSetupViewModel,
    onRequestNotificationPermission: () -> Unit,
) {
    // The back stack is held by rememberNavController, which saves and restores it across activity
    // recreation.
    val navController = rememberNavController()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Called outside NavHost, so these view models are owned by the activity. The same
    // AuthViewModel is passed to the auth, profile-edit and password screens, so they share one
    // session state.
    val authViewModel: AuthViewModel = hiltViewModel()
    val appUpdateViewModel: AppUpdateViewModel = hiltViewModel()
    // Read through property delegates, so the lambdas below that mention uiState see its value
    // when they run, not the value at the time they were created.
    val uiState by authViewModel.uiState.collectAsState()
    val pendingUpdate by appUpdateViewModel.pendingUpdate.collectAsState()
    val backgroundSetupStatus by backgroundSetupViewModel.status.collectAsState()
    val showBackgroundSetup by backgroundSetupViewModel.showSetupPrompt.collectAsState()

    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = navBackStackEntry?.destination

    // destination.route is the registered pattern (an AppRoute.*.route string), not the filled-in
    // route built by withId, so hideBottomBarRoutes has to list patterns. The route is null before
    // the first entry exists.
    val showBottomBar = currentDestination?.route !in hideBottomBarRoutes
    // Recomputed on each recomposition rather than held in state. A grant made in system settings
    // therefore shows up here only after something else recomposes this function.
    val notificationPermissionMissing =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED

    // Keyed only on the lifecycle owner, yet the observer still sees the current login state
    // because uiState is a delegate read when the event arrives. If the observer is added while
    // the activity is already resumed, the lifecycle replays events up to the current state, so
    // ON_RESUME fires once right away.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                backgroundSetupViewModel.onAppResumed(uiState.isLoggedIn)
                authViewModel.refreshSession()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Without this removal, an old owner would keep the observer after this composition leaves
        // or the owner changes, and resume work would run more than once.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Runs each time MainNavHost enters the composition, which includes every activity recreation.
    LaunchedEffect(Unit) {
        appUpdateViewModel.checkOnLaunch()
    }

    // Runs on first composition and again on each change of isLoggedIn, but acts only on true.
    // Every transition into the logged-in state, including a re-login after logout, repeats both
    // calls.
    LaunchedEffect(uiState.isLoggedIn) {
        if (uiState.isLoggedIn) {
            backgroundSetupViewModel.onUserLoggedIn()
            onRequestNotificationPermission()
        }
    }

    LaunchedEffect(pendingThreadId, uiState.isLoggedIn, currentDestination?.route) {
        // The pending thread is held until the user is logged in. Keying on isLoggedIn reruns this
        // effect after login, so a thread that arrives while logged out is opened later, not
        // dropped; and it waits until the auth screen has led on, whose redirect would pop it.
        val threadId = pendingThreadId ?: return@LaunchedEffect
        if (!uiState.isLoggedIn || currentDestination?.route == AppRoute.Auth.route) return@LaunchedEffect
        // Example: id 42 arrives while logged out, so the effect returns. After login it returns
        // again while the route is still Auth. Once Auth navigates away, the route key changes and
        // this line opens chat 42. launchSingleTop reuses a Chat entry already on top instead of
        // stacking another.
        navController.navigate(AppRoute.Chat.withId(threadId)) {
            launchSingleTop = true
        }
        // Cleared only after navigate has been issued. The resulting null key restarts the effect,
        // which then exits at its first line.
        onPendingThreadConsumed()
    }

    // The offline banner fills the top slot and the bottom bar fills the bottom slot, so
    // innerPadding shrinks the NavHost whenever either is shown.
    Scaffold(
        topBar = {
            if (uiState.isOffline) {
                AppStatusBanner(
                    title = "Нет связи",
                    message = "Показаны сохранённые данные профиля. Новые сообщения появятся после восстановления сети.",
                    kind = BannerKind.Warning,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                )
            }
        },
        bottomBar = {
            if (showBottomBar) {
                AppBottomBar(
                    items = bottomNavItems,
                    currentRoute = currentDestination?.route,
                    isLoggedIn = uiState.isLoggedIn,
                    sessionState = uiState.sessionState,
                    onNavigate = { target ->
                        navController.navigate(target) {
                            // Tab switching: pop everything above the start destination (Welcome)
                            // while saving its state, then restore the target tab's saved stack if
                            // it has one. Each tab keeps its own history, and repeated taps don't
                            // stack copies.
                            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    onProtectedClick = { target ->
                        navController.navigate(AppRoute.Auth.withRedirect(target)) {
                            // Protected tabs go through Auth with the target as its redirect
                            // argument. Stack state is saved, but restoreState is left off so a
                            // fresh Auth screen opens.
                            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                            launchSingleTop = true
                        }
                    },
                )
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = AppRoute.Welcome.route,
            modifier = Modifier.padding(innerPadding),
        ) {
            composable(AppRoute.Welcome.route) {
                WelcomeScreenPage()
            }

            // A missing redirect falls back to the thread list. On success the app navigates to
            // the destination AuthScreenPage reports and pops back to Welcome, which removes Auth
            // from the stack so Back cannot return to the login form.
            composable(
                route = AppRoute.Auth.route,
                arguments = listOf(
                    navArgument("redirect") { type = NavType.StringType },
                ),
            ) { backStackEntry ->
                val redirect = backStackEntry.arguments?.getString("redirect") ?: AppRoute.Threads.route
                AuthScreenPage(
                    onAuthSuccess = { destination ->
                        // Назад ведёт на стартовый экран.
                        navController.navigate(destination) {
                            popUpTo(AppRoute.Welcome.route) { inclusive = false }
                        }
                    },
                    redirectDestination = redirect,
                    viewModel = authViewModel,
                )
            }

            composable(
                route = AppRoute.Threads.route,
            ) {
                // The player thread list opens chats through the same Chat route that notification
                // taps use.
                ThreadListScreen(
                    onOpenThread = { threadId ->
                        navController.navigate(AppRoute.Chat.withId(threadId))
                    },
                    onBack = { navController.popBackStack() },
                )
            }

            // threadId is declared LongType, and getLong returns 0 for a missing key. The early
            // return therefore covers only a null arguments bundle, in which case nothing is
            // drawn.
            composable(
                route = AppRoute.Chat.route,
                arguments = listOf(navArgument("threadId") { type = NavType.LongType }),
            ) { backStackEntry ->
                val threadId = backStackEntry.arguments?.getLong("threadId") ?: return@composable
                PlayerChatScreen(
                    threadId = threadId,
                    onBack = { navController.popBackStack() },
                )
            }

            composable(AppRoute.Profile.route) {
                // Each text field falls back to an empty string when no user is loaded.
                // emailVerified is true only when emailVerifiedAt is set.
                val user = uiState.user
                ProfileScreenPage(
                    userName = user?.name.orEmpty(),
                    userEmail = user?.email.orEmpty(),
                    userId = user?.id?.toString().orEmpty(),
                    emailVerified = user?.emailVerifiedAt != null,
                    onBack = { navController.popBackStack() },
                    onEditProfile = { navController.navigate(AppRoute.ProfileEdit.route) },
                    onChangePassword = { navController.navigate(AppRoute.ChangePassword.route) },
                    onLogout = {
                        authViewModel.logout()
                        navController.navigate(AppRoute.Welcome.route) {
                            // Welcome opens right after logout() is requested, and nothing here
                            // waits for any asynchronous work inside logout.
                            popUpTo(0) { inclusive = true }
                        }
                    },
                )
            }

            composable(AppRoute.ProfileEdit.route) {
                val user = uiState.user
                // Initial values are read from the shared uiState when this screen composes.
                ProfileEditScreenPage(
                    initialName = user?.name.orEmpty(),
                    initialEmail = user?.email.orEmpty(),
                    onBack = { navController.popBackStack() },
                    viewModel = authViewModel,
                )
            }

            composable(AppRoute.ChangePassword.route) {
                ChangePasswordScreenPage(
                    onBack = { navController.popBackStack() },
                    viewModel = authViewModel,
                )
            }

            composable(AppRoute.Role.route) {
                MyRoleScreen()
            }

            // The master panel entry is offered only when a user is loaded and
            // canAccessMasterPanel returns true. A null user counts as no access.
            composable(AppRoute.Menu.route) {
                MenuScreen(
                    onNavigate = { route ->
                        navController.navigate(route) {
                            // Targets opened from the menu pop back to the menu, and
                            // launchSingleTop stops a second copy of an already open target.
                            // (Saving state here would map the menu to an empty saved stack, so
                            // the Menu tab's restoreState would later land on Welcome.)
                            popUpTo(AppRoute.Menu.route)
                            launchSingleTop = true
                        }
                    },
                    onBack = { navController.popBackStack() },
                    canAccessMasterPanel = uiState.user?.canAccessMasterPanel() == true,
                )
            }

            composable(AppRoute.Settings.route) {
                SettingsScreen(onBack = { navController.popBackStack() })
            }

            composable(AppRoute.News.route) {
                // Resolved inside the destination, so this NewsViewModel is scoped to the News
                // back-stack entry and cleared when that entry is popped.
                val viewModel: NewsViewModel = hiltViewModel()
                NewsScreen(
                    viewModel = viewModel,
                    onBack = { navController.popBackStack() },
                )
            }

            composable(AppRoute.Lore.route) {
                LoreScreen(onBack = { navController.popBackStack() })
            }

            composable(AppRoute.About.route) {
                AboutScreen(onBack = { navController.popBackStack() })
            }

            composable(AppRoute.Rules.route) {
                RulesScreen(
                    onBack = { navController.popBackStack() },
                )
            }

            composable(AppRoute.CharacterRoles.route) {
                RolesScreen(
                    onBack = { navController.popBackStack() },
                )
            }

            composable(AppRoute.MasterPanel.route) {
                // Each callback pushes one master route. Rules and reference lists also carry a
                // kind argument built by withKind.
                MasterPanelScreen(
                    onOpenRules = { kind -> navController.navigate(AppRoute.MasterRuleManager.withKind(kind)) },
                    onOpenTasks = { navController.navigate(AppRoute.MasterTasks.route) },
                    onOpenThreads = { navController.navigate(AppRoute.MasterThreads.route) },
                    onOpenCases = { navController.navigate(AppRoute.MasterCases.route) },
                    onOpenCaseStats = { navController.navigate(AppRoute.MasterCaseStats.route) },
                    onOpenRoles = { navController.navigate(AppRoute.MasterRoles.route) },
                    onOpenPublicRoleCards = { navController.navigate(AppRoute.MasterPublicRoles.route) },
                    onOpenTagWiki = { navController.navigate(AppRoute.MasterTags.route) },
                    onOpenDirectory = { navController.navigate(AppRoute.MasterDirectory.route) },
                    onOpenReference = { kind -> navController.navigate(AppRoute.MasterReferenceList.withKind(kind)) },
                    onBack = { navController.popBackStack() },
                )
            }

            composable(
                route = AppRoute.MasterReferenceList.route,
                arguments = listOf(navArgument("kind") { type = NavType.StringType }),
            ) {
                // Recomputed from uiState on every recomposition, so a logout or a change in
                // permission updates hasAccess on a screen that is already open. The other master
                // destinations repeat this pattern.
                val masterAllowed = uiState.user?.canAccessMasterPanel() == true
                MasterReferenceListScreen(
                    hasAccess = masterAllowed,
                    onBack = { navController.popBackStack() },
                    onOpen = { kind, id -> navController.navigate(AppRoute.MasterReferenceDetail.withId(kind, id)) },
                    onCreate = { kind -> navController.navigate(AppRoute.MasterReferenceEdit.withId(kind)) },
                )
            }

            composable(
                route = AppRoute.MasterReferenceDetail.route,
                arguments = listOf(
                    navArgument("kind") { type = NavType.StringType },
                    navArgument("id") { type = NavType.LongType },
                ),
            ) {
                val masterAllowed = uiState.user?.canAccessMasterPanel() == true
                // ReferenceTarget is matched exhaustively. A card link opens another reference
                // detail, and a role link opens the role detail at the given section. Each link
                // pushes a new entry, so Back walks through the links that were followed.
                MasterReferenceDetailScreen(
                    hasAccess = masterAllowed,
                    onBack = { navController.popBackStack() },
                    onTarget = { target ->
                        val route = when (target) {
                            is ReferenceTarget.Card -> AppRoute.MasterReferenceDetail.withId(target.kind, target.id)
                            is ReferenceTarget.Role -> AppRoute.MasterRoleDetail.withId(target.roleId, target.section)
                        }
                        navController.navigate(route)
                    },
                    onEdit = { kind, id -> navController.navigate(AppRoute.MasterReferenceEdit.withId(kind, id)) },
                )
            }

            composable(
                route = AppRoute.MasterReferenceEdit.route,
                arguments = listOf(
                    navArgument("kind") { type = NavType.StringType },
                    navArgument("id") { type = NavType.LongType },
                ),
            ) { entry ->
                val masterAllowed = uiState.user?.canAccessMasterPanel() == true
                ReferenceEditorScreen(
                    hasAccess = masterAllowed,
                    onBack = { navController.popBackStack() },
                    onSaved = { kind, id ->
                        // Новая карточка (id == 0) после сохранения открывается на просмотр.
                        val isNew = entry.arguments?.getLong("id") == 0L
                        navController.popBackStack()
                        if (isNew) {
                            // isNew is read from this entry's own id argument before popping.
                            // Example: the editor is opened with id 0 and saves card 57; the pop
                            // returns to the list, then detail 57 opens in the editor's place.
                            // Editing an existing card only pops, returning to the screen below,
                            // which is the detail screen when the editor was opened through
                            // onEdit.
                            navController.navigate(AppRoute.MasterReferenceDetail.withId(kind, id)) {
                                launchSingleTop = true
                            }
                        }
                    },
                )
            }

            composable(
                route = AppRoute.MasterRuleManager.route,
                arguments = listOf(navArgument("kind") { type = NavType.StringType }),
            ) {
                val masterAllowed = uiState.user?.canAccessMasterPanel() == true
                MasterRulesScreen(
                    hasAccess = masterAllowed,
                    onBack = { navController.popBackStack() },
                )
            }

            composable(AppRoute.MasterTasks.route) {
                val masterAllowed = uiState.user?.canAccessMasterPanel() == true
                MasterTasksScreen(
                    hasAccess = masterAllowed,
                    onBack = { navController.popBackStack() },
                )
            }

            composable(AppRoute.MasterPublicRoles.route) {
                val masterAllowed = uiState.user?.canAccessMasterPanel() == true
                MasterPublicRolesScreen(
                    hasAccess = masterAllowed,
                    onBack = { navController.popBackStack() },
                )
            }

            composable(AppRoute.MasterTags.route) {
                val masterAllowed = uiState.user?.canAccessMasterPanel() == true
                MasterTagsScreen(
                    hasAccess = masterAllowed,
                    onBack = { navController.popBackStack() },
                    onOpenReference = { target ->
                        val route = when (target) {
                            is ReferenceTarget.Card -> AppRoute.MasterReferenceDetail.withId(target.kind, target.id)
                            is ReferenceTarget.Role -> AppRoute.MasterRoleDetail.withId(target.roleId, target.section)
                        }
                        navController.navigate(route) { launchSingleTop = true }
                    },
                )
            }

            composable(AppRoute.MasterDirectory.route) {
                val masterAllowed = uiState.user?.canAccessMasterPanel() == true
                MasterDirectoryScreen(
                    hasAccess = masterAllowed,
                    onBack = { navController.popBackStack() },
                    onOpenThread = { threadId ->
                        navController.navigate(AppRoute.MasterChat.withId(threadId)) {
                            launchSingleTop = true
                        }
                    },
                    onOpenCase = { caseId -> navController.navigate(AppRoute.MasterCaseDetail.withId(caseId)) },
                    onOpenRole = { roleId, section ->
                        navController.navigate(AppRoute.MasterRoleDetail.withId(roleId, section))
                    },
                )
            }

            composable(AppRoute.MasterCases.route) {
                MasterCaseListScreen(
                    onOpenCase = { caseId -> navController.navigate(AppRoute.MasterCaseDetail.withId(caseId)) },
                    onOpenStats = { navController.navigate(AppRoute.MasterCaseStats.route) },
                    onBack = { navController.popBackStack() },
                )
            }

            composable(AppRoute.MasterCaseStats.route) {
                val masterAllowed = uiState.user?.canAccessMasterPanel() == true
                MasterCaseStatsScreen(
                    hasAccess = masterAllowed,
                    onBack = { navController.popBackStack() },
                    onOpenCase = { caseId ->
                        navController.navigate(AppRoute.MasterCaseDetail.withId(caseId)) {
                            launchSingleTop = true
                        }
                    },
                )
            }

            composable(
                route = AppRoute.MasterCaseDetail.route,
                arguments = listOf(navArgument("caseId") { type = NavType.LongType }),
            ) {
                val masterAllowed = uiState.user?.canAccessMasterPanel() == true
                MasterCaseDetailScreen(
                    onBack = { navController.popBackStack() },
                    hasAccess = masterAllowed,
                )
            }

            composable(AppRoute.MasterRoles.route) {
                MasterRoleListScreen(
                    onOpenRole = { roleId -> navController.navigate(AppRoute.MasterRoleDetail.withId(roleId)) },
                    onBack = { navController.popBackStack() },
                )
            }

            // section has a default and is therefore optional when navigating, while roleId must
            // be supplied.
            composable(
                route = AppRoute.MasterRoleDetail.route,
                arguments = listOf(
                    navArgument("roleId") { type = NavType.LongType },
                    navArgument("section") { type = NavType.StringType; defaultValue = "" },
                ),
            ) {
                val masterAllowed = uiState.user?.canAccessMasterPanel() == true
                MasterRoleDetailScreen(
                    onBack = { navController.popBackStack() },
                    hasAccess = masterAllowed,
                )
            }

            composable(AppRoute.MasterThreads.route) {
                MasterThreadListScreen(
                    onOpenThread = { threadId ->
                        navController.navigate(AppRoute.MasterChat.withId(threadId))
                    },
                    onBack = { navController.popBackStack() },
                )
            }

            composable(
                route = AppRoute.MasterChat.route,
                arguments = listOf(navArgument("threadId") { type = NavType.LongType }),
            ) { backStackEntry ->
                val threadId = backStackEntry.arguments?.getLong("threadId") ?: return@composable
                ChatScreen(
                    threadId = threadId,
                    onBack = { navController.popBackStack() },
                )
            }
        }
    }

    // Drawn after the Scaffold, so the dialog sits over every screen. It stays while pendingUpdate
    // is non-null, and dismissing it calls dismissUpdate.
    pendingUpdate?.let { update ->
        UpdateAvailableDialog(
            update = update,
            onDismiss = { appUpdateViewModel.dismissUpdate() },
        )
    }

    // Needs both the prompt flag and a logged-in user. Logging out hides the dialog without
    // clearing the flag, so it can reappear after the next login.
    if (showBackgroundSetup && uiState.isLoggedIn) {
        BackgroundSetupDialog(
            status = backgroundSetupStatus,
            notificationPermissionMissing = notificationPermissionMissing,
            onRequestNotificationPermission = onRequestNotificationPermission,
            onOpenBatteryOptimizationSettings = {
                BackgroundSetupIntents.openBatteryOptimizationSettings(context)
            },
            onOpenNotificationSettings = {
                BackgroundSetupIntents.openNotificationSettings(context)
            },
            onDismiss = { backgroundSetupViewModel.dismissSetupPrompt() },
        )
    }
}
