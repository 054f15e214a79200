/*
 * Runs the profile module of HomeActivity end to end against the AppServer replacement. Setup
 * signs in the seeded patient with userId 1 and launches the module by local broadcast. Each test
 * then picks a section from the profileSections list, drives its screens, and checks both the
 * views and the JSON the server stores. The helpers find the visible screen the same way on phones
 * and on sw600dp tablets, where screens sit one level deeper inside a child frame, so several
 * tests run one shared body under both configurations. Replies arrive asynchronously, so each step
 * that depends on one waits through AppRunner.until or idle.
 */
package com.selbevan.MyProfile.profile.ui;

import server.AppServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.activities.AddImmunizationActivity;
import com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryFragment;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.model.UserModel;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

/** The profile module (126) of the home screen, on the server replacement's seeded patient. */
@RunWith(RobolectricTestRunner.class)
public class ProfileModuleTest {

    /**
     * A new server is started for each test and stopped in stopServer. Tests read and change its
     * collections directly to check what the screens saved.
     */
    private AppServer server;
    private HomeActivity home;

    @Before
    public void openProfileModule() throws Exception {
        server = AppRunner.startServer();
        // The seeded patient record becomes the stored user, with a session issued by the server,
        // so the app's requests are made as that patient.
        JsonObject patient = server.find("users", "userId", "1");
        UserModel user = new Gson().fromJson(patient, UserModel.class);
        user.setSessionToken(server.newSession(patient));
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), user);
        // The activity is built through setup before the broadcast, so it is running when the
        // module launch is sent.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent(HomeActivity.MODULE_LAUNCH_ACTION).putExtra(HomeActivity.MODULE_ID, 126));
        // idle runs the posted work, so the module fragment exists before any test looks for it.
        AppRunner.idle();
    }

    /** Lets the requests still on their way come back before the server stops. */
    @After
    public void stopServer() {
        AppRunner.settle();
        server.stop();
    }

    private Fragment module() {
        return home.getSupportFragmentManager().findFragmentById(R.id.module_container);
    }

    /** The screen shown: in the module on phones, in the section's frame on tablets. */
    private Fragment screen() {
        // On tablets the container holds a MedicalHistoryChildViewFragment, whose own child
        // container holds the actual screen. On phones the container holds the screen itself.
        Fragment shown = module().getChildFragmentManager().findFragmentById(R.id.fl_my_profile_container);
        return shown instanceof MedicalHistoryChildViewFragment
                ? shown.getChildFragmentManager().findFragmentById(R.id.fl_my_profile_child_container) : shown;
    }

    private View view(int id) {
        // requireView throws while the screen has no view, so tests wait for the screen before
        // reading from it.
        return screen().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String header() {
        return ((TextView) home.findViewById(R.id.headerTitle)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        AppRunner.idle();
    }

    /**
     * No row view is passed, and the position is also given as the row id.
     */
    private void section(int position) {
        ((ListView) home.findViewById(R.id.profileSections)).performItemClick(null, position, position);
        AppRunner.idle();
    }

    private JsonObject history() {
        return server.find("medicalHistory", "userId", "1");
    }

    private void historyLoaded() {
        // Waiting for both the fragment type and the seeded cancer type makes sure the server's
        // history has been applied, not just the empty layout shown.
        AppRunner.until(() -> screen() instanceof MedicalDetailsFragment && text(R.id.cancerType).equals("Breast cancer"));
    }

    private void assertTheSeededHistory() {
        historyLoaded();
        assertEquals("Cancer", text(R.id.primaryDiseaseTv));
        assertEquals("Asthma, Hypertension", text(R.id.secondaryDiseaseTv));
        assertEquals("Stage II", text(R.id.cancerStage));
        assertEquals(View.VISIBLE, view(R.id.ll_select_cancerType).getVisibility());
        assertEquals(1, ((ListView) view(R.id.surgicalListView)).getAdapter().getCount());
        // Immunizations load into their own card, so they are awaited separately instead of being
        // asserted at once.
        AppRunner.until(() -> immunizations().getChildCount() == 1);
    }

    private ViewGroup immunizations() {
        // The immunization card is a child fragment registered under the same id as the layout
        // inside it, which holds one row per immunization.
        Fragment card = screen().getChildFragmentManager().findFragmentById(R.id.immunizationChildLayout);
        return card.requireView().findViewById(R.id.immunizationChildLayout);
    }

    @Test
    public void phoneListsTheSectionsAndShowsTheHistoryTheServerHolds() {
        assertEquals("My health profile", header());
        ListView sections = home.findViewById(R.id.profileSections);
        // There are 12 sections, and the tests reach them by index 0 to 11 through section.
        assertEquals(12, sections.getAdapter().getCount());
        section(0);
        assertTheSeededHistory();
        assertEquals("Medical history", header());
        // On phones the section list is hidden while a screen is open and shown again after back.
        assertEquals(View.GONE, sections.getVisibility());
        home.onBackPressed();
        AppRunner.idle();
        assertEquals(View.VISIBLE, sections.getVisibility());
        assertEquals("My health profile", header());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsTheHistoryInItsFrame() {
        // No section is picked here, because on a tablet the medical history is already shown in
        // the frame.
        assertTheSeededHistory();
        Fragment frame = module().getChildFragmentManager().findFragmentById(R.id.fl_my_profile_container);
        assertEquals("Medical history", ((TextView) frame.requireView().findViewById(R.id.tv_child_title)).getText().toString());
        // On tablets the section list stays visible beside the frame.
        assertEquals(View.VISIBLE, home.findViewById(R.id.profileSections).getVisibility());
    }

    @Test
    public void savesCancerDetailsAndThePrimaryDisease() {
        savesCancerDetailsAndThePrimaryDiseaseBody();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void savesCancerDetailsAndThePrimaryDiseaseOnTablet() {
        savesCancerDetailsAndThePrimaryDiseaseBody();
    }

    private void savesCancerDetailsAndThePrimaryDiseaseBody() {
        section(0);
        historyLoaded();
        click(R.id.ll_select_cancerType);
        assertTrue(screen() instanceof PrimaryDiseaseDetailsFragment);
        // The form fills asynchronously, so the seeded stage is awaited before it is overwritten.
        AppRunner.until(() -> text(R.id.cancerStageEt).equals("Stage II"));
        ((EditText) view(R.id.cancerStageEt)).setText("Stage III");
        click(R.id.save_button);
        AppRunner.until(() -> screen() instanceof MedicalDetailsFragment && text(R.id.cancerStage).equals("Stage III"));
        // Editing only the stage leaves the stored cancer type as it was.
        assertEquals("Breast cancer", history().getAsJsonObject("cancer").get("type").getAsString());

        click(R.id.primaryDiseaseLayout);
        assertTrue(screen() instanceof AddPrimaryDiseaseFragment);
        GridView grid = (GridView) view(R.id.gridview);
        // The cell is built through the grid's adapter and clicked directly rather than through
        // the grid.
        grid.getAdapter().getView(3, null, grid).performClick(); // Hypertension, an additional condition
        click(R.id.save_button);
        // Choosing Hypertension, which was an additional condition, as the primary disease removes
        // it from the additional list.
        AppRunner.until(() -> screen() instanceof MedicalDetailsFragment && text(R.id.primaryDiseaseTv).equals("Hypertension"));
        assertEquals("hypertension", history().get("primaryDisease").getAsString());
        AppRunner.until(() -> text(R.id.secondaryDiseaseTv).equals("Asthma"));
        // With a primary disease other than cancer, the cancer-type row is hidden.
        assertEquals(View.GONE, view(R.id.ll_select_cancerType).getVisibility());
    }

    @Test
    public void savesTheAdditionalConditions() {
        savesTheAdditionalConditionsBody();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void savesTheAdditionalConditionsOnTablet() {
        savesTheAdditionalConditionsBody();
    }

    private void savesTheAdditionalConditionsBody() {
        section(0);
        historyLoaded();
        click(R.id.secondaryDiseaseLayout);
        assertEquals("Additional conditions", header());
        GridView grid = (GridView) view(R.id.gridview);
        assertEquals(5, grid.getAdapter().getCount()); // the lookup without the primary disease
        // Clicking toggles a cell. Asthma starts selected and Diabetes does not, so clicking both
        // removes Asthma and adds Diabetes, which leaves Diabetes and Hypertension.
        for (int i = 0; i < 5; i++) {
            String name = ((LookupModel) grid.getAdapter().getItem(i)).getName();
            if (name.equals("Asthma") || name.equals("Diabetes")) {
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        click(R.id.save_button);
        AppRunner.until(() -> screen() instanceof MedicalDetailsFragment
                && text(R.id.secondaryDiseaseTv).equals("Diabetes, Hypertension"));
        // The server stores the additional conditions as a JSON array of names.
        assertEquals("[\"Diabetes\",\"Hypertension\"]", history().get("secondaryDisease").toString());
    }

    private void confirm(int rowControl) {
        ListView list = (ListView) view(R.id.allergiesList);
        list.getAdapter().getView(0, null, list).findViewById(rowControl).performClick();
        // In this custom dialog the negative button id is the one that confirms, as the waits
        // after each use show.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegativeButton).performClick(); // "yes"
    }

    private int allergies() {
        ListView list = (ListView) view(R.id.allergiesList);
        // -1 stands for a list without an adapter, so a wait for 0 rows cannot pass before the
        // list has loaded.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private void saveAllergy(String name, String symptoms, int rows) {
        type(R.id.allergyNameEt, name);
        type(R.id.allergySymptomEt, symptoms);
        click(R.id.save_button);
        // Waits until the add or edit form has given way to the list with the expected number of
        // rows.
        AppRunner.until(() -> screen() instanceof AllergyFragmentNew && allergies() == rows);
    }

    @Test
    public void allergiesAreDeletedDeactivatedAddedEditedAndInTheHistory() {
        section(1);
        AppRunner.until(() -> allergies() == 2);
        assertEquals("Allergies", header());
        confirm(R.id.delete_allergy);
        // Deleting removes the record from the server, while deactivating keeps it with active set
        // to false. Both take the row off the list.
        AppRunner.until(() -> allergies() == 1);
        assertNull(server.find("allergies", "id", "1"));
        confirm(R.id.deactivate_allergy);
        AppRunner.until(() -> allergies() == 0);
        assertTrue(!server.find("allergies", "id", "2").get("active").getAsBoolean());

        click(R.id.addMoreAllergies);
        assertTrue(screen() instanceof AddAllergyFragment);
        assertEquals("Add allergy", header());
        click(R.id.save_button);
        // Saving with an empty name stays on the form and sets an error on the name field.
        assertEquals("Please enter the allergy", ((EditText) view(R.id.allergyNameEt)).getError().toString());
        saveAllergy("Latex", "Itch, Rash", 1);
        click(R.id.addMoreAllergies);
        // Empty symptoms are accepted for a new allergy.
        saveAllergy("Pollen", "", 2);
        ListView list = (ListView) view(R.id.allergiesList);
        // Row 0 is Latex, as the symptoms shown in the edit form confirm.
        list.getAdapter().getView(0, null, list).findViewById(R.id.edit_allergy).performClick();
        AppRunner.idle();
        assertEquals("Edit allergy", header());
        assertEquals("Itch, Rash", text(R.id.allergySymptomEt));
        saveAllergy("Latex", "Itch, Hives", 2);
        // Comma-separated symptom text is stored as an array, split at the commas with the spaces
        // dropped.
        assertEquals("[\"Itch\",\"Hives\"]", server.find("allergies", "name", "Latex").get("symptom").toString());
        ListView edited = (ListView) view(R.id.allergiesList);
        assertEquals("Latex - Itch, Hives", ((TextView) edited.getAdapter().getView(0, null, edited)
                .findViewById(R.id.alleriesSymptoms)).getText().toString());

        click(R.id.allergyHistoryButton);
        assertTrue(screen() instanceof AllergyHistoryFragment);
        assertEquals("Allergy history", header());
        AppRunner.until(() -> rows(R.id.historyList) == 1);
        // The history adapter's items are plain name strings, since the comparison is with a
        // String.
        assertEquals("Peanuts", ((ListView) view(R.id.historyList)).getAdapter().getItem(0));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletOpensAllergyAddAndHistoryInTheFrame() {
        section(1);
        AppRunner.until(() -> screen() instanceof AllergyFragmentNew && allergies() == 2);
        click(R.id.addMoreAllergies);
        assertTrue(screen() instanceof AddAllergyFragment);
        // Back closes the add form in the frame, so the list and its history button are shown
        // again.
        home.onBackPressed();
        AppRunner.idle();
        click(R.id.allergyHistoryButton);
        assertTrue(screen() instanceof AllergyHistoryFragment);
        Fragment frame = module().getChildFragmentManager().findFragmentById(R.id.fl_my_profile_container);
        assertEquals("Allergy history", ((TextView) frame.requireView().findViewById(R.id.tv_child_title)).getText().toString());
    }

    @Test
    public void addsAndDeletesAnImmunization() throws Exception {
        section(0);
        assertTheSeededHistory();
        Fragment card = screen().getChildFragmentManager().findFragmentById(R.id.immunizationChildLayout);
        card.requireView().findViewById(R.id.iv_immunization_edit).performClick();
        // The edit icon starts AddImmunizationActivity for a result. The test takes the recorded
        // intent and builds that activity itself.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        AddImmunizationActivity add = Robolectric.buildActivity(AddImmunizationActivity.class, started.intent).setup().get();
        ((EditText) add.findViewById(R.id.immunizationNameEt)).setText("Tetanus");
        // The date is typed in the same medium format the app displays, so it can be compared with
        // the new row's text.
        String date = DateUtils.convertDateToMediumFormatWithoutTimeZone(new GregorianCalendar(2020, 0, 15).getTime());
        ((EditText) add.findViewById(R.id.immunizationDateEt)).setText(date);
        add.findViewById(R.id.save_button).performClick();
        AppRunner.until(add::isFinishing);
        // The result is handed back to home by hand, using the code and data the add screen set.
        // That is what makes the card reload to two rows.
        shadowOf(home).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppRunner.until(() -> immunizations().getChildCount() == 2);
        assertEquals(date, ((TextView) immunizations().getChildAt(1).findViewById(R.id.dateTv)).getText().toString());

        immunizations().getChildAt(1).findViewById(R.id.iv_immunization_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegativeButton).performClick(); // "yes"
        AppRunner.until(() -> immunizations().getChildCount() == 1);
        assertNull(server.find("immunizations", "name", "Tetanus"));
    }

    @Test
    public void addsEditsAndDeletesAProcedure() {
        addsEditsAndDeletesAProcedureBody();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void addsEditsAndDeletesAProcedureOnTablet() {
        addsEditsAndDeletesAProcedureBody();
    }

    private void addsEditsAndDeletesAProcedureBody() {
        section(0);
        historyLoaded();
        click(R.id.surgicalprocedure_addbutton);
        assertEquals("Surgical procedures", header());
        click(R.id.save_button);
        // An empty procedure is refused with a field error before anything is sent.
        assertEquals("Please enter the procedure", ((EditText) view(R.id.procedureEt)).getError().toString());
        ((EditText) view(R.id.procedureEt)).setText("Knee replacement");
        click(R.id.save_button);
        // The adapter is null until the list reloads, hence the null check before counting the two
        // rows.
        AppRunner.until(() -> screen() instanceof MedicalDetailsFragment
                && ((ListView) view(R.id.surgicalListView)).getAdapter() != null
                && ((ListView) view(R.id.surgicalListView)).getAdapter().getCount() == 2);

        ((ListView) view(R.id.surgicalListView)).performItemClick(null, 1, 1);
        // Position 1 is the new procedure, after the seeded one at 0.
        AppRunner.idle();
        assertEquals("Knee replacement", text(R.id.procedureEt));
        ((EditText) view(R.id.doctorEt)).setText("Dr. Lee");
        click(R.id.save_button);
        // The edit is checked on the stored procedure record.
        AppRunner.until(() -> "Dr. Lee".equals(server.find("procedures", "procedure", "Knee replacement").get("doctor").getAsString()));

        AppRunner.until(() -> screen() instanceof MedicalDetailsFragment && ((ListView) view(R.id.surgicalListView)).getAdapter() != null);
        ((ListView) view(R.id.surgicalListView)).performItemClick(null, 0, 0);
        AppRunner.idle();
        assertEquals("Appendectomy", text(R.id.procedureEt));
        // Procedure deletion asks through a standard AlertDialog, so its positive button confirms,
        // unlike the custom dialogs elsewhere.
        click(R.id.deleteButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.until(() -> server.find("procedures", "id", "1") == null);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private int rows(int list) {
        ListView rows = (ListView) view(list);
        // -1 covers both a screen without the list and a list without an adapter, so waits keep
        // polling instead of throwing.
        return rows == null || rows.getAdapter() == null ? -1 : rows.getAdapter().getCount();
    }

    private View row(int list, int position) {
        ListView rows = (ListView) view(list);
        return rows.getAdapter().getView(position, null, rows);
    }

    private String selected(int spinner) {
        // Returns null when the spinner is missing or has nothing selected yet, so a wait can poll
        // before the screen loads.
        Object item = view(spinner) == null ? null : ((Spinner) view(spinner)).getSelectedItem();
        return item == null ? null : item.toString();
    }

    private void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    @Test
    public void familyMembersAreAddedAndDeleted() {
        section(2);
        AppRunner.until(() -> rows(R.id.listview) == 1);
        // A family row's whole text is the relation followed by its conditions.
        assertEquals("Mother - Diabetes, Hypertension", ((TextView) row(R.id.listview, 0)).getText().toString());
        click(R.id.addButton);
        assertEquals("Add family member", header());
        click(R.id.save_button);
        assertEquals("Please enter the relation", ((EditText) view(R.id.etFamilyMember)).getError().toString());
        type(R.id.etFamilyMember, "Father");
        // The conditions grid is filled once its lookup arrives, so the test waits for it before
        // clicking.
        AppRunner.until(() -> ((GridView) view(R.id.gridview)).getAdapter() != null);
        GridView grid = (GridView) view(R.id.gridview);
        grid.getAdapter().getView(1, null, grid).performClick(); // Diabetes
        click(R.id.save_button);
        AppRunner.until(() -> screen() instanceof FamilyHistoryFragment && rows(R.id.listview) == 2);
        // A single chosen condition is stored as a plain string rather than an array.
        assertEquals("Diabetes", server.find("familyMembers", "relation", "Father").get("conditions").getAsString());

        ((ListView) view(R.id.listview)).performItemClick(null, 1, 1);
        AppRunner.idle();
        // Opening a member shows its relation as the header title.
        assertEquals("Father", header());
        click(R.id.deleteButton);
        yes();
        AppRunner.until(() -> screen() instanceof FamilyHistoryFragment && rows(R.id.listview) == 1);
        assertNull(server.find("familyMembers", "relation", "Father"));
    }

    @Test
    public void tobaccoUseIsLoadedAndSaved() {
        section(3);
        AppRunner.until(() -> "Former smoker".equals(selected(R.id.smoking_status_spinner)));
        ((Spinner) view(R.id.smoking_status_spinner)).setSelection(0);
        // Selection 0 is refused with a toast instead of being saved.
        click(R.id.saveChanges);
        assertEquals("\nPlease choose your smoking status", ShadowToast.getTextOfLatestToast());
        ((Spinner) view(R.id.smoking_status_spinner)).setSelection(3);
        // Index 3 is stored as Current smoker, as the server check below shows.
        click(R.id.saveChanges);
        AppRunner.until(() -> server.find("socialHistory", "userId", "1").get("status").getAsString().equals("Current smoker"));
    }

    @Test
    public void contactInformationIsLoadedAndSaved() {
        section(4);
        AppRunner.until(() -> text(R.id.email_et).equals("patient@example.com"));
        // The country and state spinners are set from the stored contact once their lists have
        // arrived.
        assertEquals("United States of America", selected(R.id.country_spinner));
        assertEquals("Texas", selected(R.id.state_spinner));
        assertEquals("(512) 555-0100", text(R.id.home_phone_et));
        // A number this short is refused with a field error. The spaces in the valid number typed
        // next are dropped when it is stored.
        type(R.id.cell_number_et, "555-01");
        click(R.id.saveButton);
        assertEquals("Please enter a valid phone number", ((EditText) view(R.id.cell_number_et)).getError().toString());
        type(R.id.cell_number_et, "512 555 0199");
        type(R.id.city_et, "Dallas");
        ((Spinner) view(R.id.country_spinner)).setSelection(0); // no country: the state spinner keeps its state
        click(R.id.saveButton);
        // find returns the stored object itself, so the wait sees the update on it without looking
        // it up again.
        JsonObject contact = server.find("contactInformation", "userId", "1");
        AppRunner.until(() -> contact.get("city").getAsString().equals("Dallas"));
        assertEquals("5125550199", contact.get("cellPhone").getAsString());
        assertEquals("Texas", contact.get("state").getAsString());
    }

    @Test
    public void insuranceIsLoadedAndSaved() {
        section(5);
        AppRunner.until(() -> text(R.id.insurance_name_et).equals("Blue Shield"));
        // The effective date is shown in the medium format without a time zone. Saving sends back
        // a value that formats to the same text.
        assertEquals(DateUtils.getMediumFormatWithoutTimeZone("2024-01-01T00:00:00.000Z"), text(R.id.calendar));
        type(R.id.plan_et, "HMO Silver");
        click(R.id.saveButton);
        JsonObject insurance = server.find("insurance", "userId", "1");
        AppRunner.until(() -> insurance.get("planName").getAsString().equals("HMO Silver"));
        assertEquals(text(R.id.calendar), DateUtils.getMediumFormatWithoutTimeZone(insurance.get("effectiveDate").getAsString()));
    }

    @Test
    public void invitationsAreAcceptedAndDeclined() {
        section(6);
        AppRunner.until(() -> rows(R.id.managecaregiverlist) == 2);
        assertEquals("Ann Lee", ((TextView) row(R.id.managecaregiverlist, 0).findViewById(R.id.tv_name)).getText().toString());
        // Accepting or declining removes the invitation from the list and sets its status on the
        // server. With none left, the empty text shows.
        row(R.id.managecaregiverlist, 0).findViewById(R.id.confirmButton).performClick();
        AppRunner.until(() -> rows(R.id.managecaregiverlist) == 1);
        assertEquals("accepted", server.find("invitations", "id", "1").get("status").getAsString());
        row(R.id.managecaregiverlist, 0).findViewById(R.id.rejectButton).performClick();
        AppRunner.until(() -> rows(R.id.managecaregiverlist) == 0);
        assertEquals("declined", server.find("invitations", "id", "2").get("status").getAsString());
        assertEquals(View.VISIBLE, view(R.id.no_caregiver).getVisibility());
    }

    private View request(int group) {
        ExpandableListView list = (ExpandableListView) view(R.id.pending_list);
        // Each group is tested through its first child. Group 0 holds the request that is
        // accepted, and group 1 holds the one that is resent and then removed.
        return list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
    }

    private int requests(int group) {
        ExpandableListView list = (ExpandableListView) view(R.id.pending_list);
        return list.getExpandableListAdapter() == null ? -1 : list.getExpandableListAdapter().getChildrenCount(group);
    }

    @Test
    public void pendingRequestsAreAcceptedResentAndRemoved() {
        section(7);
        // Both groups must have loaded; -1 means there is no adapter yet.
        AppRunner.until(() -> requests(0) == 1 && requests(1) == 1);
        assertEquals("Joe Doe", ((TextView) request(0).findViewById(R.id.tv_name)).getText().toString());
        request(0).findViewById(R.id.confirmButton).performClick();
        AppRunner.until(() -> requests(0) == 0);
        assertEquals("accepted", server.find("caregiverRequests", "id", "2").get("status").getAsString());
        request(1).findViewById(R.id.confirmButton).performClick();
        JsonObject sent = server.find("caregiverRequests", "id", "1");
        // Confirming in group 1 resends the request, which the server counts in timesSent, instead
        // of accepting it.
        AppRunner.until(() -> sent.get("timesSent").getAsInt() == 2);
        request(1).findViewById(R.id.rejectButton).performClick();
        yes();
        AppRunner.until(() -> requests(1) == 0);
        assertNull(server.find("caregiverRequests", "id", "1"));
    }

    @Test
    public void medicalContactsAreEditedAddedAndDeleted() {
        section(8);
        AppRunner.until(() -> rows(R.id.listview) == 1);
        ((ListView) view(R.id.listview)).performItemClick(null, 0, 0);
        // The detail form is ready once the state spinner shows the stored state.
        AppRunner.until(() -> "Texas".equals(selected(R.id.state_spinner)));
        assertEquals("Ann", text(R.id.first_name));
        assertEquals("(512) 555-0200", text(R.id.mobile_phone));
        type(R.id.last_name, "");
        click(R.id.save_button);
        // An empty last name is refused with an error toast rather than a field error.
        assertEquals("Error\nPlease enter your last name", ShadowToast.getTextOfLatestToast());
        type(R.id.last_name, "Lee-Park");
        type(R.id.mainpractice, "Oncology, Surgery");
        click(R.id.save_button);
        AppRunner.until(() -> screen() instanceof MedicalContactsFragment && rows(R.id.listview) == 1);
        JsonObject ann = server.find("medicalContacts", "id", "1");
        assertEquals("Lee-Park", ann.get("lastName").getAsString());
        // Main practice text is stored split at the commas, and the country is stored as a key
        // rather than as the displayed name.
        assertEquals("[\"Oncology\",\"Surgery\"]", ann.get("mainPractice").toString());
        assertEquals("unitedStatesOfAmerica", ann.get("country").getAsString());

        click(R.id.addButton);
        assertEquals("Add medical contact", header());
        // A new contact starts with the country preset to United States of America.
        AppRunner.until(() -> "United States of America".equals(selected(R.id.country_spinner)));
        type(R.id.first_name, "Bob");
        type(R.id.last_name, "Stone");
        click(R.id.save_button);
        AppRunner.until(() -> screen() instanceof MedicalContactsFragment && rows(R.id.listview) == 2);
        // Row 0 is the existing contact, so deleting it leaves only the new one.
        row(R.id.listview, 0).findViewById(R.id.deleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegativeButton).performClick(); // "yes"
        AppRunner.until(() -> server.find("medicalContacts", "firstName", "Ann") == null && rows(R.id.listview) == 1);
        ((ListView) view(R.id.listview)).performItemClick(null, 0, 0);
        AppRunner.until(() -> screen() instanceof MedicalContactsDetailFragment && "Bob".equals(text(R.id.first_name)));
    }

    @Test
    public void pharmaciesAreShownAddedAndDeleted() {
        section(9);
        AppRunner.until(() -> rows(R.id.listview) == 1);
        ((ListView) view(R.id.listview)).performItemClick(null, 0, 0);
        AppRunner.idle();
        // Opening a pharmacy shows its name as the header.
        assertEquals("Main Street Pharmacy", header());
        assertEquals("(512) 555-0300", text(R.id.tv_phone));
        home.onBackPressed();
        AppRunner.until(() -> rows(R.id.listview) == 1);
        click(R.id.addButton);
        // The add form's tag label reads Pharmacy.
        assertEquals("Pharmacy", text(R.id.tagName));
        click(R.id.save_button);
        assertEquals("Please enter the name", ((EditText) view(R.id.name_et)).getError().toString());
        type(R.id.name_et, "Corner Drugs");
        click(R.id.save_button);
        AppRunner.until(() -> screen() instanceof PharmaciesFragment && rows(R.id.listview) == 2);
        // Row 1 is the pharmacy just added.
        row(R.id.listview, 1).findViewById(R.id.deleteButton).performClick();
        yes();
        AppRunner.until(() -> rows(R.id.listview) == 1);
        assertNull(server.find("pharmacies", "name", "Corner Drugs"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsHospitalsInTheCareTeamFrame() {
        section(10);
        AppRunner.until(() -> screen() instanceof HospitalFragment && rows(R.id.listview) == 1);
        Fragment frame = module().getChildFragmentManager().findFragmentById(R.id.fl_my_profile_container);
        // On tablets hospitals sit in a CareTeamChildViewFragment frame whose title follows the
        // screen open inside it.
        assertTrue(frame instanceof CareTeamChildViewFragment);
        // The title view belongs to the frame, so it stays valid while the inner screen changes.
        TextView title = frame.requireView().findViewById(R.id.tv_child_title);
        ((ListView) view(R.id.listview)).performItemClick(null, 0, 0);
        AppRunner.until(() -> title.getText().toString().equals("City Hospital"));
        home.onBackPressed();
        AppRunner.until(() -> screen() instanceof HospitalFragment && rows(R.id.listview) == 1);
        click(R.id.addButton);
        assertEquals("Add hospital", title.getText().toString());
        type(R.id.name_et, "North Clinic");
        click(R.id.save_button);
        AppRunner.until(() -> screen() instanceof HospitalFragment && rows(R.id.listview) == 2);
        row(R.id.listview, 1).findViewById(R.id.deleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegativeButton).performClick(); // "yes"
        AppRunner.until(() -> rows(R.id.listview) == 1 && server.find("hospitals", "name", "North Clinic") == null);
    }

    private View card(int frame) {
        return screen().getChildFragmentManager().findFragmentById(frame).requireView();
    }

    private RecyclerView list(int frame, int id) {
        RecyclerView list = card(frame).findViewById(id);
        // A RecyclerView creates no child rows until it is measured and laid out, so it is laid
        // out at a fixed size before its rows are read.
        list.measure(0, 0);
        list.layout(0, 0, 800, 2000);
        return list;
    }

    @Test
    public void medicalSummaryShowsTheCardsAndTheInactiveMedicationsByWindow() throws Exception {
        section(11);
        // The header card fills from the history request, so the diagnosis is awaited.
        AppRunner.until(() -> ((TextView) card(R.id.ms_header).findViewById(R.id.diagnosisTv)).getText().toString().equals("Cancer"));
        assertEquals("Asthma, Hypertension", ((TextView) card(R.id.ms_header).findViewById(R.id.conditionsTv)).getText().toString());
        AppRunner.until(() -> ((ViewGroup) card(R.id.ms_allergies).findViewById(R.id.alleriesChildLayout)).getChildCount() == 2
                && ((ViewGroup) card(R.id.ms_immunizations).findViewById(R.id.immunizationChildLayout)).getChildCount() == 1);
        // In the patient's own summary the allergy edit controls are hidden.
        assertEquals(View.GONE, card(R.id.ms_allergies).findViewById(R.id.editLayout).getVisibility());

        View inactive = card(R.id.ms_inactive);
        // ht_radio_tabs1 appears once the first window's data is shown. After the window changes,
        // ht_radio_tabs shows with the As needed and Scheduled buttons.
        AppRunner.until(() -> inactive.findViewById(R.id.ht_radio_tabs1).getVisibility() == View.VISIBLE);
        assertEquals("Scheduled", ((TextView) inactive.findViewById(R.id.btn_radio1)).getText().toString());
        assertEquals(1, list(R.id.ms_inactive, R.id.recycleview).getAdapter().getItemCount());
        ((Spinner) inactive.findViewById(R.id.time_spinner)).setSelection(3); // 90 days
        AppRunner.until(() -> inactive.findViewById(R.id.ht_radio_tabs).getVisibility() == View.VISIBLE);
        inactive.findViewById(R.id.btn_as_needed).performClick();
        RecyclerView medications = list(R.id.ms_inactive, R.id.recycleview);
        assertEquals("Ibuprofen", ((TextView) medications.getChildAt(0).findViewById(R.id.medName)).getText().toString());
        medications.getChildAt(0).findViewById(R.id.iv_info).performClick();
        // Ibuprofen has no monograph and gives a toast, while Amoxicillin opens a dialog with its
        // name.
        AppRunner.until(() -> "No monograph found".equals(ShadowToast.getTextOfLatestToast()));
        inactive.findViewById(R.id.btn_scheduled).performClick();
        medications = list(R.id.ms_inactive, R.id.recycleview);
        medications.getChildAt(0).findViewById(R.id.iv_info).performClick();
        AppRunner.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.mednameMono) != null);
        assertEquals("Amoxicillin", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mednameMono)).getText().toString());

        AppRunner.until(() -> list(R.id.ms_incoming, R.id.cabinetListView).getChildCount() == 1);
        list(R.id.ms_incoming, R.id.cabinetListView).getChildAt(0).performClick();
        // AppRunner.next gives the activity the row opened from home. Its id extra names the
        // medication that the screen then loads.
        Activity medication = AppRunner.next(home);
        assertEquals("3", medication.getIntent().getStringExtra("id"));
        AppRunner.until(() -> ((TextView) medication.findViewById(R.id.medName)).getText().toString().equals("Letrozole"));
    }

    /**
     * Maps each opened activity to the intent that started it, because receiveResult needs that
     * intent to route the result back.
     */
    private final java.util.Map<Activity, Intent> started = new java.util.HashMap<>();

    /** Starts the activity that the screen started for a result. */
    private Activity opened(Activity from) throws Exception {
        // Each call takes the next recorded start-for-result intent, so nested opens must be read
        // in the order they happen.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity opened = AppRunner.start(intent);
        started.put(opened, intent);
        return opened;
    }

    /** Waits for the opened activity to finish and hands its result back. */
    private void returned(Activity from, Activity opened) {
        AppRunner.until(opened::isFinishing);
        // The result is delivered by hand, using the code and data the opened activity set before
        // finishing.
        shadowOf(from).receiveResult(started.get(opened), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        AppRunner.idle();
    }

    private String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void doctorAddsAndDeletesAllergiesAndEditsTheDiagnosis() throws Exception {
        // Doctor mode with patient id 1 makes the summary show edit controls that act on that
        // patient.
        AppSharedPref.setDoctorApp(home, true);
        AppSharedPref.setDoctorPatient(home, "1");
        section(11);
        ViewGroup allergies = card(R.id.ms_allergies).findViewById(R.id.alleriesChildLayout);
        AppRunner.until(() -> allergies.getChildCount() == 2 && shown(card(R.id.ms_header), R.id.diagnosisTv).equals("Cancer"));
        card(R.id.ms_allergies).findViewById(R.id.iv_add_allergy).performClick();
        Activity add = opened(home);
        add.findViewById(R.id.save_button).performClick();
        assertEquals("Please enter the allergy", ((EditText) add.findViewById(R.id.allergyNameEt)).getError().toString());
        ((EditText) add.findViewById(R.id.allergyNameEt)).setText("Latex");
        ((EditText) add.findViewById(R.id.allergySymptomEt)).setText("Itch, Rash");
        add.findViewById(R.id.save_button).performClick();
        returned(home, add);
        AppRunner.until(() -> allergies.getChildCount() == 3);
        assertEquals("[\"Itch\",\"Rash\"]", server.find("allergies", "name", "Latex").get("symptom").toString());
        allergies.getChildAt(2).findViewById(R.id.delete_allergy).performClick();
        // In doctor mode the dialogs confirm with the positive button, unlike the patient screens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick(); // "yes"
        AppRunner.until(() -> allergies.getChildCount() == 2 && server.find("allergies", "name", "Latex") == null);

        card(R.id.ms_header).findViewById(R.id.editDiagnosis).performClick();
        Activity edit = opened(home);
        // The edit activity hosts the history screen in fl_my_profile_container.
        View details = edit.findViewById(R.id.fl_my_profile_container);
        assertEquals("Cancer", shown(details, R.id.primaryDiseaseTv));
        AppRunner.until(() -> ((ListView) details.findViewById(R.id.surgicalListView)).getAdapter().getCount() == 1);
        details.findViewById(R.id.surgicalprocedure_addbutton).performClick();
        Activity encounter = opened(edit);
        ((EditText) encounter.findViewById(R.id.procedureEt)).setText("Biopsy");
        encounter.findViewById(R.id.save_button).performClick();
        returned(edit, encounter);
        assertEquals(2, ((ListView) edit.findViewById(R.id.surgicalListView)).getAdapter().getCount());

        AppRunner.until(() -> { // the picker stays empty until the screen's lookup has arrived: back, and again
            edit.findViewById(R.id.primaryDiseaseLayout).performClick();
            AppRunner.idle();
            // The wait ends when the grid has items, or when there is nothing left to pop, so it
            // cannot loop forever.
            return ((GridView) edit.findViewById(R.id.gridview)).getAdapter().getCount() > 0
                    || !((androidx.fragment.app.FragmentActivity) edit).getSupportFragmentManager().popBackStackImmediate();
        });
        GridView grid = edit.findViewById(R.id.gridview);
        grid.getAdapter().getView(1, null, grid).performClick(); // Diabetes
        edit.findViewById(R.id.save_button).performClick();
        // The grid disappears once the picker closes after saving.
        AppRunner.until(() -> edit.findViewById(R.id.gridview) == null);
        assertEquals("Diabetes", shown(edit.findViewById(R.id.fl_my_profile_container), R.id.primaryDiseaseTv));
        ((EditText) edit.findViewById(R.id.concernEditText)).setText("Needs a follow-up scan");
        edit.findViewById(R.id.saveOtherConcernBtn).performClick();
        // Saving the concern finishes the edit activity, and its result is then passed back to
        // home.
        returned(home, edit);
        assertEquals("Needs a follow-up scan", history().get("otherConcerns").getAsString());
        AppRunner.until(() -> shown(card(R.id.ms_header), R.id.diagnosisTv).equals("Diabetes"));
    }

    @Test
    public void doctorDeactivatesAddsAndOpensTheChosenPatientsRecords() throws Exception {
        // A copy of the patient stored as userId 2 acts as the doctor, so records added must still
        // carry the chosen patient's id 1.
        JsonObject doctor = server.find("users", "userId", "1").deepCopy();
        doctor.addProperty("userId", "2");
        server.array("users").add(doctor);
        UserModel user = UserPreference.getUserData(home);
        user.setSessionToken(server.newSession(doctor));
        UserPreference.setUserData(home, user);
        AppSharedPref.setDoctorApp(home, true);
        AppSharedPref.setDoctorPatient(home, "1");
        section(11);
        ViewGroup allergies = card(R.id.ms_allergies).findViewById(R.id.alleriesChildLayout);
        AppRunner.until(() -> allergies.getChildCount() == 2);
        allergies.getChildAt(1).findViewById(R.id.deactivate_allergy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick(); // "yes"
        AppRunner.until(() -> !server.find("allergies", "id", "2").get("active").getAsBoolean());

        card(R.id.ms_immunizations).findViewById(R.id.iv_add_immunization).performClick();
        Activity add = opened(home);
        ((EditText) add.findViewById(R.id.immunizationNameEt)).setText("Tetanus");
        ((EditText) add.findViewById(R.id.immunizationDateEt)).setText(
                DateUtils.convertDateToMediumFormatWithoutTimeZone(new GregorianCalendar(2020, 0, 15).getTime()));
        add.findViewById(R.id.save_button).performClick();
        returned(home, add);
        assertEquals("1", server.find("immunizations", "name", "Tetanus").get("userId").getAsString());

        AppRunner.until(() -> list(R.id.ms_incoming, R.id.cabinetListView).getChildCount() == 1);
        list(R.id.ms_incoming, R.id.cabinetListView).getChildAt(0).performClick();
        Activity medication = AppRunner.next(home);
        AppRunner.until(() -> ((TextView) medication.findViewById(R.id.medName)).getText().toString().equals("Letrozole"));
    }

    /** Runs the step with the server holding its replies, leaves the screen, then lets them come. */
    private void leaveBeforeTheReply(Runnable step, Runnable leave) {
        // Code that synchronizes on the server waits here, so the step, the exit and idle all run
        // before any held reply is sent.
        synchronized (server) {
            step.run();
            leave.run();
            AppRunner.idle();
        }
        // Once the lock is released, settle lets the held replies arrive at screens that are
        // already closed.
        AppRunner.settle();
    }

    @Test
    public void profileScreensLeftBeforeTheirReplyStayClosed() {
        Runnable back = home::onBackPressed;
        leaveBeforeTheReply(() -> section(3), back); // the smoking statuses
        leaveBeforeTheReply(() -> section(4), back); // the countries
        section(10);
        AppRunner.until(() -> rows(R.id.listview) == 1);
        leaveBeforeTheReply(() -> {
            row(R.id.listview, 0).findViewById(R.id.deleteButton).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegativeButton).performClick(); // "yes"
        }, back);
        section(0);
        historyLoaded();
        click(R.id.surgicalprocedure_addbutton);
        type(R.id.procedureEt, "Biopsy");
        leaveBeforeTheReply(() -> view(R.id.save_button).performClick(), back);
        home.onBackPressed();
        AppRunner.idle();
        section(1);
        AppRunner.until(() -> allergies() == 2);
        leaveBeforeTheReply(() -> confirm(R.id.deactivate_allergy), back);
        // Ending on the visible section list shows that no late reply reopened a screen.
        assertEquals(View.VISIBLE, home.findViewById(R.id.profileSections).getVisibility());
    }

    @Test
    public void allergyRepliesThatFailLeaveTheListAsItWas() {
        section(1);
        AppRunner.until(() -> allergies() == 2);
        server.array("allergies").remove(server.find("allergies", "id", "1")); // removed elsewhere
        ShadowToast.reset();
        confirm(R.id.deactivate_allergy);
        AppRunner.settle();
        // A deactivate that fails on the server shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // With the server stopped, the delete fails and the list keeps both rows.
        server.stop();
        confirm(R.id.delete_allergy);
        AppRunner.settle();
        assertEquals(2, allergies());
    }

    @Test
    public void historyScreenOutlivesRepliesThatFailOrNeverCome() {
        history().remove("secondaryDisease"); // the conditions' route answers an error
        section(0);
        historyLoaded();
        AppRunner.until(() -> immunizations().getChildCount() == 1);
        server.stop();
        immunizations().getChildAt(0).findViewById(R.id.iv_immunization_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegativeButton).performClick(); // "yes"
        AppRunner.settle();
        assertEquals(1, immunizations().getChildCount());
        home.onBackPressed();
        section(0); // every request of the screen fails
        AppRunner.settle();
        // The history screen stays open even when every request it makes fails.
        assertTrue(screen() instanceof MedicalDetailsFragment);
    }

    @Test
    public void summaryAndDiagnosisLeftBeforeTheirReplyStayQuiet() throws Exception {
        AppSharedPref.setDoctorApp(home, true);
        AppSharedPref.setDoctorPatient(home, "1");
        section(11);
        View inactive = card(R.id.ms_inactive);
        AppRunner.until(() -> inactive.findViewById(R.id.ht_radio_tabs1).getVisibility() == View.VISIBLE
                && ((ViewGroup) card(R.id.ms_allergies).findViewById(R.id.alleriesChildLayout)).getChildCount() == 2);
        View medication = list(R.id.ms_inactive, R.id.recycleview).getChildAt(0);
        // Leaving before the monograph reply arrives must not open its dialog afterwards.
        leaveBeforeTheReply(() -> medication.findViewById(R.id.iv_info).performClick(), home::onBackPressed);
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.mednameMono) == null);

        section(11);
        ViewGroup allergies = card(R.id.ms_allergies).findViewById(R.id.alleriesChildLayout);
        AppRunner.until(() -> allergies.getChildCount() == 2);
        leaveBeforeTheReply(() -> {
            allergies.getChildAt(1).findViewById(R.id.deactivate_allergy).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick(); // "yes"
        }, home::onBackPressed);

        section(11);
        AppRunner.until(() -> shown(card(R.id.ms_header), R.id.diagnosisTv).equals("Cancer"));
        card(R.id.ms_header).findViewById(R.id.editDiagnosis).performClick();
        // The edit activity is built from the intent's class name, so the test controls its
        // lifecycle and can destroy it while the save is pending.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        @SuppressWarnings("unchecked")
        org.robolectric.android.controller.ActivityController<Activity> edit = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        ((EditText) edit.get().findViewById(R.id.concernEditText)).setText("Needs a follow-up scan");
        leaveBeforeTheReply(() -> edit.get().findViewById(R.id.saveOtherConcernBtn).performClick(),
                () -> edit.pause().stop().destroy());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletOpensTheFamilyFormInTheFrameAndAMedicationOverTheModule() {
        section(2);
        AppRunner.until(() -> screen() instanceof FamilyHistoryFragment && rows(R.id.listview) == 1);
        click(R.id.addButton);
        Fragment frame = module().getChildFragmentManager().findFragmentById(R.id.fl_my_profile_container);
        assertEquals("Add family member", ((TextView) frame.requireView().findViewById(R.id.tv_child_title)).getText().toString());
        assertTrue(screen() instanceof AddFamilyMemberFragment);

        section(11);
        AppRunner.until(() -> screen() instanceof MedicalSummaryFragment && list(R.id.ms_incoming, R.id.cabinetListView).getChildCount() == 1);
        list(R.id.ms_incoming, R.id.cabinetListView).getChildAt(0).performClick();
        // On tablets a medication opens in module_child_fragment_view over the module, and its
        // back button removes that fragment.
        View over = home.findViewById(R.id.module_child_fragment_view);
        AppRunner.until(() -> over.findViewById(R.id.medName) != null && shown(over, R.id.medName).equals("Letrozole"));
        over.findViewById(R.id.back_button).performClick();
        AppRunner.idle();
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.module_child_fragment_view));
    }
}
