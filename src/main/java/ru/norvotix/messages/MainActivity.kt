package ru.norvotix.messages

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import dagger.hilt.android.AndroidEntryPoint
import ru.norvotix.messages.core.background.BackgroundSetupViewModel
import ru.norvotix.messages.ui.theme.MessagesTheme

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    companion object {
        const val EXTRA_THREAD_ID = "thread_id"
    }

    /**
     * A no-op until the view model's LaunchedEffect replaces it, so a permission result arriving
     * earlier is dropped.
     */
    private var onNotificationPermissionResult: () -> Unit = {}
    /**
     * Result launchers must be registered before the activity reaches STARTED, hence a property
     * initializer.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        onNotificationPermissionResult()
    }

    /**
     * Compose state, so a value set in onNewIntent recomposes the nav host; null means no thread
     * to open.
     */
    private val pendingThreadId = mutableStateOf<Long?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pendingThreadId.value = extractThreadId(intent)

        setContent {
            MessagesTheme {
                val backgroundSetupVm: BackgroundSetupViewModel = hiltViewModel()

                LaunchedEffect(backgroundSetupVm) {
                    onNotificationPermissionResult = {
                        backgroundSetupVm.onPermissionResult()
                    }
                }

                MainNavHost(
                    pendingThreadId = pendingThreadId.value,
                    onThreadNavigated = {
                        pendingThreadId.value = null
                    },
                    backgroundSetupVm = backgroundSetupVm,
                    requestNotificationPermission = { requestNotificationPermissionIfNeeded() }
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later reads of intent see this one rather than the launching intent.
        setIntent(intent)
        pendingThreadId.value = extractThreadId(intent)
    }

    private fun extractThreadId(intent: Intent?): Long? {
        if (intent == null) return null
        // A numeric string extra wins; a non-numeric string falls through to the long extra.
        val fromStr = intent.getStringExtra(EXTRA_THREAD_ID)?.toLongOrNull()
        if (fromStr != null) return fromStr
        val fromLong = intent.getLongExtra(EXTRA_THREAD_ID, -1L)
        // The -1 default and any id of zero or below give null.
        return fromLong.takeIf { it > 0 }
    }

    private fun requestNotificationPermissionIfNeeded() {
        // Below API 33 nothing is requested, and no result callback runs on either early return.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val perm = android.Manifest.permission.POST_NOTIFICATIONS
        if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED) return
        notificationPermissionLauncher.launch(perm)
    }

}
