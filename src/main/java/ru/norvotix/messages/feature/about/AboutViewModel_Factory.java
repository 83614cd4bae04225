/*
 * Creates AboutViewModel instances from an AboutRepository provider. get() pulls a repository from
 * the provider and hands it to newInstance, which runs the AboutViewModel constructor. The
 * constructor is private, so create() is the only way to obtain the factory itself.
 */
package ru.norvotix.messages.feature.about;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.about.data.AboutRepository;

public final class AboutViewModel_Factory implements Factory<AboutViewModel> {
  private final Provider<AboutRepository> repositoryProvider;

  private AboutViewModel_Factory(Provider<AboutRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AboutViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static AboutViewModel_Factory create(Provider<AboutRepository> repositoryProvider) {
    return new AboutViewModel_Factory(repositoryProvider);
  }

  public static AboutViewModel newInstance(AboutRepository repository) {
    return new AboutViewModel(repository);
  }
}
