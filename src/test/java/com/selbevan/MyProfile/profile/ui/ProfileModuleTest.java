package com.selbevan.MyProfile.profile.ui;

import server.AppServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.activities.AddImmunizationActivity;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.WebServiceV2;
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

import java.util.Arrays;
import java.util.GregorianCalendar;

/** The profile module (126) of the home screen, on the server replacement's seeded patient. */
@RunWith(RobolectricTestRunner.class)
public class ProfileModuleTest {

    private AppServer server;
    private HomeActivity home;

    @Before
    public void openProfileModule() throws Exception {
        server = AppRunner.startServer();
        JsonObject patient = server.find("users", "userId", "1");
        UserModel user = new Gson().fromJson(patient, UserModel.class);
        user.setSessionToken(server.newSession(patient));
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), user);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent(HomeActivity.MODULE_LAUNCH_ACTION).putExtra(HomeActivity.MODULE_ID, 126));
        AppRunner.idle();
    }

    /** Lets the requests still on their way come back before the server stops. */
    @After
    public void stopServer() {
        AppRunner.until(() -> shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(WebServiceV2.class.getName()))));
        server.stop();
    }

    private Fragment module() {
        return home.getSupportFragmentManager().findFragmentById(R.id.module_container);
    }

    /** The screen shown: in the module on phones, in the section's frame on tablets. */
    private Fragment screen() {
        Fragment shown = module().getChildFragmentManager().findFragmentById(R.id.fl_my_profile_container);
        return shown instanceof MedicalHistoryChildViewFragment
                ? shown.getChildFragmentManager().findFragmentById(R.id.fl_my_profile_child_container) : shown;
    }

    private View view(int id) {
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

    private void section(int position) {
        ((ListView) home.findViewById(R.id.profileSections)).performItemClick(null, position, position);
        AppRunner.idle();
    }

    private JsonObject history() {
        return server.find("medicalHistory", "userId", "1");
    }

    private void historyLoaded() {
        AppRunner.until(() -> screen() instanceof MedicalDetailsFragment && text(R.id.cancerType).equals("Breast cancer"));
    }

    private void assertTheSeededHistory() {
        historyLoaded();
        assertEquals("Cancer", text(R.id.primaryDiseaseTv));
        assertEquals("Asthma, Hypertension", text(R.id.secondaryDiseaseTv));
        assertEquals("Stage II", text(R.id.cancerStage));
        assertEquals(View.VISIBLE, view(R.id.ll_select_cancerType).getVisibility());
        assertEquals(1, ((ListView) view(R.id.surgicalListView)).getAdapter().getCount());
        AppRunner.until(() -> immunizations().getChildCount() == 1);
    }

    private ViewGroup immunizations() {
        Fragment card = screen().getChildFragmentManager().findFragmentById(R.id.immunizationChildLayout);
        return card.requireView().findViewById(R.id.immunizationChildLayout);
    }

    @Test
    public void phoneListsTheSectionsAndShowsTheHistoryTheServerHolds() {
        assertEquals("My health profile", header());
        ListView sections = home.findViewById(R.id.profileSections);
        assertEquals(2, sections.getAdapter().getCount());
        section(0);
        assertTheSeededHistory();
        assertEquals("Medical history", header());
        assertEquals(View.GONE, sections.getVisibility());
        home.onBackPressed();
        AppRunner.idle();
        assertEquals(View.VISIBLE, sections.getVisibility());
        assertEquals("My health profile", header());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsTheHistoryInItsFrame() {
        assertTheSeededHistory();
        Fragment frame = module().getChildFragmentManager().findFragmentById(R.id.fl_my_profile_container);
        assertEquals("Medical history", ((TextView) frame.requireView().findViewById(R.id.tv_child_title)).getText().toString());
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
        AppRunner.until(() -> text(R.id.cancerStageEt).equals("Stage II"));
        ((EditText) view(R.id.cancerStageEt)).setText("Stage III");
        click(R.id.save_button);
        AppRunner.until(() -> screen() instanceof MedicalDetailsFragment && text(R.id.cancerStage).equals("Stage III"));
        assertEquals("Breast cancer", history().getAsJsonObject("cancer").get("type").getAsString());

        click(R.id.primaryDiseaseLayout);
        assertTrue(screen() instanceof AddPrimaryDiseaseFragment);
        GridView grid = (GridView) view(R.id.gridview);
        grid.getAdapter().getView(3, null, grid).performClick(); // Hypertension, an additional condition
        click(R.id.save_button);
        AppRunner.until(() -> screen() instanceof MedicalDetailsFragment && text(R.id.primaryDiseaseTv).equals("Hypertension"));
        assertEquals("hypertension", history().get("primaryDisease").getAsString());
        AppRunner.until(() -> text(R.id.secondaryDiseaseTv).equals("Asthma"));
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
        for (int i = 0; i < 5; i++) {
            String name = ((LookupModel) grid.getAdapter().getItem(i)).getName();
            if (name.equals("Asthma") || name.equals("Diabetes")) {
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        click(R.id.save_button);
        AppRunner.until(() -> screen() instanceof MedicalDetailsFragment
                && text(R.id.secondaryDiseaseTv).equals("Diabetes, Hypertension"));
        assertEquals("[\"Diabetes\",\"Hypertension\"]", history().get("secondaryDisease").toString());
    }

    private void confirm(int rowControl) {
        ListView list = (ListView) view(R.id.allergiesList);
        list.getAdapter().getView(0, null, list).findViewById(rowControl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegativeButton).performClick(); // "yes"
    }

    private int allergies() {
        ListView list = (ListView) view(R.id.allergiesList);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void allergiesAreDeletedDeactivatedAndOpenAddAndHistory() {
        section(1);
        AppRunner.until(() -> allergies() == 2);
        assertEquals("Allergies", header());
        confirm(R.id.delete_allergy);
        AppRunner.until(() -> allergies() == 1);
        assertNull(server.find("allergies", "id", "1"));
        confirm(R.id.deactivate_allergy);
        AppRunner.until(() -> allergies() == 0);
        assertTrue(!server.find("allergies", "id", "2").get("active").getAsBoolean());

        click(R.id.addMoreAllergies);
        assertTrue(screen() instanceof AddAllergyFragment);
        assertEquals("Add allergy", header());
        home.onBackPressed();
        AppRunner.idle();
        click(R.id.allergyHistoryButton);
        assertTrue(screen() instanceof AllergyHistoryFragment);
        assertEquals("Allergy history", header());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletOpensAllergyAddAndHistoryInTheFrame() {
        section(1);
        AppRunner.until(() -> screen() instanceof AllergyFragmentNew && allergies() == 2);
        click(R.id.addMoreAllergies);
        assertTrue(screen() instanceof AddAllergyFragment);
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
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        AddImmunizationActivity add = Robolectric.buildActivity(AddImmunizationActivity.class, started.intent).setup().get();
        ((EditText) add.findViewById(R.id.immunizationNameEt)).setText("Tetanus");
        String date = DateUtils.convertDateToMediumFormatWithoutTimeZone(new GregorianCalendar(2020, 0, 15).getTime());
        ((EditText) add.findViewById(R.id.immunizationDateEt)).setText(date);
        add.findViewById(R.id.save_button).performClick();
        AppRunner.until(add::isFinishing);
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
        assertEquals("Please enter the procedure", ((EditText) view(R.id.procedureEt)).getError().toString());
        ((EditText) view(R.id.procedureEt)).setText("Knee replacement");
        click(R.id.save_button);
        AppRunner.until(() -> screen() instanceof MedicalDetailsFragment
                && ((ListView) view(R.id.surgicalListView)).getAdapter() != null
                && ((ListView) view(R.id.surgicalListView)).getAdapter().getCount() == 2);

        ((ListView) view(R.id.surgicalListView)).performItemClick(null, 1, 1);
        AppRunner.idle();
        assertEquals("Knee replacement", text(R.id.procedureEt));
        ((EditText) view(R.id.doctorEt)).setText("Dr. Lee");
        click(R.id.save_button);
        AppRunner.until(() -> "Dr. Lee".equals(server.find("procedures", "procedure", "Knee replacement").get("doctor").getAsString()));

        AppRunner.until(() -> screen() instanceof MedicalDetailsFragment && ((ListView) view(R.id.surgicalListView)).getAdapter() != null);
        ((ListView) view(R.id.surgicalListView)).performItemClick(null, 0, 0);
        AppRunner.idle();
        assertEquals("Appendectomy", text(R.id.procedureEt));
        click(R.id.deleteButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.until(() -> server.find("procedures", "id", "1") == null);
    }
}
