/*
 * Fills view model dependencies by hand. Each inject overload builds a repository from the stored
 * context and passes it to that view model's MembersInjector.
 */
package com.prineVio.ichframework.di;

import android.content.Context;

import com.prineVio.ichframework.dashboard.viewmodel.CignaDashboardViewModel;
import com.prineVio.ichframework.dashboard.viewmodel.CignaDashboardViewModel_MembersInjector;
import com.prineVio.ichframework.inbox.viewmodel.ChatViewModel;
import com.prineVio.ichframework.inbox.viewmodel.ChatViewModel_MembersInjector;
import com.prineVio.ichframework.network_new.repository.DashboardRepository;
import com.prineVio.ichframework.network_new.repository.InboxRepository;

/**
 * The view models' injection component, written by hand in the way Dagger's generated component
 * would do it: each inject method fills the @Inject fields through the view model's generated
 * MembersInjector. MainApplication creates the one instance.
 */
public class ApiComponent {
    /**
     * Kept for the component's lifetime and passed to every repository it builds.
     */
    private final Context context;

    public ApiComponent(Context context) {
        this.context = context;
    }

    public void inject(ChatViewModel viewModel) {
        // A new repository is created on every call, so each injected view model gets its own
        // instance rather than a shared one.
        ChatViewModel_MembersInjector.injectRepository(viewModel, new InboxRepository(context));
    }

    public void inject(CignaDashboardViewModel viewModel) {
        CignaDashboardViewModel_MembersInjector.injectRepository(viewModel, new DashboardRepository(context));
    }
}
