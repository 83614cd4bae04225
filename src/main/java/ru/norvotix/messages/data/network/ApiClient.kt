/*
 * Holds one process-wide Retrofit setup and exposes a typed service for each API area. init stores
 * the base URL, token supplier and debug flag, then build creates a fresh OkHttpClient, Retrofit
 * instance and every service. reinit swaps only the base URL and rebuilds. All service properties
 * are lateinit, so reading any of them before init throws UninitializedPropertyAccessException.
 */
package ru.norvotix.messages.data.network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Фабрика для создания Retrofit с OkHttpClient.
 * Не использует Hilt — создаём сервисы напрямую.
 */
object ApiClient {

    /**
     * Settings kept between builds so that reinit can rebuild with the same token supplier and
     * debug flag.
     */
    private var _baseUrl: String = ""
    private var _tokenProvider: () -> String? = { null }
    private var _debug = false

    private lateinit var retrofit: Retrofit

    lateinit var authService: AuthApiService
        private set

    lateinit var messagesService: MessagesApiService
        private set

    lateinit var newsService: NewsApiService
        private set

    lateinit var publicService: PublicApiService
        private set

    lateinit var playerMessagesService: PlayerMessagesApiService
        private set

    lateinit var realtimeService: RealtimeApiService
        private set

    lateinit var meCaseService: MeCaseApiService
        private set

    lateinit var meService: MeApiService
        private set

    lateinit var masterCaseService: MasterCaseApiService
        private set

    lateinit var masterRolesService: MasterRolesApiService
        private set

    lateinit var masterRulesService: MasterRulesApiService
        private set

    lateinit var masterPublicRolesService: MasterPublicRolesApiService
        private set

    lateinit var masterTagsService: MasterTagsApiService
        private set

    lateinit var masterTasksService: MasterTasksApiService
        private set

    lateinit var masterReferenceService: MasterReferenceApiService
        private set

    fun init(baseUrl: String, tokenProvider: () -> String?, debug: Boolean = false) {
        _baseUrl = baseUrl
        _tokenProvider = tokenProvider
        _debug = debug
        build()
    }

    /** Пересоздаёт Retrofit с новым адресом сервера. */
    fun reinit(baseUrl: String) {
        // The token supplier and debug flag from the last init call stay in force.
        _baseUrl = baseUrl
        build()
    }

    private fun build() {
        // The supplier is called on every request, so a token saved or cleared later takes effect
        // without a rebuild. Application interceptors run in the order they are added, so the
        // logger added last sees the Authorization and Accept headers set by the earlier ones.
        val client = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(_tokenProvider))
            .addInterceptor(JsonAcceptInterceptor())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .apply {
                // Body logging is enabled only in debug, and the Authorization value is masked in
                // the log output.
                if (_debug) {
                    val logging = HttpLoggingInterceptor()
                    logging.level = HttpLoggingInterceptor.Level.BODY
                    logging.redactHeader("Authorization")
                    addInterceptor(logging)
                }
            }
            .build()

        retrofit = Retrofit.Builder()
            .baseUrl("${_baseUrl.trimEnd('/')}/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        // Every build replaces all services with new instances, so code that kept a reference from
        // before reinit still talks to the old base URL.
        authService = retrofit.create(AuthApiService::class.java)
        messagesService = retrofit.create(MessagesApiService::class.java)
        newsService = retrofit.create(NewsApiService::class.java)
        publicService = retrofit.create(PublicApiService::class.java)
        playerMessagesService = retrofit.create(PlayerMessagesApiService::class.java)
        realtimeService = retrofit.create(RealtimeApiService::class.java)
        meCaseService = retrofit.create(MeCaseApiService::class.java)
        meService = retrofit.create(MeApiService::class.java)
        masterCaseService = retrofit.create(MasterCaseApiService::class.java)
        masterRolesService = retrofit.create(MasterRolesApiService::class.java)
        masterRulesService = retrofit.create(MasterRulesApiService::class.java)
        masterPublicRolesService = retrofit.create(MasterPublicRolesApiService::class.java)
        masterTagsService = retrofit.create(MasterTagsApiService::class.java)
        masterTasksService = retrofit.create(MasterTasksApiService::class.java)
        masterReferenceService = retrofit.create(MasterReferenceApiService::class.java)
    }
}
