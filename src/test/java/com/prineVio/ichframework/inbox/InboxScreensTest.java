/*
 * Runs the inbox inside HomeActivity with a test server started for each test. Setup signs in,
 * opens the inbox module by local broadcast and waits for three listed conversations. Helpers find
 * the list fragment for either layout, lay rows out at a fixed size so their holders exist, and
 * follow started intents into the thread, compose, participants and filter screens. Tests edit the
 * server's JSON data directly, then check both the screens and that data. They cover phone and
 * sw600dp layouts, paging, replies with files, forwarding, socket broadcasts, attachments and
 * recreation.
 */
package com.prineVio.ichframework.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.inbox.viewmodel.ChatViewModel;
import com.prineVio.ichframework.inbox.views.AdvanceFilterActivity;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prineVio.ichframework.inbox.views.MsgParticipantsActivity;
import com.prineVio.ichframework.model.CommunityUser;
import com.prineVio.ichframework.inbox.views.fragments.BaseInboxFragment;
import com.prineVio.ichframework.inbox.views.fragments.InboxComposeFragment;
import com.prineVio.ichframework.inbox.views.fragments.InboxFragment;
import com.prineVio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;
import com.prineVio.ichframework.webview.IchWebViewActivity;
import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import server.AppServer;

/** The inbox module (114) of the home screen, on the server replacement's seeded patient. */
@RunWith(RobolectricTestRunner.class)
public class InboxScreensTest {

    /**
     * Set in openInbox and stopped in stopServer. Tests read and change its JSON arrays directly
     * to shape what the screens load.
     */
    private AppServer server;
    /**
     * Kept so tests can pause and resume the home screen, which is how several of them make the
     * list reload.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openInbox() throws Exception {
        server = AppRunner.startServer();
        AppRunner.signIn(app);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // The module opens the way the app opens it, through a local broadcast carrying the module
        // id. The idle that follows lets the fragment transaction run.
        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent(HomeActivity.MODULE_LAUNCH_ACTION).putExtra(HomeActivity.MODULE_ID, 114));
        AppRunner.idle();
        // Every test starts with the three conversations shown.
        AppRunner.until(() -> rows(listView()) == 3);
    }

    @After
    public void stopServer() {
        AppRunner.settle();
        server.stop();
    }

    private Fragment list() {
        // On a tablet, the module fragment hosts the list in its msgContainer child. On a phone
        // that lookup gives null, and the list is the home screen's module_frag instead.
        Fragment module = home.getSupportFragmentManager().findFragmentById(R.id.module_container);
        Fragment tablet = module.getChildFragmentManager().findFragmentById(R.id.msgContainer);
        return tablet != null ? tablet : home.getSupportFragmentManager().findFragmentById(R.id.module_frag);
    }

    private RecyclerView listView() {
        return list().requireView().findViewById(R.id.recyclerView);
    }

    private static int rows(RecyclerView view) {
        // Returns -1 while no adapter is set, so a wait such as rows == 3 cannot be met by a list
        // that has not loaded yet.
        return view.getAdapter() == null ? -1 : view.getAdapter().getItemCount();
    }

    /** The row's view, laid out. */
    private static View row(RecyclerView view, int position) {
        // The list is measured and laid out at 480 by 4000 pixels on every call, so holders exist
        // for the row asked for. Without that layout, findViewHolderForAdapterPosition returns
        // null.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // The idle after the click runs the posted work and fragment transactions before the test
        // looks at the result.
        view.performClick();
        AppRunner.idle();
    }

