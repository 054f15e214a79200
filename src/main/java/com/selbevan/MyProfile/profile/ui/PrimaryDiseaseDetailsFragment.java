/*
 * Cancer details screen. It fetches the record from the cancer route, maps the "message" object
 * into CancerInfo with Gson, and hands the result to the base class. After a save,
 * resetCancerInfoData shows a toast, lets the optional refresh listener reset its data, and goes
 * back. On tablets, titles are mirrored into the parent MedicalHistoryChildViewFragment.
 */
package com.selbevan.MyProfile.profile.ui;

import android.view.View;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.familyhistory.callback.OnOtherVisibilityChangeListener;
import com.prineVio.ichframework.medicalsummary.edit.fragments.BasePrimaryDiseaseDetailsFragment;
import com.prineVio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prineVio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

import org.json.JSONObject;

public class PrimaryDiseaseDetailsFragment extends BasePrimaryDiseaseDetailsFragment implements OnOtherVisibilityChangeListener {

    /**
     * Optional; resetCancerInfoData checks it for null before calling resetData.
     */
    private RefreshDetailsListener listener;

    public void setRefreshListener(RefreshDetailsListener listener) {
        this.listener = listener;
    }

    private void getCancerDataFromWebService() {
        String CANCER_GET_URL = Objects.requireNonNull(getActivity()).
                getString(R.string.mp_cancer_get_v2_route);
        String sessionToken = UserPreference.getUserData(context).getSessionToken();
        showProgressBar();
        MyProfileWebService.getInstance(context).getData
                (false, callback, sessionToken, context, CANCER_GET_URL);
    }

    @Override
    public void setData() {
        // The post route is set from the same string resource as the GET route before the fetch
        // starts.
        CANCER_POST_ROUTE = getActivity().getResources().getString(R.string.mp_cancer_get_v2_route);
        getCancerDataFromWebService();
    }

    private void setFragmentData(JSONObject object) {
        Gson gson = new Gson();
        // Gson fills CancerInfo by matching JSON keys to field names. object must not be null,
        // since its toString is taken first.
        CancerInfo cancerInfo = gson.fromJson(object.toString(), CancerInfo.class);
        setCancerInfo(cancerInfo);

    }

    @Override
    public void resetCancerInfoData() {
        Utils.showCustomToast(context, context.getResources().getString(R.string.mp_dialog_title),
                context.getResources().getString(R.string.record_saved));
        if (listener != null)
            listener.resetData();
        backHandler();
    }
//====Web services callbacks===========================================================================


    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    // optJSONObject returns null when "message" is missing or is not an object.
                    JSONObject messageObject = response.optJSONObject("message");
                    setFragmentData(messageObject);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the view is destroyed, the header is switched back to the medical history title.
        setHeaderName(getString(R.string.medical_history), getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.cancer_details), getActivity());
        changeTitle(getString(R.string.cancer_details));
    }

    private void changeTitle(String title){
        // On tablets the parent fragment must be a MedicalHistoryChildViewFragment, or the cast
        // throws ClassCastException.
        if (Utils.isTablet(getActivity())){
            ((MedicalHistoryChildViewFragment)getParentFragment()).changeTitle(title);
        }
    }

    @Override
    public void setOtherVisibility(boolean isVisible) {
        if (isVisible){
            // GONE also removes the field from the layout, so no blank space is left when the
            // other-text input is hidden.
            etOtherText.setVisibility(View.VISIBLE);
        }else{
            etOtherText.setVisibility(View.GONE);
        }
    }
}
