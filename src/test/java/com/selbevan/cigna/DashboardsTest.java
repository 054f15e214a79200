/*
 * Robolectric tests that drive the patient app's home dashboards against a local AppServer started
 * fresh for each test. Each test signs the seeded patient in and opens HomeActivity, or hosts a
 * dashboard fragment on its own. It waits with AppRunner.until for the asynchronous loads to
 * finish, then checks three things: the rendered screen, RestcommUtils.calls() (a log of
 * call-service actions such as "join l2 m2 …" or "hangup l2 m2") and the JSON the server stored.
 * Setup empties that log so each test sees only its own entries, and teardown hangs up any call
 * still open before the server stops.
 */
package com.selbevan.cigna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.graph.ui.GraphListActivity;
import com.prineVio.ichframework.graph.ui.HealthTrackerV2GraphActivity;
import com.prineVio.ichframework.graph.ui.model.GraphCollections;
import com.prineVio.ichframework.restcomm.RestcommIncallService;
import com.prineVio.ichframework.restcomm.RestcommUtils;
import com.prineVio.ichframework.video_lobby.models.Entries;
import com.prineVio.ichframework.video_lobby.video.VideoLobbyCallManager;
import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardsTest {

    /**
     * Started anew before each test. Tests read its seeded collections (users, videoLobby, rooms,
     * inspirationalMessages) and change them in place to shape what the app downloads.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
        // The call log is static and outlives a test, so without this a contains check could match
        // an entry left by an earlier test.
        RestcommUtils.calls().clear();
    }

    @After
    public void stopServer() {
        // A join leaves a call service instance behind, so it is hung up here while the server is
        // still up to take the requests it makes.
        if (RestcommIncallService.getInstance() != null) {
            RestcommIncallService.getInstance().hangup();
        }
        server.stop();
    }

    /** Signs the seeded patient in, with or without video visits, and opens the home screen. */
    private HomeActivity home(boolean videoVisits) {
        // The deep copy keeps the server's shared defaultModules template whole, because removeIf
        // on asList() changes the array the list views.
        JsonArray modules = server.array("defaultModules").deepCopy();
        // With videoVisits false, the one module keyed "video" is dropped; with true, every
        // default module stays, and the tests that pass true then find the lobby list on the home
        // screen.
        modules.asList().removeIf(m -> !videoVisits && m.getAsJsonObject().get("key").getAsString().equals("video"));
        // JsonObject.add replaces user 1's existing modules property. It has to run before sign-in
        // so that the sign-in reply already carries the chosen set.
        server.find("users", "userId", "1").add("modules", modules);
        // Sign-in only needs a Context, and a bare set-up Activity gives one.
        AppRunner.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private JsonObject lobby(String id) {
        return server.find("videoLobby", "_id", id);
    }

    @Test
    public void cignaDashboardShowsTheServersVitalsCardsGuidanceAndMessage() {
        HomeActivity home = home(false);
        List<Integer> launched = AppRunner.launchedModules(home);
        // The dashboard hides its progress bar once its loads are in, so the screen is described
        // only after that.
        AppRunner.until(() -> home.findViewById(R.id.progressBar) != null
                && home.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        String screen = AppRunner.describe(home);
        for (String shown : new String[]{"Dr. Ann Lee", "Weight", "72.5", "kg", "122/81", "mmHg", "108",
                "Record your blood pressure", "Message your care team", "This week's guidance",
                "Walk 30 minutes a day.\nDrink water with every meal.", "Resources"}) {
            // describe writes each text on its own line, indented by two spaces, so matching "
            // text\n" finds whole texts and not fragments; the guidance text spans two lines
            // joined by its own newline.
            assertTrue(shown + " in\n" + screen, screen.contains("  " + shown + "\n"));
        }
        // Any one of the server's inspirational messages is accepted, since the test does not fix
        // which one is shown.
        assertTrue(screen, server.array("inspirationalMessages").asList().stream()
                .anyMatch(m -> screen.contains(m.getAsJsonObject().get("text").getAsString())));

        home.findViewById(R.id.btnCoachContainer).performClick();
        AppRunner.idle();
        // The coach button launches exactly module 114, and nothing else has been launched before
        // it.
        assertEquals(List.of(114), launched);
    }

    private RecyclerView lobbyList(HomeActivity home) {
        // Waiting for a view holder at position 4 means all five rows (two lobby entries and three
        // cards) are laid out, so row() can then be called for positions 0 to 4.
        AppRunner.until(() -> home.findViewById(R.id.directivelist) != null
                && ((RecyclerView) home.findViewById(R.id.directivelist)).findViewHolderForAdapterPosition(4) != null);
        return home.findViewById(R.id.directivelist);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // this would turn into a NullPointerException; callers wait in lobbyList first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void directiveDashboardListsTheLobbyThenTheCardsAndChecksIn() {
        HomeActivity home = home(true);
        List<Integer> launched = AppRunner.launchedModules(home);
        RecyclerView list = lobbyList(home);
        // the guided session's tile, shown until the session is completed, opens it
        home.findViewById(R.id.directive_layout_list_top_con).performClick();
        AppRunner.idle();
        assertEquals(List.of(151), launched);
        // the patient's two lobby entries (not another patient's), then the three cards
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Video visit with Dr. Ann Lee", ((TextView) row(list, 0).findViewById(R.id.tvLobbyTitle)).getText().toString());
        assertEquals("Video visit with Nurse Bob Ray", ((TextView) row(list, 1).findViewById(R.id.tvLobbyTitle)).getText().toString());
        assertEquals("Record your blood pressure", ((TextView) row(list, 2).findViewById(R.id.tvModuleTitle)).getText().toString());

        // Row 0 is lobby l1. Its action button checks in: the call log gets "checkedIn l1", the
        // server stores status "checkIn", and the row's status text changes after that.
        row(list, 0).findViewById(R.id.btnLobbyAction).performClick();
        AppRunner.until(() -> RestcommUtils.calls().contains("checkedIn l1"));
        assertEquals("checkIn", lobby("l1").get("lobbyStatus").getAsString());
        AppRunner.until(() -> "Checked in: waiting for your provider".equals(
                ((TextView) row(list, 0).findViewById(R.id.tvLobbyStatus)).getText().toString()));
    }

    @Test
    public void lobbyCallsJoinAndHangUpThroughTheCallService() {
        HomeActivity home = home(true);
        RecyclerView list = lobbyList(home);
        // the provider is on board for l2: the patient joins its meeting
        row(list, 1).findViewById(R.id.btnLobbyAction).performClick();
        // Join entries read action, lobby id, meeting id and display name, so here the patient
        // joins l2's meeting m2.
        AppRunner.until(() -> RestcommUtils.calls().contains("join l2 m2 Pat Smith"));
        // The call service keeps the lobby entry it joined, and teardown hangs that call up.
        assertEquals("l2", RestcommIncallService.getInstance().getSelectedEntry().get_id());

        // the lobby socket tells that l2 was cancelled: the server hears "notReady", the call ends
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("SOCKET_VIDEO_LOBBY_MD_DASHBOARD").putExtra("PAYLOAD",
                "{\"op\":\"cancel\",\"data\":{\"_id\":\"l2\",\"user\":{\"_id\":\"1\"},\"lobbyStatus\":\"requestingCancel\"}}"));
        // The broadcast is asynchronous, so both effects (the hangup of m2 and the server status
        // "notReady") are waited for rather than asserted at once.
        AppRunner.until(() -> RestcommUtils.calls().contains("hangup l2 m2"));
        AppRunner.until(() -> lobby("l2").get("lobbyStatus").getAsString().equals("notReady"));

        // a call started from the lobby: conference, room, on board, then joined on the conference
        Entries l1 = new com.google.gson.Gson().fromJson(lobby("l1"), Entries.class);
        new VideoLobbyCallManager(home, l1, null).startCall();
        AppRunner.until(() -> RestcommUtils.calls().contains("join l1 conf-1 Pat Smith"));
        assertEquals("onBoard", lobby("l1").get("lobbyStatus").getAsString());
        // The room stored by this call is read from the first entry of the rooms array, with
        // meeting id m1.
        assertEquals("m1", server.array("rooms").get(0).getAsJsonObject().get("meetingId").getAsString());
    }

    @Test
    public void aPickedGraphOpensTheGraphDialog() throws Exception {
        HomeActivity home = home(false);
        AppRunner.until(() -> home.findViewById(R.id.btnVitalGraphs) != null);
        home.findViewById(R.id.btnVitalGraphs).performClick();
        // AppRunner.next returns the activity that the given one started, here the graph list
        // opened by the vital graphs button.
        GraphListActivity graphs = (GraphListActivity) AppRunner.next(home);
        ListView list = graphs.findViewById(R.id.list);
        AppRunner.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Position 1 is the second of the two entries: the blood pressure graph. Its handles reach
        // the dialog through the "graph_details" extra as a JSON array text of systolic then
        // diastolic.
        list.performItemClick(null, 1, 1);
        HealthTrackerV2GraphActivity dialog = (HealthTrackerV2GraphActivity) AppRunner.next(graphs);
        GraphCollections graph = (GraphCollections) dialog.getIntent().getSerializableExtra("graph_details");
        assertEquals("[\"BloodPressure_Systolic\",\"BloodPressure_Diastolic\"]", graph.getGraphApiHandles());
        assertTrue(AppRunner.describe(dialog).contains("  Blood pressure\n"));
    }

    /** Tablets: the list hands the pick to its screen, which opens the first graph beside it. */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void onTabletsTheListOpensTheFirstGraph() throws Exception {
        AppRunner.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        GraphListActivity graphs = Robolectric.buildActivity(GraphListActivity.class,
                new Intent().putExtra("graphtype", "healthtracker")).setup().get();
        // On the tablet layout the list starts an activity by itself with no tap, so the test
        // waits until Robolectric records a started activity.
        AppRunner.until(() -> org.robolectric.Shadows.shadowOf(graphs).peekNextStartedActivity() != null);
        assertTrue(AppRunner.describe(AppRunner.next(graphs)).contains("  Sleep\n"));
    }

    /** A host of the dashboard fragment alone, the signed-in patient's. */
    private FragmentActivity host(Fragment dashboard) {
        // The patient is signed in before the fragment is added, so the fragment's first requests
        // carry a session.
        AppRunner.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("cardjson", "");
        dashboard.setArguments(args);
        // commitNow creates the fragment's view before host returns, so callers can look up its
        // views at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dashboard).commitNow();
        return host;
    }

    private static void socket(Activity host, String op, String status) {
        // sendBroadcastSync runs the receivers before it returns, so callers can assert straight
        // afterwards without waiting. The payload always concerns lobby l2 of user 1; only op and
        // lobbyStatus change.
        LocalBroadcastManager.getInstance(host).sendBroadcastSync(new Intent("SOCKET_VIDEO_LOBBY_MD_DASHBOARD").putExtra("PAYLOAD",
                "{\"op\":\"" + op + "\",\"data\":{\"_id\":\"l2\",\"user\":{\"_id\":\"1\"},\"lobbyStatus\":\"" + status + "\"}}"));
    }

    @Test
    public void lobbySocketNewsBeforeTheListOrAfterTheDashboardIsLeft() {
        DirectiveDashboardFragment dashboard = new DirectiveDashboardFragment();
        FragmentActivity host = host(dashboard);
        Entries l2 = new com.google.gson.Gson().fromJson(lobby("l2"), Entries.class);
        // A call on l2 is joined before the dashboard's lobby list has loaded.
        new VideoLobbyCallManager(host, l2, null).joinCall(false);
        // l2 is cancelled before the lobby list has come: the call ends all the same
        socket(host, "cancel", "requestingCancel");
        // No wait is needed here because the socket broadcast was delivered synchronously.
        assertTrue(RestcommUtils.calls().contains("hangup l2 m2"));

        RecyclerView list = dashboard.getView().findViewById(R.id.directivelist);
        AppRunner.until(() -> list.getAdapter() != null);
        // The call is joined again, this time once the list has its adapter.
        new VideoLobbyCallManager(host, l2, null).joinCall(false);
        // the provider is on board: a silent join is due in 3 s, and the patient leaves the dashboard
        socket(host, "update", "onBoard");
        host.getSupportFragmentManager().beginTransaction().remove(dashboard).commitNow();
        // Four seconds pass the 3 s delay, so the scheduled join runs after the fragment was
        // removed, and its entry is the last one in the call log.
        AppRunner.runClock(Duration.ofSeconds(4));
        assertEquals("join l2 m2 Pat Smith", RestcommUtils.calls().get(RestcommUtils.calls().size() - 1));
        // The requests the late join made finish before teardown stops the server.
        AppRunner.settle();
    }

    /** A dashboard whose view is built again (detached, then attached) shows its content again, once. */
    @Test
    public void dashboardsBuiltAgainShowTheirContentOnce() {
        CignaDashboardFragment cigna = CignaDashboardFragment.newInstance();
        FragmentActivity host = host(cigna);
        AppRunner.until(() -> cigna.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Waiting for the first view's requests keeps their late replies from being counted
        // against the rebuilt view.
        AppRunner.settle(); // the first view's requests are all in
        // Detaching and then attaching destroys the fragment's view and builds a new one on the
        // same fragment instance.
        host.getSupportFragmentManager().beginTransaction().detach(cigna).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(cigna).commitNow();
        AppRunner.until(() -> cigna.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Five child fragments after the rebuild means the content was added once, not a second
        // time on top of the first view's children.
        assertEquals(5, cigna.getChildFragmentManager().getFragments().size());

        DirectiveDashboardFragment directive = new DirectiveDashboardFragment();
        // The second dashboard gets the same arguments, so it loads under the same conditions.
        directive.setArguments(cigna.getArguments());
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, directive).commitNow();
        AppRunner.until(() -> ((RecyclerView) directive.getView().findViewById(R.id.directivelist)).getAdapter() != null);
        AppRunner.settle();
        host.getSupportFragmentManager().beginTransaction().detach(directive).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(directive).commitNow();
        RecyclerView list = directive.getView().findViewById(R.id.directivelist);
        // The rebuilt list holds two items, its content once rather than added to what the first
        // view had shown.
        AppRunner.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        AppRunner.settle();
    }
}
