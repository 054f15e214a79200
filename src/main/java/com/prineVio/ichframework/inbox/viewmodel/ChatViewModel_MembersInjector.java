/*
 * Dagger members injector for ChatViewModel. It holds a Provider of InboxRepository and, on each
 * injectMembers call, writes one provided instance into the view model's repository field. The
 * static injectRepository assigns that field directly, which works only because the field is not
 * private.
 */
package com.prineVio.ichframework.inbox.viewmodel;

import com.prineVio.ichframework.network_new.repository.InboxRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatViewModel_MembersInjector implements MembersInjector<ChatViewModel> {
    private final Provider<InboxRepository> repositoryProvider;

    public ChatViewModel_MembersInjector(Provider<InboxRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static MembersInjector<ChatViewModel> create(Provider<InboxRepository> repositoryProvider) {
        return new ChatViewModel_MembersInjector(repositoryProvider);
    }

    @Override
    public void injectMembers(ChatViewModel instance) {
        // get() runs once per injection, so the provider's scope decides whether view models share
        // one repository.
        injectRepository(instance, repositoryProvider.get());
    }

    public static void injectRepository(ChatViewModel instance, InboxRepository repository) {
        instance.repository = repository;
    }
}
