/*
 * Builds MasterThreadListViewModel instances for Dagger from a ChatRepository provider given to
 * create(). Each get() call fetches a repository from that provider and passes it to
 * newInstance(), so every call makes a new view model. newInstance() is the direct route that
 * takes a repository without a provider.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.chat.data.ChatRepository;

public final class MasterThreadListViewModel_Factory implements Factory<MasterThreadListViewModel> {
  private final Provider<ChatRepository> repositoryProvider;

  private MasterThreadListViewModel_Factory(Provider<ChatRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MasterThreadListViewModel get() {
    // Calls the provider on each get(); the factory itself keeps no repository between calls.
    return newInstance(repositoryProvider.get());
  }

  public static MasterThreadListViewModel_Factory create(
      Provider<ChatRepository> repositoryProvider) {
    return new MasterThreadListViewModel_Factory(repositoryProvider);
  }

  public static MasterThreadListViewModel newInstance(ChatRepository repository) {
    return new MasterThreadListViewModel(repository);
  }
}