    private Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so successive calls check the
        // started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private JsonObject conversation(String id) {
        return server.find("messages", "id", id);
    }

    /** Opens the conversation of the list's row as the user does on a phone. */
    private AppCompatActivity openThread(int position) throws Exception {
        // Robolectric records the started activity without launching it, so the thread screen is
        // started from the recorded intent and the test waits for its messages.
        click(row(listView(), position));
        AppCompatActivity thread = (AppCompatActivity) AppRunner.start(started(home, InboxMessageThreadActivity.class));
        AppRunner.until(() -> rows(chat(thread)) > 0);
        return thread;
    }

    private static RecyclerView chat(Activity thread) {
        return thread.findViewById(R.id.recyclerView);
    }

    private static String lastMessage(Activity thread) {
        // The newest message is in the last row.
        return text(row(chat(thread), rows(chat(thread)) - 1), R.id.chatMessage);
    }

    /** Picks the contacts of the positions in the compose screen's contact picker. */
    private static void pickContacts(AppCompatActivity compose, int... positions) {
        // Tapping the To hint opens the contact picker, a child fragment tagged "contact" inside
        // the compose fragment.
        click(compose.findViewById(R.id.txtToHint));
        Fragment picker = compose.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentByTag("contact");
        ListView contacts = picker.requireView().findViewById(R.id.contactList);
        // The wait requires all three contacts to be present before positions are checked, since
        // the picker offers three.
        AppRunner.until(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 3);
        for (int position : positions) {
            contacts.setItemChecked(position, true);
        }
        click(picker.requireView().findViewById(R.id.contactDone));
    }

    private static String dialogText() {
        // Compose validation messages appear as the subtitle of the latest dialog.
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.dialogSubTitle);
    }

    @Test
    public void phoneListsTheConversationsAndOpensThreadsAndCompose() {
        assertEquals("Messages", text(home.getWindow().getDecorView(), R.id.headerTitle));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.module_frag) instanceof InboxFragment);
        assertEquals("Lab results", text(row(listView(), 0), R.id.rowSubject));
        click(row(listView(), 0));
        Intent thread = started(home, InboxMessageThreadActivity.class);
        // The thread intent carries the conversation id and its participant ids joined by commas.
        assertEquals("1", thread.getStringExtra("msg_id"));
        assertEquals("1,2", thread.getStringExtra("msg_participants"));
        click(list().requireView().findViewById(R.id.compose));
        started(home, InboxComposeActivity.class);
    }

    /**
     * The sw600dp qualifier selects the tablet layout, where a thread fragment sits beside the
     * list instead of in its own activity.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsTheThreadBesideTheListAndRefreshesItAfterComposing() throws Exception {
        Fragment module = home.getSupportFragmentManager().findFragmentById(R.id.module_container);
        InboxMessageThreadFragment thread = (InboxMessageThreadFragment) module.getChildFragmentManager()
                .findFragmentById(R.id.thread_container);
        click(row(listView(), 1));
        // Conversation 2 has two messages, which are shown in the side fragment.
        AppRunner.until(() -> rows(thread.requireView().findViewById(R.id.recyclerView)) == 2);
        assertEquals("Appointment next week", text(thread.requireView(), R.id.txtSubjectTitle));

        click(list().requireView().findViewById(R.id.compose));
        // On a tablet, compose is started for a result. The result is delivered by hand, and the
        // list reloads to four rows with the new conversation first.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        AppCompatActivity compose = (AppCompatActivity) AppRunner.start(request.intent);
        // Position 2 is the third contact in the picker.
        pickContacts(compose, 2);
        ((EditText) compose.findViewById(R.id.editSubject)).setText("Parking");
        ((EditText) compose.findViewById(R.id.my_inbox_compose_edittext)).setText("Where can I park?");
        click(compose.findViewById(R.id.my_inbox_compose_send));
        AppRunner.until(compose::isFinishing);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        AppRunner.until(() -> rows(listView()) == 4);
        assertEquals("Parking", text(row(listView(), 0), R.id.rowSubject));
    }

    @Test
    public void threadPagesOlderMessagesOnPull() throws Exception {
        // Ten extra comments on top of the two existing ones make twelve. The first page shows
        // ten, and one pull loads the last two, with the oldest message in row 0.
        JsonArray comments = conversation("1").getAsJsonArray("comments");
        for (int i = 0; i < 10; i++) {
            comments.add(JsonParser.parseString("{id:'c" + i + "',from:'2',fromName:'Dr. Ann Lee',message:'Note " + i + "'}"));
        }
        AppCompatActivity thread = openThread(0);
        assertEquals(10, rows(chat(thread)));
        // The pull listener is read from the layout's private mListener field so a refresh can be
        // triggered without a gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(thread.findViewById(R.id.swipeContainer), "mListener");
        pull.onRefresh();
        AppRunner.until(() -> rows(chat(thread)) == 12);
        assertEquals("Your lab results are in.", text(row(chat(thread), 0), R.id.chatMessage));
        pull.onRefresh();
        // Once every message is loaded, a further pull only shows this toast.
        assertEquals("No more messages.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyWithTextAndWithAFileWhoseUploadShowsProgress() throws Exception {
        AppCompatActivity thread = openThread(0);
        ((EditText) thread.findViewById(R.id.edit_response)).setText("Thanks");
        click(thread.findViewById(R.id.btnSend));
        // The text reply becomes the third row.
        AppRunner.until(() -> rows(chat(thread)) == 3);
        assertEquals("Thanks", lastMessage(thread));

        File scan = new File(app.getCacheDir(), "scan.jpg");
        // A small file in the cache directory is returned below as the picked image.
        Files.write(scan.toPath(), new byte[]{1, 2, 3});
        // The permission is granted before attaching, so the test meets no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        click(thread.findViewById(R.id.imgAttach));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.attachLibrary));
        // The picker result is delivered with the file's Uri, which adds one thumbnail before
        // sending.
        shadowOf(thread).receiveResult(shadowOf(thread).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(scan)));
        assertEquals(1, rows(thread.findViewById(R.id.thumbnailRecycleView)));
        click(thread.findViewById(R.id.btnSend));
        // The progress dialog is captured while the upload runs so its text can still be read
        // after it closes, ending at 100% and file 1 of 1.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Sending", text(progress.findViewById(android.R.id.content), R.id.txtViewTitle));
        AppRunner.until(() -> rows(chat(thread)) == 4);
        assertEquals("100%", text(progress.findViewById(android.R.id.content), R.id.txtViewProgress));
        assertEquals("1/1", text(progress.findViewById(android.R.id.content), R.id.txtViewFileCount));
        assertFalse(progress.isShowing());
        ViewGroup files = row(chat(thread), 3).findViewById(R.id.chatAttachments);
        assertEquals("scan.jpg", ((TextView) files.getChildAt(0)).getText().toString());
        // The server now holds four comments: the two earlier ones, the text reply and the file
        // reply.
        assertEquals(4, conversation("1").getAsJsonArray("comments").size());
    }

    @Test
    public void composeAsksForRecipientAndSubjectThenTheMessageIsListed() throws Exception {
        click(list().requireView().findViewById(R.id.compose));
        AppCompatActivity compose = (AppCompatActivity) AppRunner.next(home);
        click(compose.findViewById(R.id.inbox_header_send));
        // Send is refused first for lack of a recipient and then for lack of a subject, and each
        // refusal shows in a dialog.
        assertEquals("Please add at least one recipient.", dialogText());
        pickContacts(compose, 0);
        ViewGroup chips = compose.findViewById(R.id.container);
        assertEquals("Dr. Ann Lee", ((TextView) chips.getChildAt(0)).getText().toString());
        click(compose.findViewById(R.id.inbox_header_send));
        assertEquals("Please enter a subject.", dialogText());
        ((EditText) compose.findViewById(R.id.editSubject)).setText("Flu shot");
        ((EditText) compose.findViewById(R.id.my_inbox_compose_edittext)).setText("When can I get it?");
        click(compose.findViewById(R.id.inbox_header_send));
        AppRunner.until(compose::isFinishing);
        assertEquals("Your message has been sent.", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming home reloads the list, which now has four conversations with the
        // new one on top.
        controller.pause().resume();
        AppRunner.until(() -> rows(listView()) == 4);
        assertEquals("Flu shot", text(row(listView(), 0), R.id.rowSubject));
    }

    @Test
    public void forwardsTheThreadAndASelectedMessage() throws Exception {
        AppCompatActivity thread = openThread(0);
        // Forwarding the whole thread adds the picked contact to conversation 1's participants on
        // the server rather than creating a new conversation.
        click(thread.findViewById(R.id.thread_forward));
        Fragment picker = thread.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentByTag("contact1");
        ListView contacts = picker.requireView().findViewById(R.id.contactList);
        AppRunner.until(() -> contacts.getAdapter() != null);
        assertEquals(2, contacts.getAdapter().getCount()); // not Dr. Ann Lee, who takes part already
        contacts.setItemChecked(0, true);
        click(picker.requireView().findViewById(R.id.contactDone));
        AppRunner.until(() -> conversation("1").get("participants").toString().equals("[\"1\",\"2\",\"3\"]"));

        // A long press on the first message starts action mode. Its Forward item opens compose
        // with that message as a body the user cannot edit.
        row(chat(thread), 0).performLongClick();
        AppRunner.idle();
        ArrayList<View> forward = new ArrayList<>();
        thread.findViewById(R.id.action_mode_bar).findViewsWithText(forward, "Forward", View.FIND_VIEWS_WITH_TEXT);
        click(forward.get(0));
        AppCompatActivity compose = (AppCompatActivity) AppRunner.start(started(thread, InboxComposeActivity.class));
        EditText body = compose.findViewById(R.id.my_inbox_compose_edittext);
        assertEquals("Your lab results are in.", body.getText().toString());
        assertFalse(body.isEnabled());
        pickContacts(compose, 1);
        ((EditText) compose.findViewById(R.id.editSubject)).setText("Lab results for you");
        click(compose.findViewById(R.id.inbox_header_send));
        AppRunner.until(compose::isFinishing);
        assertEquals("The message has been forwarded.", ShadowToast.getTextOfLatestToast());
        // Forwarding a single message creates conversation 5 on the server, between the user and
        // the picked contact, with the message as its first comment.
        JsonObject forwarded = conversation("5");
        assertEquals("[\"1\",\"3\"]", forwarded.get("participants").toString());
        assertEquals("Your lab results are in.", forwarded.getAsJsonArray("comments").get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void showsTheParticipantsAndMarksAllRead() throws Exception {
        AppCompatActivity thread = openThread(0);
        // The thread's title is the conversation's subject.
        assertEquals("Lab results", text(thread.getWindow().getDecorView(), R.id.inbox_title));
        click(thread.findViewById(R.id.thread_participants));
        Activity people = AppRunner.start(started(thread, MsgParticipantsActivity.class));
        ListView names = people.findViewById(R.id.participantList);
        AppRunner.until(() -> names.getAdapter() != null);
        // The adapter's items are plain name strings, with the signed-in user listed first.
        assertEquals("Pat Smith", names.getAdapter().getItem(0));
        assertEquals("Dr. Ann Lee", names.getAdapter().getItem(1));
        click(thread.findViewById(R.id.thread_mark_read));
        AppRunner.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("All messages are marked as read.", ShadowToast.getTextOfLatestToast());
        // Marking all read clears conversation 1's unread flag on the server.
        assertFalse(conversation("1").get("unread").getAsBoolean());
        // the dashboard's next badge load counts one unread conversation
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A newly built home screen loads the module badges. One unread conversation must be left
        // in the messages badge.
        AppRunner.until(() -> AppSharedPref.getModuleBadge(next) != null && "1".equals(AppSharedPref.getModuleBadge(next).getMessagesBadge()));
    }

    /**
     * Native graphics run real text layout, so widths, tops and line breaks can be checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneThreadShowsTheSubjectActionsMessagesAndReplyBox() throws Exception {
        AppCompatActivity thread = openThread(0);
        View root = thread.findViewById(android.R.id.content);
        TextView title = thread.findViewById(R.id.inbox_title);
        // The subject title takes more than half of the screen width.
        assertTrue(title.getWidth() > root.getWidth() / 2);
        // the actions at 320 dp: level with each other, their labels broken only between words
        for (int id : new int[] {R.id.thread_forward, R.id.thread_participants, R.id.thread_mark_read}) {
            TextView action = thread.findViewById(id);
            assertTrue(action.isShown());
            assertEquals(thread.findViewById(R.id.thread_forward).getTop(), action.getTop());
            Layout label = action.getLayout();
            // getLineEnd is exclusive, so the character before it is the line's last one. On every
            // line except the last, that character must be a space.
            for (int line = 0; line < label.getLineCount() - 1; line++) {
                assertEquals(action.getText().toString(), ' ', label.getText().charAt(label.getLineEnd(line) - 1));
            }
        }
        assertTrue(chat(thread).getHeight() > root.getHeight() / 2);
        assertTrue(thread.findViewById(R.id.edit_response).getHeight() > 0);
        // The created time must be shown through DateUtils' short format, never as the raw server
        // string.
        String created = conversation("1").getAsJsonArray("comments").get(0).getAsJsonObject().get("created").getAsString();
        assertEquals(DateUtils.getDateTimeInShortFormat(created), text(row(chat(thread), 0), R.id.chatCreated));
        assertFalse(created.equals(text(row(chat(thread), 0), R.id.chatCreated)));
    }

    @Test
    public void aSocketMessageForAnotherConversationReloadsThePhoneList() {
        // A copy of conversation 2 saved under id 5 gives the server a fourth conversation, which
        // the socket payload names.
        JsonObject added = conversation("2").deepCopy();
        added.addProperty("id", "5");
        server.array("messages").add(added);
        // A socket message for a conversation that is not open makes the phone list reload,
        // bringing it to four rows.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BaseInboxFragment.SOCKET_MSG_ACTION)
                .putExtra("PAYLOAD", "{\"chatId\":\"5\",\"from\":\"3\",\"fromName\":\"Nurse Bob Ray\",\"message\":\"See you then.\"}"));
        AppRunner.until(() -> rows(listView()) == 4);
    }

    @Test
    public void aSocketMessageForTheOpenThreadIsAppendedAndRead() throws Exception {
        AppCompatActivity thread = openThread(0);
        // For the open thread, the message is appended as a third row, and the conversation's
        // unread flag is then cleared on the server.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BaseInboxFragment.SOCKET_MSG_ACTION)
                .putExtra("PAYLOAD", "{\"chatId\":\"1\",\"from\":\"2\",\"fromName\":\"Dr. Ann Lee\",\"message\":\"Are you there?\"}"));
        AppRunner.until(() -> rows(chat(thread)) == 3);
        assertEquals("Are you there?", lastMessage(thread));
        AppRunner.until(() -> !conversation("1").get("unread").getAsBoolean());
    }

    @Test
    public void theAdvancedFilterNarrowsTheList() throws Exception {
        click(list().requireView().findViewById(R.id.inbox_filter));
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The filter screen is started from the recorded for-result request.
        Activity filter = AppRunner.start(request.intent);
        assertTrue(filter instanceof AdvanceFilterActivity);
        ((EditText) filter.findViewById(R.id.subject_et)).setText("refill");
        click(filter.findViewById(R.id.search));
        // Home is paused before the result arrives and resumed afterwards, so the filter is in
        // place when the list reloads on resume.
        controller.pause();
        shadowOf(home).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        controller.resume();
        AppRunner.until(() -> rows(listView()) == 1);
        assertEquals("Medication refill", text(row(listView(), 0), R.id.rowSubject));
    }

    @Test
    public void anAttachmentDownloadsOnceAndOpens() throws Exception {
        // Both attachment URLs point at the test server, and their bytes are served from
        // server.files under the same paths.
        String pdf = server.url() + "files/a/report.pdf";
        String photo = server.url() + "files/b/photo.jpg";
        server.files.put("files/a/report.pdf", new byte[]{37, 80, 68, 70});
        server.files.put("files/b/photo.jpg", new byte[]{1, 2});
        // The third comment carries both attachments and becomes row 2 of the thread.
        conversation("1").getAsJsonArray("comments").add(JsonParser.parseString(
                "{id:'9',from:'2',fromName:'Dr. Ann Lee',message:'Files',attachment:['" + pdf + "','" + photo + "']}"));
        AppCompatActivity thread = openThread(0);
        ViewGroup files = row(chat(thread), 2).findViewById(R.id.chatAttachments);
        click(files.getChildAt(0));
        Dialog downloading = ShadowDialog.getLatestDialog();
        assertEquals("Downloading", text(downloading.findViewById(android.R.id.content), R.id.txtViewTitle));
        // The PDF must be saved under the public Download folder and then opened in
        // IchWebViewActivity with its URL.
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/report.pdf");
        AppRunner.until(() -> saved.exists() && !downloading.isShowing());
        assertEquals(pdf, started(thread, IchWebViewActivity.class).getStringExtra(IchWebViewActivity.INTENT_URL));

        // With the server's files removed, a second tap still opens the PDF and shows no new
        // dialog, so the saved copy is used.
        server.files.clear();
        click(((ViewGroup) row(chat(thread), 2).findViewById(R.id.chatAttachments)).getChildAt(0));
        assertSame(downloading, ShadowDialog.getLatestDialog());
        assertEquals(pdf, started(thread, IchWebViewActivity.class).getStringExtra(IchWebViewActivity.INTENT_URL));

        // The photo is served again. Tapping it shows a new dialog and then an ACTION_VIEW intent
        // typed image/jpeg.
        server.files.put("files/b/photo.jpg", new byte[]{1, 2});
        click(files.getChildAt(1));
        assertNotSame(downloading, ShadowDialog.getLatestDialog());
        AppRunner.until(() -> shadowOf(thread).peekNextStartedActivity() != null);
        Intent view = shadowOf(thread).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletRecreatedOpensEachThreadAtItsNewestPageAndAsksAgainForAPageThatFailed() throws Exception {
        // Twenty extra comments make 22 in all, so the newest page holds ten and one pull brings
        // the count to twenty.
        JsonArray comments = conversation("1").getAsJsonArray("comments");
        for (int i = 0; i < 20; i++) {
            comments.add(JsonParser.parseString("{id:'c" + i + "',from:'2',fromName:'Dr. Ann Lee',message:'Note " + i + "'}"));
        }
        Fragment module = home.getSupportFragmentManager().findFragmentById(R.id.module_container);
        home.getSupportFragmentManager().beginTransaction().detach(module).commitNow(); // its view made again
        // Attaching the module again builds its view anew, and the list must reload its three
        // rows.
        home.getSupportFragmentManager().beginTransaction().attach(module).commitNow();
        AppRunner.until(() -> rows(listView()) == 3);
        Fragment thread = module.getChildFragmentManager().findFragmentById(R.id.thread_container);
        RecyclerView chat = thread.requireView().findViewById(R.id.recyclerView);
        SwipeRefreshLayout swipe = thread.requireView().findViewById(R.id.swipeContainer);
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        click(row(listView(), 0));
        AppRunner.until(() -> rows(chat) == 10);
        String base = Constants.BASE_URL;
        // Pointing BASE_URL at loopback port 1 makes the next pull's request fail. The wait that
        // follows needs the spinner to stop even though the page failed.
        Constants.BASE_URL = "http://127.0.0.1:1/";
        pull.onRefresh();
        AppRunner.until(() -> !swipe.isRefreshing());
        // With the URL restored, a second pull must load the page that failed, taking the count
        // from 10 to 20.
        Constants.BASE_URL = base;
        pull.onRefresh();
        AppRunner.until(() -> rows(chat) > 10);
        assertEquals(20, rows(chat));
        // Refresh returns to the newest page: ten rows, with Note 19 last at index 9.
        click(thread.requireView().findViewById(R.id.my_inbox_refresh));
        AppRunner.until(() -> rows(chat) != 20);
        assertEquals("Note 19", text(row(chat, 9), R.id.chatMessage));
        pull.onRefresh();
        AppRunner.until(() -> rows(chat) == 20);
        click(row(listView(), 1));
        // Opening conversation 2 replaces the thread with its two messages instead of adding them
        // to the twenty already shown.
        AppRunner.until(() -> rows(chat) < 20);
        assertEquals(2, rows(chat));
    }

    @Test
    public void aThreadTakesASocketMessageBeforeItsFirstReply() throws Exception {
        click(row(listView(), 0));
        Intent open = started(home, InboxMessageThreadActivity.class);
        AppCompatActivity thread;
        // The comment is added and broadcast inside the block, so the first load already includes
        // the message the socket announces. The thread must still show it only once, giving three
        // rows rather than four.
        synchronized (server) { // the server answers once the screen has taken the message
            thread = (AppCompatActivity) AppRunner.start(open);
            conversation("1").getAsJsonArray("comments").add(JsonParser.parseString(
                    "{id:'9',from:'2',fromName:'Dr. Ann Lee',message:'Are you there?'}"));
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BaseInboxFragment.SOCKET_MSG_ACTION)
                    .putExtra("PAYLOAD", "{\"chatId\":\"1\",\"from\":\"2\",\"message\":\"Are you there?\"}"));
            AppRunner.idle();
        }
        AppRunner.until(() -> rows(chat(thread)) == 3);
        assertEquals("Are you there?", lastMessage(thread));
    }

    /**
     * Returns the last chip in the recipients container.
     */
    private static View chip(Activity compose) {
        ViewGroup chips = compose.findViewById(R.id.container);
        return chips.getChildAt(chips.getChildCount() - 1);
    }

    @Test
    public void composeKeepsItsDraftAndPhotoOverARecreationAndDropsARemovedRecipient() throws Exception {
        // Gson builds the contact that is passed to InboxComposeFragment.newInstance and in the
        // livehelp_contact extra.
        CommunityUser ann = new Gson().fromJson("{id:'2',fullName:'Dr. Ann Lee'}", CommunityUser.class);
        AppCompatActivity blank = (AppCompatActivity) AppRunner.start(new Intent(app, InboxComposeActivity.class));
        blank.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, InboxComposeFragment.newInstance(ann)).commitNow();
        // A compose fragment given a contact shows it as a recipient chip.
        assertEquals("Dr. Ann Lee", ((TextView) chip(blank)).getText().toString());

        ActivityController<InboxComposeActivity> screen = Robolectric.buildActivity(InboxComposeActivity.class,
                new Intent(app, InboxComposeActivity.class).putExtra("livehelp_contact", ann)).setup();
        ((EditText) screen.get().findViewById(R.id.my_inbox_compose_edittext)).setText("My draft");
        // The camera permission is granted so Take photo starts the camera intent, which is
        // captured before the recreation.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(screen.get().findViewById(R.id.inbox_compose_attach));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.attachTakePhoto));
        Intent camera = shadowOf(screen.get()).getNextStartedActivity();
        // recreate rebuilds the activity. The draft text must survive it, and the camera result
        // delivered to the new instance must still add one thumbnail.
        screen.recreate();
        InboxComposeActivity compose = screen.get();
        assertEquals("My draft", ((EditText) compose.findViewById(R.id.my_inbox_compose_edittext)).getText().toString());
        shadowOf(compose).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(1, rows(compose.findViewById(R.id.thumbnailRecycleView)));

        // Clicking the chip removes the recipient, so send is refused even though a subject is
        // set.
        click(chip(compose));
        ((EditText) compose.findViewById(R.id.editSubject)).setText("Question");
        click(compose.findViewById(R.id.inbox_header_send));
        assertEquals("Please add at least one recipient.", dialogText());
    }

    @Test
    public void aDoctorsThreadKeepsOneSuggestionObserverOverSocketMessages() throws Exception {
        // In doctor mode the thread observes suggestions. Two socket messages for another
        // conversation, each followed by three seconds of clock, must not add a second observer.
        AppSharedPref.setDoctorApp(app, true);
        AppCompatActivity thread = openThread(0);
        for (int i = 0; i < 2; i++) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BaseInboxFragment.SOCKET_MSG_ACTION)
                    .putExtra("PAYLOAD", "{\"chatId\":\"2\",\"from\":\"3\",\"message\":\"See you then.\"}"));
            AppRunner.idle();
            AppRunner.runClock(Duration.ofSeconds(3));
        }
        // The view model's suggestionLiveData is read by reflection, and the size of its
        // mObservers must stay at 1.
        Object suggestions = ReflectionHelpers.getField(new ViewModelProvider(thread).get(ChatViewModel.class), "suggestionLiveData");
        assertEquals(1, (int) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(suggestions, "mObservers"), "size"));
    }
}
