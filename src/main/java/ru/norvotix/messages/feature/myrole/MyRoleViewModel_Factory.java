/*
 * Constructs MyRoleViewModel for Dagger from three providers: a case repository, an auth
 * repository and a draft store. get resolves all three in that order on each call and passes them
 * to newInstance, whose parameter order matches the constructor. MyRoleViewModel_HiltModules
 * registers the view model in the map, and its binding takes a MyRoleViewModel that this factory
 * can supply.
 */
package ru.norvotix.messages.feature.myrole;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.repository.AuthRepository;
import ru.norvotix.messages.feature.myrole.data.CaseRepository;
import ru.norvotix.messages.feature.myrole.data.MyRoleDraftStore;

public final class MyRoleViewModel_Factory implements Factory<MyRoleViewModel> {
  private final Provider<CaseRepository> caseRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<MyRoleDraftStore> draftStoreProvider;

  private MyRoleViewModel_Factory(Provider<CaseRepository> caseRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<MyRoleDraftStore> draftStoreProvider) {
    this.caseRepositoryProvider = caseRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.draftStoreProvider = draftStoreProvider;
  }

  @Override
  public MyRoleViewModel get() {
    // A new view model is built on every call, using whatever instances the three providers return
    // at that moment.
    return newInstance(caseRepositoryProvider.get(), authRepositoryProvider.get(), draftStoreProvider.get());
  }

  public static MyRoleViewModel_Factory create(Provider<CaseRepository> caseRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<MyRoleDraftStore> draftStoreProvider) {
    return new MyRoleViewModel_Factory(caseRepositoryProvider, authRepositoryProvider, draftStoreProvider);
  }

  public static MyRoleViewModel newInstance(CaseRepository caseRepository,
      AuthRepository authRepository, MyRoleDraftStore draftStore) {
    return new MyRoleViewModel(caseRepository, authRepository, draftStore);
  }
}
