package com.prineVio.ichframework.Utills;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import android.app.AlertDialog;
import android.view.inputmethod.InputMethodManager;

/**
 * Checks and small helpers shared by the screens.
 */
public class Utils {

    private static final int PASSWORD_MIN_LENGTH = 8;

    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** A US mobile number: ten digits, optionally after +1 or 1, with the usual separators. */
    public static boolean isValidPhoneNo(String text) {
        return text != null && text.matches("[0-9+()\\-. ]+") && getValidMobileNo(text).length() == 10;
    }

    /** The number's ten digits, without separators or the country code 1. */
    public static String getValidMobileNo(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        return digits.length() == 11 && digits.startsWith("1") ? digits.substring(1) : digits;
    }

    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.IS_TABLET);
    }

    public static boolean isLogedIn(Context context) {
        return UserPreference.getSessionToken(context) != null;
    }

    public static void showToastMsg(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /** A popup under the anchor with the module's title and description; nothing for no module. */
    public static void showModuleInfo(Activity activity, View anchor, Modules module) {
        if (module == null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.module_info_popup, null);
        ((TextView) view.findViewById(R.id.moduleInfoTitle)).setText(module.getTitle());
        ((TextView) view.findViewById(R.id.moduleInfoText)).setText(module.getDescription());
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.setOnClickListener(v -> popup.dismiss());
        popup.showAsDropDown(anchor);
    }

    public interface DialogButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /** A toast with a title line above the message. */
    public static void showCustomToast(Context context, String title, String message) {
        if (context != null) {
            Toast.makeText(context, title + "\n" + message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideKeypad(Context context) {
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** A question with a yes and a no button, answered to the listener. */
    public static void showPrompt(Context context, String title, String message, String yes, String no,
                                  DialogButtonClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(yes, (dialog, which) -> listener.onPositiveButtonClick())
                .setNegativeButton(no, (dialog, which) -> listener.onNegativeButtonClick())
                .show();
    }

    /** The app's image loader (Universal Image Loader), set up on first use. */
    public static com.nostra13.universalimageloader.core.ImageLoader ImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    /** Shows the image of the URL, and no placeholder meanwhile or when there is none. */
    public static void setImageWithoutDefault(com.nostra13.universalimageloader.core.ImageLoader loader,
                                              android.widget.ImageView imageView, String url) {
        loader.displayImage(url, imageView);
    }

    /** The US states, in the order of the state spinners. */
    public static final String[] stateArr = {"Alabama", "Alaska", "Arizona", "Arkansas", "California",
            "Colorado", "Connecticut", "Delaware", "District of Columbia", "Florida", "Georgia", "Hawaii",
            "Idaho", "Illinois", "Indiana", "Iowa", "Kansas", "Kentucky", "Louisiana", "Maine", "Maryland",
            "Massachusetts", "Michigan", "Minnesota", "Mississippi", "Missouri", "Montana", "Nebraska",
            "Nevada", "New Hampshire", "New Jersey", "New Mexico", "New York", "North Carolina",
            "North Dakota", "Ohio", "Oklahoma", "Oregon", "Pennsylvania", "Rhode Island", "South Carolina",
            "South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia", "Washington",
            "West Virginia", "Wisconsin", "Wyoming"};

    /** Whether the field holds a valid phone number; if not, the field shows why. */
    public static boolean isValidPhoneNo(Context context, EditText field) {
        if (isValidPhoneNo(field.getText().toString())) {
            return true;
        }
        field.setError(context.getString(R.string.invalid_phone_number));
        return false;
    }

    /** Shows the number typed as (123) 456-7890. */
    public static void setPhoneNumberFormatter(EditText field) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                String formatted = phoneFormatter(text.toString());
                if (!formatted.equals(text.toString())) {
                    text.replace(0, text.length(), formatted);
                }
            }
        });
    }

    /** The field's number as digits only. */
    public static String phoneUnFormatter(EditText field) {
        return field.getText().toString().replaceAll("[^0-9]", "");
    }

    /** A ten-digit number as (123) 456-7890; anything else as it is. */
    public static String phoneFormatter(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() == 10 ? "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-"
                + digits.substring(6) : number;
    }
}
