/*
 * Robolectric tests of the guided session that HomeActivity opens as module 151. Before each test
 * the server is started and the patient signed in; every activity built through start is recorded
 * so that teardown can destroy it. open() sends the launch broadcast and builds the activity whose
 * start HomeActivity requested. The steps are the RecyclerView at child 0 of master_container, and
 * next() waits until the adapter moves to another step or the closing message shows. What was
 * saved is read back from the server's guidedSessions entry with id 1, found by stepId.
 */
package com.selbevan.guided.session;

import server.AppServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.db.UserPreference;
import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.ui.HomeActivity;
import com.selbevan.guided.session.fragments.GuidedDashboardVitalFragment;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.vitals.validic.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.validic.model.UserData;
import com.validic.mobile.Peripheral;
import com.validic.mobile.record.Record;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The guided session (module 151) of the seeded patient, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class GuidedSessionTest {

    /**
     * Restarted for each test, with the seeded guided session the tests read back.
     */
    private AppServer server;
    /**
     * The guided screen currently under test; open() and a recreate replace it.
     */
    private GuidedActivity guided;
    /**
     * Controllers of every activity built through start, kept so that teardown can take each
     * through pause, stop and destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = AppRunner.startServer();
        AppRunner.signIn(RuntimeEnvironment.getApplication());
    }

    /** Lets the requests still on their way come back before the server stops. */
    @After
    public void stopServer() {
        // Waiting first keeps late replies from failing against a stopped server.
        AppRunner.settle();
        server.stop();
        // their receivers go with them (the local broadcasts outlive a test)
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and idle then runs the work
        // that this posted.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        AppRunner.idle();
        return screen.get();
    }

    /** The home screen gets module 151, as the dashboard's guided tile sends it. */
    private GuidedActivity open() {
        HomeActivity home = start(HomeActivity.class, null);
        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent(HomeActivity.MODULE_LAUNCH_ACTION).putExtra(HomeActivity.MODULE_ID, 151));
        AppRunner.idle();
        // Robolectric only records the intent HomeActivity asked to start, so the test builds the
        // activity from that intent itself.
        return start(GuidedActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private void openAndStart() {
        guided = open();
        // btnGetStart is only clicked once the steps list has its adapter, meaning the session
        // data is in.
        AppRunner.until(() -> steps().getAdapter() != null);
        click(R.id.btnGetStart);
    }

    private RecyclerView steps() {
        return (RecyclerView) ((ViewGroup) guided.findViewById(R.id.master_container)).getChildAt(0);
    }

    private ModuleRecyclerViewAdapter adapter() {
        return (ModuleRecyclerViewAdapter) steps().getAdapter();
    }

    /**
     * Returns the first shown dialog that is still showing and holds the view id, or null when
     * there is none, which lets tests assert that a dialog is absent.
     */
    private static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private void click(View view) {
        view.performClick();
        AppRunner.idle();
    }

    private void click(int id) {
        click(guided.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) guided.findViewById(id)).getText().toString();
    }

    /** Taps the step in the list. */
    private void go(int position) {
        // Scrolling first lays out the row, so that it has a view holder to click.
        steps().scrollToPosition(position);
        AppRunner.idle();
        click(steps().findViewHolderForAdapterPosition(position).itemView);
    }

    /** Next: the step is saved on the server, then the session goes on. */
    private void next() {
        HTmodule step = adapter().getDefaultModule();
        guided.findViewById(R.id.btnNext).performClick();
        // The old step is compared by identity, so the wait ends once the adapter holds another
        // HTmodule, or when the message area shows after the last step, where there is no next
        // one.
        AppRunner.until(() -> adapter().getDefaultModule() != step || guided.findViewById(R.id.message_area).isShown());
    }

    private CompoundButton choice(String text) {
        ViewGroup choices = guided.findViewById(R.id.answer_container);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (choices.getChildAt(i) instanceof CompoundButton && ((CompoundButton) choices.getChildAt(i)).getText().toString().equals(text)) {
                return (CompoundButton) choices.getChildAt(i);
            }
        }
        // Fails the test with the missing label rather than returning null.
        throw new AssertionError("no choice " + text);
    }

    private JsonObject step(String id) {
        // Scans the modules of the server's session 1 for the step whose stepId matches, failing
        // the test if none does.
        for (JsonElement step : server.find("guidedSessions", "id", "1").getAsJsonArray("modules")) {
            if (step.getAsJsonObject().get("stepId").getAsString().equals(id)) {
                return step.getAsJsonObject();
            }
        }
        throw new AssertionError("no step " + id);
    }

    private String saved(String stepId, String kind, String field) {
        // For example, saved("12", "vital", "value") reads the value inside the vital object of
        // step 12.
        return step(stepId).getAsJsonObject(kind).get(field).getAsString();
    }

    @Test
    public void opensBehindTheDisclaimerWithTheWelcomeAndLeavingAsksFirst() {
        guided = open();
        Dialog disclaimer = dialogWith(R.id.acceptDisclaimer);
        // Accepting the disclaimer clears showSymptomDisclaimer both on the server's user record
        // and in the locally stored user data.
        click(disclaimer.findViewById(R.id.acceptDisclaimer));
        AppRunner.until(() -> !disclaimer.isShowing());
        assertFalse(server.find("users", "userId", "1").get("showSymptomDisclaimer").getAsBoolean());
        assertFalse(UserPreference.getUserData(guided).isShowSymptomDisclaimer());

        AppRunner.until(() -> text(R.id.txtViewWelcomeMsg).startsWith("Let's go through"));
        assertEquals("Good morning, Pat\nYour daily check-in", text(R.id.txtViewSessionHeader));
        assertEquals(View.GONE, guided.findViewById(R.id.question_container).getVisibility());
        click(R.id.btnGetStart);
        assertEquals(View.GONE, guided.findViewById(R.id.welcome_container).getVisibility());
        // The list starts on its first step, weight.
        assertEquals(10, adapter().getItemCount()); // blood pressure's two steps are one
        assertEquals("Weight", text(R.id.vitalName));
        GuidedSessionModuleFragment list = FragmentManager.findFragment(steps());
        list.setData(((ICHApplication) guided.getApplication()).getGuidedSessionData()); // set again: one still
        assertEquals(10, adapter().getItemCount());

        // The back key is ignored, and closing asks for confirmation: the negative button keeps
        // the step area, and the positive one shows the come-back message before Done finishes.
        guided.onBackPressed();
        assertFalse(guided.isFinishing());
        click(R.id.close_guided_session);
        click(dialogWith(R.id.txtNegativeButton).findViewById(R.id.txtNegativeButton));
        assertEquals(View.VISIBLE, guided.findViewById(R.id.step_area).getVisibility());
        click(R.id.close_guided_session);
        click(dialogWith(R.id.txtPositiveButton).findViewById(R.id.txtPositiveButton));
        assertEquals("You can come back to your session from the dashboard.", text(R.id.txtGuidanceMessage));
        click(R.id.btnDone);
        assertTrue(guided.isFinishing());

        // A second opening skips the disclaimer and lists the same ten steps.
        guided = open(); // the session kept, the disclaimer accepted
        assertNull(dialogWith(R.id.acceptDisclaimer));
        assertEquals(10, adapter().getItemCount());
    }

    @Test
    public void stepsGoNextAndPreviousToTheSessionsEnd() {
        // Both broadcasts are delivered synchronously while the server object's lock is held, so
        // they reach the screen before its steps have come.
        synchronized (server) { // the steps are not there yet: a move is let go
            guided = open();
            LocalBroadcastManager.getInstance(guided).sendBroadcastSync(new Intent(BaseGuidedSessionFragment.ACTION_GUIDED_SESSION)
                    .putExtra(BaseGuidedSessionFragment.MOVE_NEXT, true));
            LocalBroadcastManager.getInstance(guided).sendBroadcastSync(new Intent(BaseGuidedSessionFragment.ACTION_MODULE_CHECK_STATUS)
                    .putExtra(BaseGuidedSessionFragment.ACTION_MODULE_CHECK_STATUS, true)); // and so is a check
        }
        AppRunner.until(() -> steps().getAdapter() != null);
        click(R.id.btnGetStart);
        next();
        // One next() leads to position 1, so the early move did not advance the list.
        assertEquals(1, adapter().returnPosition());
        assertEquals("Blood pressure", adapter().getDefaultModule().getTitle());
        click(R.id.btnPrevious);
        assertEquals("Weight", adapter().getDefaultModule().getTitle());
        // Ten moves from weight at position 0 go through all ten steps to the closing message.
        for (int i = 0; i < 10; i++) {
            next();
        }
        assertEquals("You have completed your session. Thank you!", text(R.id.txtGuidanceMessage));
        assertEquals(View.GONE, guided.findViewById(R.id.close_guided_session).getVisibility());
        // Finishing marks the server's session completed, and the blood pressure pair is saved as
        // its two steps, 12 and 13.
        assertTrue(server.find("guidedSessions", "id", "1").get("completed").getAsBoolean());
        assertEquals("118", saved("12", "vital", "value"));
        assertEquals("76", saved("13", "vital", "value"));
    }

    @Test
    public void medicationStepListsTheDosesComingUp() {
        openAndStart();
        // Position 2 is the medication step, which lists three doses.
        go(2);
        assertEquals("You have 3 medications coming up", text(R.id.txtInfo));
        RecyclerView doses = guided.findViewById(R.id.medication_recyclerListView);
        assertEquals(3, doses.getAdapter().getItemCount());
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = doses.getAdapter();
        // The holder is created and bound by hand, so rows can be checked without depending on
        // what the list has laid out.
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(doses, 0);
        rows.onBindViewHolder(row, 0); // a capsule, pending
        assertTrue(((TextView) row.itemView.findViewById(R.id.medicationTextPill)).getText().toString().startsWith("Omeprazole 20 mg 1 capsule at "));
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.statusIcon).getVisibility());
        assertEquals(0.4f, row.itemView.findViewById(R.id.pillmedicationImage).getAlpha(), 0);
        // Binding the same holder again shows that both the status icon and the image alpha are
        // reset for each dose, not only set once.
        rows.onBindViewHolder(row, 2); // the row again, for a tablet taken
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.statusIcon).getVisibility());
        assertEquals(1f, row.itemView.findViewById(R.id.pillmedicationImage).getAlpha(), 0);
    }

    @Test
    public void eachQuestionTypeRecordsItsAnswer() {
        openAndStart();
        // Position 3 is the slider question, and the steps after it are answered in turn and saved
        // as steps 15 to 21.
        go(3);
        SeekBar slider = guided.findViewById(R.id.slider);
        assertEquals(11, slider.getMax()); // no answer, then 0 to 10
        slider.setProgress(4);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // With progress 4 the label shows 3, because progress 0 stands for no answer; the same 3
        // is saved as scaleSelected 3.0.
        assertEquals("3", text(R.id.progress_tv));
        next();
        click(choice("Yes"));
        next();
        click(choice("Fair"));
        // In a single-choice question the last pick, Poor, is the one saved.
        click(choice("Poor"));
        next();
        click(choice("Head"));
        // Multiple picks are saved in the order they were tapped, joined with ", ".
        click(choice("Back"));
        next();
        ((EditText) guided.findViewById(R.id.edtAnswer)).setText("7.5");
        next();
        ((EditText) guided.findViewById(R.id.edtAnswer)).setText("My knee hurts");
        next();
        ViewGroup pictures = guided.findViewById(R.id.answer_container);
        click(pictures.getChildAt(2)); // the picture of "Severe"
        next();
        assertEquals(3.0, step("15").getAsJsonObject("question").get("scaleSelected").getAsDouble(), 0);
        assertEquals("Yes", saved("16", "question", "answer"));
        assertEquals("Poor", saved("17", "question", "answer"));
        assertEquals("Head, Back", saved("18", "question", "answer"));
        assertEquals("7.5", saved("19", "question", "answer"));
        assertEquals("My knee hurts", saved("20", "question", "answer"));
        assertEquals("Severe", saved("21", "question", "answer"));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp") // room for the device list under the vital
    public void vitalStepSavesTypedValuesAndDeviceReadings() {
        // UserData is a singleton that outlives a test, so recent peripherals are cleared first.
        UserData.getInstance().getRecentPeripherals().clear();
        openAndStart();
        // The first save tap opens the value for editing, which shows cancel.
        click(R.id.save);
        assertEquals(View.VISIBLE, guided.findViewById(R.id.cancel).getVisibility());
        ((EditText) guided.findViewById(R.id.tv_vital_value)).setText("900");
        click(R.id.save);
        // 900 lies outside the weight range 20.0 to 300.0, so only a toast follows.
        assertEquals("Please enter a value in the range 20.0-300.0", ShadowToast.getTextOfLatestToast());
        ((EditText) guided.findViewById(R.id.tv_vital_value)).setText("70");
        guided.findViewById(R.id.save).performClick();
        // The field shows the saved value straight after the tap, before idle lets the step be
        // bound again.
        assertEquals("70", text(R.id.tv_vital_value)); // the saved value, before the step's rebind too
        AppRunner.idle();
        next();
        // A typed 70 is stored on the server as "70.0".
        assertEquals("70.0", saved("11", "vital", "value"));

        // a reading of a device of the type picked comes back to the step
        RecyclerView devices = guided.findViewById(R.id.guided_device_list);
        // Tapping a listed device opens SelectedPeripheralActivity, flagged as coming from the
        // guided dashboard.
        click(devices.findViewHolderForAdapterPosition(0).itemView);
        Intent picked = shadowOf(guided).getNextStartedActivity();
        assertEquals(SelectedPeripheralActivity.class.getName(), picked.getComponent().getClassName());
        assertTrue(picked.getBooleanExtra("fromGuidedDashboard", false));
        // A reading arrives as a Record in a local broadcast: its 131 fills the systolic field,
        // and its 66 goes to the static bleHRValue.
        LocalBroadcastManager.getInstance(guided).sendBroadcast(new Intent("guided_validic_listener")
                .putExtra("record", new Record(Peripheral.PeripheralType.BloodPressure, new Date(), 131, 84, 66)));
        AppRunner.idle();
        assertEquals("131", text(R.id.tv_blood_pressure_systolic));
        assertEquals(66, GuidedDashboardVitalFragment.bleHRValue);

        click(R.id.save);
        ((EditText) guided.findViewById(R.id.tv_blood_pressure_systolic)).setText(".");
        ((EditText) guided.findViewById(R.id.tv_blood_pressure_diastolic)).setText("80");
        // A systolic of "." is not a number, so the save is refused with the valid-value toast.
        click(R.id.save);
        assertEquals("Please enter a valid value", ShadowToast.getTextOfLatestToast());
        ((EditText) guided.findViewById(R.id.tv_blood_pressure_systolic)).setText("120");
        guided.findViewById(R.id.save).performClick();
        assertEquals("120", text(R.id.tv_blood_pressure_systolic));
        AppRunner.idle();
        next();
        assertEquals("120.0", saved("12", "vital", "value"));
        assertEquals("80.0", saved("13", "vital", "value"));

        // the phone dashboard shows them as the latest vitals
        HomeActivity home = start(HomeActivity.class, null);
        // HomeActivity's latest vitals are waited for because they load from the server after
        // start.
        AppRunner.until(() -> AppRunner.describe(home).contains("  120.0/80.0\n"));
        assertTrue(AppRunner.describe(home).contains("  70.0\n"));

        // the session opened again in a new process, from the server, shows them as updated today
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the framework's clock (DateUtils.isToday) reads now too
        ((ICHApplication) guided.getApplication()).setGuidedSessionData(null);
        openAndStart();
        go(0);
        // Position 0 is weight and position 1 blood pressure; both show the values saved above as
        // updated today.
        assertTrue(text(R.id.tv_value_last_updated), text(R.id.tv_value_last_updated).startsWith("Last updated Today at "));
        go(1);
        assertTrue(text(R.id.tv_value_last_updated), text(R.id.tv_value_last_updated).startsWith("Last updated Today at "));
    }

    @Test
    public void aRecreatedScreenKeepsItsOneContainerWithItsPanes() {
        guided = open();
        AppRunner.until(() -> steps().getAdapter() != null); // on the weight step
        // Counts the disclaimer dialogs showing before the recreate, to compare against after it.
        long asked = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.acceptDisclaimer) != null).count();
        guided = (GuidedActivity) screens.get(screens.size() - 1).recreate().get();
        AppRunner.idle();
        // The recreated screen shows exactly one more disclaimer.
        assertEquals(asked + 1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.acceptDisclaimer) != null).count());
        // After the recreate the screen's fragment manager holds a single fragment, not a second
        // container added on restore.
        assertEquals(1, guided.getSupportFragmentManager().getFragments().size());
        click(R.id.btnGetStart);
        assertEquals("Weight", text(R.id.vitalName));
    }
}
