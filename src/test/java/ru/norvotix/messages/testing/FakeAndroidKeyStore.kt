// A stand-in for the device's AndroidKeyStore, for tests only (Robolectric has none); see the comment on the object.
package ru.norvotix.messages.testing

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Robolectric has no "AndroidKeyStore", which SecureAuthStore's EncryptedSharedPreferences needs for its
 * master key. install() adds an in-memory stand-in (a key store plus the AES key generator MasterKeys and
 * Tink call), so the app's real SecureAuthStore runs in tests.
 */
object FakeAndroidKeyStore {
    /**
     * Shared by every FakeKeyStore and FakeAesKeyGenerator instance, so a key that the generator
     * stores under an alias is the key that any KeyStore of this type later returns for that
     * alias, for as long as this object lives.
     */
    private val keys = ConcurrentHashMap<String, Key>()

    /**
     * Adds the provider only when none with this name is registered, so repeated calls (the
     * plugin's, StubBackend's) install it once. Security.addProvider puts it last in the
     * preference order.
     */
    fun install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(FakeProvider())
    }

    /**
     * Serves both as the provider name and as the KeyStore type, so
     * KeyStore.getInstance("AndroidKeyStore") resolves to FakeKeyStore.
     */
    private const val NAME = "AndroidKeyStore"

    class FakeProvider : Provider(NAME, "1.0", "In-memory AndroidKeyStore for tests") {
        init {
            put("KeyStore.$NAME", FakeKeyStore::class.java.name)
            // Sits behind earlier providers that also offer AES, so an unqualified
            // KeyGenerator.getInstance("AES") does not reach this class; a caller must name this
            // provider to get it.
            put("KeyGenerator.AES", FakeAesKeyGenerator::class.java.name)
        }
    }

    /**
     * Holds secret keys only: there are no certificates, and every password argument is ignored.
     */
    class FakeKeyStore : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * Gives the time of the query, not the time the key was stored.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        /**
         * Replaces any key already stored under the alias.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        /**
         * Copies the aliases first, so later changes to the map do not alter an enumeration that
         * has already been handed out.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Load and store do nothing because the map is the only storage, so the KeyStore.load call
         * that the JCA requires before use succeeds with any stream.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    /** Reads the alias and size from the KeyGenParameterSpec by reflection: the spec's class is the sandbox's. */
    class FakeAesKeyGenerator : KeyGeneratorSpi() {
        /**
         * SunJCE makes the actual AES keys; this class only records them under an alias.
         */
        private val generator = KeyGenerator.getInstance("AES", "SunJCE")
        private var alias: String? = null

        /**
         * With no size given, keys are 256 bits.
         */
        override fun engineInit(random: SecureRandom?) = generator.init(256)
        /**
         * Leaves alias unchanged, so after an init with only a size the generated key is not
         * stored unless an earlier spec set an alias.
         */
        override fun engineInit(keysize: Int, random: SecureRandom?) = generator.init(keysize)
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // The spec must have public getKeystoreAlias and getKeySize methods; any other spec
            // type fails here with NoSuchMethodException. The Integer that invoke returns unboxes
            // through the cast.
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            generator.init(params.javaClass.getMethod("getKeySize").invoke(params) as Int)
        }

        /**
         * The alias stays set after generation, so a second generateKey replaces the stored key.
         * For example, a spec with alias "k" and size 256 yields a 256-bit key that
         * engineGetKey("k") then returns.
         */
        override fun engineGenerateKey(): SecretKey = generator.generateKey().also { key -> alias?.let { keys[it] = key } }
    }
}
