package ru.norvotix.messages.core.di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Пустой модуль: провайдеров здесь нет.
 */
@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule
