/*
 * Lets a user ask for a password reset by email or phone number inside LoginActivity. initViews
 * wires the reset button to validate the entry and call UserWebService.forgotPassword with
 * resetPassCallback. That callback either toasts the server message and closes the screen through
 * removeFragment, or opens showNoUserDialog on failure. removeFragment shows LoginActivity's login
 * section again, removes this fragment and pops the back stack when it has entries. mContext, set
 * in onCreateView, is shared by all these steps and must be the hosting LoginActivity.
 */
package com.selbevan.PatientApp.ui.signin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.network.UserWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.PatientApp.R;

import org.json.JSONException;

/**
 * This is Class represents Forgot Password Fragment
 * UI.
 * <p>
 */

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private TextView mTvBackToSignIn;
    private EditText userName;
    TextView mTvResetText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgotpassword_view,
                container, false);
        // Captured before initViews because the label lookup and the click handlers read mContext.
        mContext = getActivity();
        initViews(view);
        return view;
    }

    /**
     * Init all the Views
     *
     * @param view base view
     */

    private void initViews(View view) {
        TextView resetButton = view.findViewById(R.id.resetPassButton);
        userName = view.findViewById(R.id.userName);
        mTvResetText = view.findViewById(R.id.resetText);
        String label = mContext.getResources().getString(R.string.reset_text);
        mTvResetText.setText(label);
        // Empty input, or input that is neither a valid email nor a valid phone number, sets an
        // error on the field and returns before any request is sent.
        resetButton.setOnClickListener(v -> {
            String userNameText = userName.getText().toString();
            if (userNameText.isEmpty()) {
                userName.setError(mContext.getResources().getString(R.string.enter_email_msg));
                return;
            } else if (!Utils.isValidEmail(userNameText) && !Utils.isValidPhoneNo(userNameText)) {
                userName.setError(getResources().getString(R.string.invalid_username_msg));
                return;
            }
            // Phone numbers are sent as "+1" followed by whatever Utils.getValidMobileNo returns
            // for the entry; emails are sent as typed.
            if (Utils.isValidPhoneNo(userNameText)) {
                userNameText = "+1" + Utils.getValidMobileNo(userNameText);
            }
            UserWebService.getInstance(mContext).forgotPassword(true, resetPassCallback, userNameText, mContext);
        });

        mTvBackToSignIn = view.findViewById(R.id.tv_back_sign_in);
        mTvBackToSignIn.setOnClickListener(v -> {
            removeFragment();
        });
    }

    /**
     * Remove the forgotpassword fragment from the activity
     */
    private void removeFragment() {
        // The cast throws ClassCastException if the host is not a LoginActivity; the null check
        // only covers a fragment with no context.
        LoginActivity loginActivity = (LoginActivity) mContext;
        if (loginActivity != null) {
            loginActivity.visibleLoginSection();
        }
        // The removal is committed first, and a back-stack entry is then popped as well whenever
        // one exists.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
            getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Empty; clicks are handled by the lambdas set in initViews.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Response Handler for Reset Password Call
     */
    WebServiceV2.WebServiceCallback resetPassCallback = (response) -> {
        // A null response is ignored with no feedback to the user.
        if (response != null) {
            // Skips all UI work if the fragment was detached while the request ran, since the
            // toast, dialog and removeFragment need the activity.
            if (!isAdded())
                return;
            try {
                // success 1 with a message toasts and closes the screen; success 1 without a
                // message does nothing; success 0 with a message opens the dialog; any other value
                // or a missing key is ignored.
                if (response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                    if (response.has(Constants.MESSAGE_KEY)) {
                        Toast.makeText(mContext, response.getString(Constants.MESSAGE_KEY),
                                Toast.LENGTH_LONG).show();
                        removeFragment();
                    }
                } else if (response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 0) {
                    if (response.has(Constants.MESSAGE_KEY))
                        showNoUserDialog(response.getString(Constants.MESSAGE_KEY));
                }
            } catch (JSONException e) {
                // A malformed field is only logged; the user sees nothing.
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens Popup Dialog
     *
     * @param msg Data to be shown in dialog box
     */
    public void showNoUserDialog(String msg) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog supplies its own window.
        @SuppressLint("InflateParams") View infoDialog = inflater.inflate(R.layout.no_user_popup_view, null);
        final TextView okText = infoDialog.findViewById(R.id.okText);
        TextView msgTv = infoDialog.findViewById(R.id.msgTv);
        msgTv.setText(msg);
        final Dialog noUserDialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        noUserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noUserDialog.setContentView(infoDialog);
        // Not cancelable, so the dialog closes only through the OK text.
        noUserDialog.setCancelable(false);
        // A transparent window background lets the custom layout's own background show.
        noUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the window's current attributes and sets them back unchanged.
        layoutParams.copyFrom(noUserDialog.getWindow().getAttributes());
        noUserDialog.getWindow().setAttributes(layoutParams);
        noUserDialog.show();

        // The listener is attached after show(); it still takes effect because it is set on the
        // same view the dialog displays.
        okText.setOnClickListener(v -> noUserDialog.dismiss());
    }

}
