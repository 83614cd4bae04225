package ru.norvotix.messages.testing

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Every Robolectric test starts the app's MessagesApp (the manifest names it), whose injected SecureAuthStore
 * opens EncryptedSharedPreferences at once: this plugin (META-INF/services) installs the in-memory
 * AndroidKeyStore before each test's application is created.
 */
class AndroidKeyStorePlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = FakeAndroidKeyStore.install()
}
