/*
 * Sets the repository field on the dashboard view model after the object has been built. The
 * injector keeps a provider, and each injectMembers call takes a value from it and passes it to
 * the static injectRepository, which assigns the field directly, so that field must not be
 * private.
 */
package com.prineVio.ichframework.dashboard.viewmodel;

import com.prineVio.ichframework.network_new.repository.DashboardRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CignaDashboardViewModel_MembersInjector implements MembersInjector<CignaDashboardViewModel> {
  private final Provider<DashboardRepository> repositoryProvider;

  public CignaDashboardViewModel_MembersInjector(Provider<DashboardRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<CignaDashboardViewModel> create(
      Provider<DashboardRepository> repositoryProvider) {
    return new CignaDashboardViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(CignaDashboardViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(CignaDashboardViewModel instance,
      DashboardRepository repository) {
    instance.repository = repository;
  }
}
