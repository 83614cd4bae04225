/*
 * Registers one Hilt binding per API service interface in the application-wide singleton
 * component, each returning the matching property read from ApiClient. The providers take no
 * parameters, so none depends on another binding and Hilt may call them in any order. Because each
 * is @Singleton, its body runs at most once per component and later injections reuse that
 * instance.
 */
package ru.norvotix.messages.core.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.data.network.AuthApiService
import ru.norvotix.messages.data.network.MasterCaseApiService
import ru.norvotix.messages.data.network.MasterPublicRolesApiService
import ru.norvotix.messages.data.network.MasterReferenceApiService
import ru.norvotix.messages.data.network.MasterRolesApiService
import ru.norvotix.messages.data.network.MasterRulesApiService
import ru.norvotix.messages.data.network.MasterTagsApiService
import ru.norvotix.messages.data.network.MasterTasksApiService
import ru.norvotix.messages.data.network.MeApiService
import ru.norvotix.messages.data.network.MeCaseApiService
import ru.norvotix.messages.data.network.MessagesApiService
import ru.norvotix.messages.data.network.NewsApiService
import ru.norvotix.messages.data.network.PlayerMessagesApiService
import ru.norvotix.messages.data.network.PublicApiService
import ru.norvotix.messages.data.network.RealtimeApiService

/**
 * Hilt-провайдеры для API-сервисов.
 *
 * Сервисы берутся из [ApiClient] и только отдаются в injection-точки.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * The first injection of MasterTagsApiService reads ApiClient.masterTagsService here; later
     * injections get the cached instance, even if that property would return a different object
     * later.
     */
    @Provides
    @Singleton
    fun provideMasterTagsApiService(): MasterTagsApiService = ApiClient.masterTagsService

    @Provides
    @Singleton
    fun provideMasterPublicRolesApiService(): MasterPublicRolesApiService = ApiClient.masterPublicRolesService

    @Provides
    @Singleton
    fun provideMasterRulesApiService(): MasterRulesApiService = ApiClient.masterRulesService

    @Provides
    @Singleton
    fun provideMasterTasksApiService(): MasterTasksApiService = ApiClient.masterTasksService

    @Provides
    @Singleton
    fun provideMasterReferenceApiService(): MasterReferenceApiService = ApiClient.masterReferenceService

    /**
     * Hilt matches injection points by the declared return type AuthApiService exactly, so code
     * asking for a subtype would not resolve to this binding.
     */
    @Provides
    @Singleton
    fun provideAuthApiService(): AuthApiService = ApiClient.authService

    @Provides
    @Singleton
    fun provideMessagesApiService(): MessagesApiService = ApiClient.messagesService

    @Provides
    @Singleton
    fun provideNewsApiService(): NewsApiService = ApiClient.newsService

    @Provides
    @Singleton
    fun providePublicApiService(): PublicApiService = ApiClient.publicService

    @Provides
    @Singleton
    fun providePlayerMessagesApiService(): PlayerMessagesApiService = ApiClient.playerMessagesService

    /**
     * This provider only forwards what ApiClient holds for the realtime service; the module does
     * no connection setup or configuration for it.
     */
    @Provides
    @Singleton
    fun provideRealtimeApiService(): RealtimeApiService = ApiClient.realtimeService

    @Provides
    @Singleton
    fun provideMeCaseApiService(): MeCaseApiService = ApiClient.meCaseService

    @Provides
    @Singleton
    fun provideMeApiService(): MeApiService = ApiClient.meService

    @Provides
    @Singleton
    fun provideMasterCaseApiService(): MasterCaseApiService = ApiClient.masterCaseService

    /**
     * A new service interface needs its own provider like this one, since Hilt cannot instantiate
     * an interface without a binding.
     */
    @Provides
    @Singleton
    fun provideMasterRolesApiService(): MasterRolesApiService = ApiClient.masterRolesService
}
