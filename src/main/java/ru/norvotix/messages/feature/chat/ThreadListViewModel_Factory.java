/*
 * Supplies ThreadListViewModel instances backed by a PlayerChatRepository, the same repository
 * type PlayerChatViewModel consumes. create() wraps the repository provider, and get() resolves it
 * before handing it to newInstance, which invokes the ThreadListViewModel constructor. Each get()
 * call builds a new view model.
 */
package ru.norvotix.messages.feature.chat;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.chat.data.PlayerChatRepository;

public final class ThreadListViewModel_Factory implements Factory<ThreadListViewModel> {
  private final Provider<PlayerChatRepository> repositoryProvider;

  private ThreadListViewModel_Factory(Provider<PlayerChatRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ThreadListViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ThreadListViewModel_Factory create(
      Provider<PlayerChatRepository> repositoryProvider) {
    return new ThreadListViewModel_Factory(repositoryProvider);
  }

  public static ThreadListViewModel newInstance(PlayerChatRepository repository) {
    return new ThreadListViewModel(repository);
  }
}
