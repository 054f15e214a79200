/*
 * Exercises InboxHelper, ChatViewModel and the template screen against the test server, with a
 * user signed in before each test. The helper's callback requests are turned into plain return
 * values by ask, and list answers are reduced to message ids. The first test depends on its steps
 * running in order, because marking, reading and deleting change the data that later listings see.
 * The template tests drive MsgChatTemplateActivity and MsgChatTemplateAdapter, checking paging,
 * filtering, the picked template and the usage report.
 */
package com.prineVio.ichframework.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.di.util.ApiResponse;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.prineVio.ichframework.inbox.viewmodel.ChatViewModel;
import com.prineVio.ichframework.inbox.views.activites.MsgChatTemplateActivity;
import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;


/** The inbox's data calls as its screens make them, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class InboxDataTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // Runs before every test, so every helper request is made as a signed-in user.
        AppRunner.signInOnLoginScreen(true);
    }

    /** One InboxHelper request, made as the inbox screens make it; its answer or "error: ...". */
    private Object ask(Consumer<InboxHelper.InboxMessageCallback> request) {
        // This is a one-slot array because the anonymous callback can only write to effectively
        // final locals. Null means no answer yet, so an answer that was itself null could not be
        // told apart from no answer.
        Object[] answer = new Object[1];
        request.accept(new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object resp) {
                answer[0] = resp;
            }

            @Override
            public void onError(String msg) {
                // The prefix keeps an error from ever equalling a real answer, and it puts the
                // server's message into the failing assertion.
                answer[0] = "error: " + msg;
            }
        });
        AppRunner.until(() -> answer[0] != null);
        return answer[0];
    }

    private InboxHelper helper() {
        return InboxHelper.getInboxHelperInstance(app);
    }

    private static List<String> ids(Object messages) {
        List<String> ids = new ArrayList<>();
        // Every element is cast, so a non-list answer such as an "error: ..." string fails here
        // with a ClassCastException.
        for (Object message : (List<?>) messages) {
            ids.add(((InboxMessage) message).getId());
        }
        return ids;
    }

    @Test
    public void messagesAreListedFilteredSearchedMarkedAndDeleted() {
        // Page 1 with size 10 returns all three conversations in id order.
        assertEquals(Arrays.asList("1", "2", "3"), ids(ask(cb -> helper().getMyInboxMessage(1, 10, cb))));
        // Page 2 with size 2 skips the first two conversations, leaving only id 3.
        assertEquals(Arrays.asList("3"), ids(ask(cb -> helper().getMyInboxMessage(2, 2, cb))));
        // A mutable list holding id 2 is passed, and the result is ids 1 and 3.
        assertEquals(Arrays.asList("1", "3"), ids(ask(cb -> helper().getFilteredMessage(0, false, true,
                new ArrayList<>(Arrays.asList("2")), cb))));
        // The one-word query matches only conversation 2, and the two-word query below matches
        // only 3.
        assertEquals(Arrays.asList("2"), ids(ask(cb -> helper().search("friday", 1, 10, cb))));
        assertEquals(Arrays.asList("3"), ids(ask(cb -> helper().search("your refill", 1, 10, cb))));
        // with the progress flag on, still the participants search
        assertEquals(Arrays.asList("3"), ids(ask(cb -> helper().search("refill", 1, 10, "4", cb, true))));

        // The mark call answers Boolean true. The important list then holds 2 and 3, so 2 was
        // already important before 3 was marked.
        assertEquals(true, ask(cb -> helper().markAttantion("3", true, cb)));
        assertEquals(Arrays.asList("2", "3"), ids(ask(cb -> helper().getImportantMessage(1, cb))));

        // The receiver counts broadcasts on BADGE_UPDATE_ACTION. The count is kept in an int array
        // so the anonymous receiver can increment it.
        int[] badgeUpdates = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                badgeUpdates[0]++;
            }
        }, new IntentFilter(Utility.BADGE_UPDATE_ACTION));
        // The stored badge starts at 3. After the read call the badge must be 1, which matches 3
        // less the 2 passed in, and exactly one badge broadcast must have been sent.
        AppSharedPref.setMsgBadgeCount(app, 3);
        assertEquals("Success", ask(cb -> helper().makeMailStatusRead("1", 2, "2", cb)));
        assertEquals(1, AppSharedPref.getMsgBadgeCount(app));
        assertEquals(1, badgeUpdates[0]);
        // With a null list the same filter now returns only conversation 3.
        assertEquals(Arrays.asList("3"), ids(ask(cb -> helper().getFilteredMessage(0, false, true, null, cb))));

        // deleteMail answers with lowercase "success", unlike the "Success" from the read call.
        // After it, the first page lists only 1 and 3.
        assertEquals("success", ask(cb -> helper().deleteMail("2", cb)));
        assertEquals(Arrays.asList("1", "3"), ids(ask(cb -> helper().getMyInboxMessage(1, 10, cb))));
        // Both contact calls answer with two contacts, and conversation 3 has three participants.
        assertEquals(2, ((List<?>) ask(cb -> helper().getAllContactList(cb))).size());
        assertEquals(2, ((List<?>) ask(cb -> helper().getFilterContact(cb))).size());
        assertEquals(3, ((List<?>) ask(cb -> helper().getParticipents("3", cb))).size());
    }

    @Test
    public void chatSuggestionsLoadAndFeedbackIsSent() {
        // The doctor flag is set before the view model makes any calls.
        AppSharedPref.setDoctorApp(app, true);
        // A fresh ViewModelStore gives an instance that belongs to no screen. Nothing is selected
        // yet, so the selected response starts as null.
        ChatViewModel viewModel = new ViewModelProvider(new ViewModelStore(),
                new ViewModelProvider.NewInstanceFactory()).get(ChatViewModel.class);
        assertNull(viewModel.getSelectedSuggestionResponse());

        Object[] loaded = new Object[1];
        // observeForever needs no lifecycle owner, so the LiveData delivers to this observer
        // without a started screen.
        viewModel.getSuggestions(app, "1").observeForever(model -> loaded[0] = model);
        AppRunner.until(() -> loaded[0] != null);
        // Index 1 selects the second suggestion, whose response text is then read back.
        viewModel.setSelectedIndex(1);
        assertEquals("Could you explain the results?", viewModel.getSelectedSuggestionResponse());
        viewModel.sendSuggestions(app, "1");
        // Each send adds one record to the server's suggestionFeedback array. Waiting for the
        // array size after each call keeps the two records in a known order for the index checks
        // below.
        AppRunner.until(() -> server.array("suggestionFeedback").size() == 1);
        viewModel.sendSuggestionsDismiss(app, "1");
        AppRunner.until(() -> server.array("suggestionFeedback").size() == 2);
        // The first record is the chosen quick response. It holds thread 1, the source and
        // response ids of selection 1, and the signed-in user's id.
        assertEquals("{\"type\":\"quickResponse\",\"threadId\":\"1\",\"sourceId\":\"s1\",\"responseId\":\"r2\",\"userId\":\"1\"}",
                server.array("suggestionFeedback").get(0).toString());
        assertEquals("dismiss", server.array("suggestionFeedback").get(1).getAsJsonObject().get("type").getAsString());

        // the injected repository posts replies
        Object[] posted = new Object[1];
        // The third argument is null. A null error message on the ApiResponse is what counts as a
        // successful reply here.
        viewModel.postComment("1", "Thank you.", null).observeForever(response -> posted[0] = response);
        AppRunner.until(() -> posted[0] != null);
        assertNull(((ApiResponse<?>) posted[0]).getErrorMessage());
    }

    @Test
    public void templateScreenListsFiltersPagesAndReturnsThePick() {
        // The intent supplies thread 1 and one template id, t3, as a string ArrayList extra.
        Activity screen = Robolectric.buildActivity(MsgChatTemplateActivity.class,
                new Intent(app, MsgChatTemplateActivity.class).putExtra("threadId", "1")
                        .putStringArrayListExtra("templateId", new ArrayList<>(Arrays.asList("t3")))).setup().get();
        RecyclerView list = screen.findViewById(R.id.template_list);
        AppRunner.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The first page holds five rows. Row 0 is labelled Suggested and row 1 is labelled
        // Standard.
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lab results ready", ((TextView) first.findViewById(R.id.subject)).getText().toString());
        assertEquals("Suggested", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Standard", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.title)).getText().toString());
        // Scrolling far past the end requests the next page, which brings the count to 7.
        list.scrollBy(0, 10000);
        AppRunner.until(() -> list.getAdapter().getItemCount() == 7);

        // a further page is reported as inserted after the rows already shown
        MsgChatTemplateAdapter adapter = (MsgChatTemplateAdapter) list.getAdapter();
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        // addLoading appends a placeholder at position 7, and addAndRemoveLoading swaps it for the
        // new page. The observer must see two items inserted at 7, directly after the seven real
        // rows.
        adapter.addLoading();
        adapter.addAndRemoveLoading(Arrays.asList(new MsgTemplate(), new MsgTemplate()));
        assertEquals(7, inserted[0]);
        assertEquals(2, inserted[1]);

        ((EditText) screen.findViewById(R.id.search_template)).setText("REFILL");
        AppRunner.until(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ((ViewGroup) row).getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        MsgTemplate picked = (MsgTemplate) shadowOf(screen).getResultIntent().getSerializableExtra("msg_template");
        assertEquals("t4", picked.getId());

        // using it is reported; a failed report is only logged
        InboxHelper.getInboxHelperInstance(app).updateMsgTemplateApi("1", picked);
        // Reporting that the template was used raises t4's usageCount on the server from 0 to 1.
        AppRunner.until(() -> server.find("templates", "id", "t4").get("usageCount").getAsInt() == 1);
        // After the stop, the same report cannot reach the server. The wait ends on an
        // InboxHelper-tagged log whose text is "null", and no exception reaches the test.
        server.stop();
        InboxHelper.getInboxHelperInstance(app).updateMsgTemplateApi("1", picked);
        AppRunner.until(() -> ShadowLog.getLogsForTag("InboxHelper").stream().anyMatch(log -> "null".equals(log.msg)));
    }

    /**
     * Native graphics give real text measurement, which the body's shortening to "Show more"
     * relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void templateRowsShortenALongBodyAndKeepTheirRowsWhileFilteringAndLoading() {
        // Twenty copies of one sentence make t1's body long enough that its row text is cut and
        // ends with "Show more".
        server.find("templates", "id", "t1").addProperty("body", String.join(" ", Collections.nCopies(20, "Please come in.")));
        Activity screen = Robolectric.buildActivity(MsgChatTemplateActivity.class,
                new Intent(app, MsgChatTemplateActivity.class).putExtra("threadId", "1")).setup().get();
        RecyclerView list = screen.findViewById(R.id.template_list);
        AppRunner.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        TextView body = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.body);
        AppRunner.until(() -> body.getText().toString().endsWith("Show more"));

        MsgTemplate refill = new MsgTemplate();
        refill.setSubject("Refill ready");
        // This adapter stands apart from the screen and holds two templates; the loading row makes
        // three items.
        MsgChatTemplateAdapter adapter = new MsgChatTemplateAdapter(app, new ArrayList<>(Arrays.asList(refill, new MsgTemplate())));
        adapter.addLoading();
        // the filtering, which Android runs on a worker thread, leaves the shown rows alone
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "refill"));
        assertEquals(3, adapter.getItemCount());
        // filter publishes the result, leaving the one match plus the loading row.
        adapter.getFilter().filter("refill");
        AppRunner.idle();
        assertEquals(2, adapter.getItemCount()); // the match, and the page still loading
        adapter.removeLoading();
        assertEquals(1, adapter.getItemCount());
        adapter.addLoading();
        // clear after addLoading, followed by addAndRemoveLoading with one template, must leave
        // exactly that template and no placeholder.
        adapter.clear();
        adapter.addAndRemoveLoading(Arrays.asList(refill));
        assertEquals(1, adapter.getItemCount());
    }
}
