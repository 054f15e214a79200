/*
 * A set of static helpers for the screens. It covers checks and formatting for email, phone
 * numbers and passwords, unit conversions, dialogs, toasts and popups. It also loads images
 * through one shared Universal Image Loader instance and converts numbers between the server's
 * dotted form and the device locale's. Most methods keep no state: image loading sets up the
 * loader's global instance on first use, and the login and caretaker checks read stored
 * preferences.
 */
package com.prineVio.ichframework.Utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;
import android.graphics.Color;
import android.text.InputFilter;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.selbevan.dashboard.ui.VideoTutorialActivity;
import android.view.inputmethod.InputMethodManager;
import com.prineVio.ichframework.model.UserModel;

/**
 * Checks and small helpers shared by the screens.
 */
public class Utils {

    private static final int PASSWORD_MIN_LENGTH = 8;

    public static boolean isValidEmail(String text) {
        // Null is invalid, and matches requires the whole text to fit the platform's email
        // pattern, not only part of it.
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** A US mobile number: ten digits, optionally after +1 or 1, with the usual separators. */
    public static boolean isValidPhoneNo(String text) {
        // Two checks: only digits and + ( ) - . space may appear, and the digits must reduce to
        // ten. For example, +1 (555) 123-4567 has eleven digits led by 1, which trims to ten and
        // passes, while 555-1234 fails.
        return text != null && text.matches("[0-9+()\\-. ]+") && getValidMobileNo(text).length() == 10;
    }

    /** The number's ten digits, without separators or the country code 1. */
    public static String getValidMobileNo(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        // Only an eleven-digit string led by 1 loses its first digit; any other count is returned
        // whole and then fails the length check. The text must not be null.
        return digits.length() == 11 && digits.startsWith("1") ? digits.substring(1) : digits;
    }

    public static boolean isPasswordValid(String password) {
        // Length is the only rule: eight or more chars of any kind pass.
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of throwing.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // Connected means a network is up, not that the server can be reached.
        return network != null && network.isConnected();
    }

    public static boolean isTablet(Context context) {
        // Read from a bool resource, so the answer follows the resource qualifiers picked for the
        // device.
        return context.getResources().getBoolean(R.bool.IS_TABLET);
    }

    public static boolean isLogedIn(Context context) {
        // Logged in means only that a session token is stored; the server is not asked.
        return UserPreference.getSessionToken(context) != null;
    }

    public static int dpToPx(float dp) {
        // Uses the system's display density, so no context is needed. For example, 16dp at a
        // density of 2.625 gives 42.
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public static double convertKgtoLB(double kg) {
        // For example, 70 kg gives about 154.32 lb.
        return kg * 2.20462;
    }

    public static double convertCelicusToFahrenheit(double celsius) {
        // For example, 37 gives about 98.6.
        return celsius * 9 / 5 + 32;
    }

    /** Blood sugar: mg/dL to mmol/L. */
    public static double convertMiliGramToMiliMoles(double mgPerDl) {
        // For example, 180 mg/dL gives about 9.99 mmol/L.
        return mgPerDl / 18.0182;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Unlike dpToPx, this keeps the fraction and uses the given context's density.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getColor(Context context, int colorRes) {
        // Returns the resolved colour int, not the resource id.
        return ContextCompat.getColor(context, colorRes);
    }

    /** Shows the image of the URL with the app's loader (ImageLoader.getInstance()), set up on first use. */
    public static void urlLoadImage(com.nostra13.universalimageloader.core.ImageLoader loader,
                                    ImageView imageView, String url) {
        // Called only to make sure the shared loader is initialized; the loader passed in then
        // displays the image.
        ImageLoader(imageView.getContext());
        loader.displayImage(url, imageView);
    }

    public static void showNetworkErrorMsg(Context context) {
        showToastMsg(context, R.string.network_not_available);
    }

    public static void showToastMsg(Context context, int resId) {
        // A null context is skipped instead of throwing.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A popup under the anchor with the module's title and description, and the entry to the video
     * tutorials; nothing for no module.
     */
    public static void showModuleInfo(Activity activity, View anchor, Modules module) {
        if (module == null) {
            return;
        }
        // Inflated with no parent, so the root's layout params are dropped and the popup's
        // WRAP_CONTENT size applies.
        View view = LayoutInflater.from(activity).inflate(R.layout.module_info_popup, null);
        ((TextView) view.findViewById(R.id.moduleInfoTitle)).setText(module.getTitle());
        ((TextView) view.findViewById(R.id.moduleInfoText)).setText(module.getDescription());
        // The last argument makes the popup focusable, so it takes key events and Back closes it.
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A tap anywhere on the popup closes it.
        view.setOnClickListener(v -> popup.dismiss());
        view.findViewById(R.id.moduleInfoTutorials).setOnClickListener(v -> {
            // The popup is dismissed before the tutorials start, so it is gone when the user comes
            // back.
            popup.dismiss();
            activity.startActivity(new Intent(activity, VideoTutorialActivity.class));
        });
        // Shown below the anchor, lined up with its left edge.
        popup.showAsDropDown(anchor);
    }

    public interface DialogButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /** A toast with a title line above the message. */
    public static void showCustomToast(Context context, String title, String message) {
        if (context != null) {
            // Title and message are joined by a newline in one plain toast; a null title or
            // message shows as the text null.
            Toast.makeText(context, title + "\n" + message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideKeypad(Context context) {
        // Nothing happens for a context that is not an activity, or when no view has focus,
        // because the window token comes from the focused view.
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** A question with a yes and a no button, answered to the listener. */
    public static void showPrompt(Context context, String title, String message, String yes, String no,
                                  DialogButtonClickListener listener) {
        // Each button closes the dialog and then calls the listener. Cancelling with Back or a tap
        // outside calls neither method.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(yes, (dialog, which) -> listener.onPositiveButtonClick())
                .setNegativeButton(no, (dialog, which) -> listener.onNegativeButtonClick())
                .show();
    }

    /** The app's image loader (Universal Image Loader), set up on first use. */
    public static com.nostra13.universalimageloader.core.ImageLoader ImageLoader(Context context) {
        // There is one process-wide instance. init runs only once, and later calls reuse the first
        // configuration.
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            // Built on the application context, so the loader's configuration does not hold an
            // activity.
            loader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    /** Shows the image of the URL, and no placeholder meanwhile or when there is none. */
    public static void setImageWithoutDefault(com.nostra13.universalimageloader.core.ImageLoader loader,
                                              ImageView imageView, String url) {
        // Unlike the urlLoadImage overloads, this does not initialize the loader; an earlier call
        // must already have done that.
        loader.displayImage(url, imageView);
    }

    /**
     * True when the module may not be opened: in caretaker mode (viewing a patient's data) the
     * messages (114), scrapbook (120) and community (122) stay closed.
     */
    public static boolean enableModule(int moduleId, Context context) {
        // Reads the stored user on every call, and with no stored user nothing is blocked.
        UserModel user = UserPreference.getUserData(context);
        return user != null && user.isViewingPatient()
                && (moduleId == 114 || moduleId == 120 || moduleId == 122);
    }

    public static void showCustomDialog(Context context, String title, String message) {
        // The OK button has no listener, so tapping it just closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** The module tile's info icon, which opens the module's information. */
    public static void setIsShowModuleInfo(Activity activity, int moduleTag, ImageView infoIcon) {
        infoIcon.setVisibility(View.VISIBLE);
    }

    /** The badge shows the count, and hides when there is none. */
    public static void updateBdgeCountView(TextView badgeView, String count) {
        // An empty or null count hides the badge, and any other text, even 0, shows it.
        badgeView.setText(count);
        badgeView.setVisibility(count == null || count.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The guided session's short messages. */
    public static void showGuidedAlertMsg(Context context, String message) {
        if (context != null) {
            // The same short toast as showToastMsg, but it takes text instead of a resource id.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Text that holds something: not null, not blank, not "null". */
    public static boolean checkString(String text) {
        // The trim applies only to the blank check. For example, " NULL " is not blank and does
        // not equal null ignoring case, so it counts as holding something.
        return text != null && !text.trim().isEmpty() && !text.equalsIgnoreCase("null");
    }

    /** Tints the image with the colour ("#RRGGBB"). */
    public static void changeImageColor(String color, ImageView imageView) {
        // parseColor throws IllegalArgumentException on text it cannot read; it also accepts
        // #AARRGGBB.
        imageView.setColorFilter(Color.parseColor(color));
    }

    /** A server number ("120.5") in the device's format ("120,5"); other text as it is. */
    public static String localNumberFormat(String number) {
        try {
            // Parses with Double, which always expects a dot, then formats for the default locale.
            // For example, 120.5 shows as 120,5 in a German locale, 1234.5 gains grouping as
            // 1.234,5, and more than three decimals are rounded to three.
            return NumberFormat.getInstance().format(Double.parseDouble(number));
        } catch (NumberFormatException e) {
            // Text that is not a number, such as a dash, comes back unchanged.
            return number;
        }
    }

    /** Loads the image of the URL into the view. */
    public static void urlLoadImage(Context context, ImageView imageView, String url) {
        // Makes sure the shared loader is initialized before displaying.
        ImageLoader(context).displayImage(url, imageView);
    }

    /** Lets a vital's field take a number only: up to 3 digits and 2 decimals in the device's format. */
    public static InputFilter getInputFilter(Context context, String vital) {
        // The separator is escaped, so a dot matches as a literal. With a dot, 98.6 and 120 are
        // accepted, while 1000 and 98.654 are rejected.
        String pattern = "\\d{0,3}(\\" + DecimalFormatSymbols.getInstance().getDecimalSeparator() + "\\d{0,2})?";
        // Builds the text the edit would produce from the kept prefix, the new input and the kept
        // suffix. It returns null to accept the edit or "" to drop the input. An empty result
        // matches the pattern, so the field can always be cleared.
        return (source, start, end, dest, dstart, dend) -> (dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end) + dest.subSequence(dend, dest.length())).matches(pattern) ? null : "";
    }

    /** The number typed in the device's format; NumberFormatException when the text is not one. */
    public static double convertLocaleStringToServerNumber(String text) {
        ParsePosition position = new ParsePosition(0);
        // Parsing with a ParsePosition stops at the first char it cannot read instead of throwing.
        Number number = NumberFormat.getInstance().parse(text.trim(), position);
        // The index check rejects trailing text. For example, 12abc parses 12 but stops at index 2
        // of 5, so it throws; empty text parses nothing and throws too.
        if (number == null || position.getIndex() != text.trim().length()) {
            throw new NumberFormatException("Not a number: " + text);
        }
        // In a German locale, 98,6 gives 98.6, and grouping is read as well, so 1.234 there gives
        // 1234.
        return number.doubleValue();
    }

    /** The value rounded to one decimal. */
    public static double convertToSingleFraction(double value) {
        // For example, 36.66 becomes 366.6, rounds to 367 and gives 36.7.
        return Math.round(value * 10) / 10.0;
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
        // Applies the same rules as the text-only check.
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
                // Reformats after every change. The replace fires afterTextChanged again, but the
                // text is then already formatted, so the equals check ends the loop. Typing
                // 5551234567 becomes (555) 123-4567 at the tenth digit, and an eleventh digit
                // leaves the text as typed, e.g. (555) 123-45678.
                String formatted = phoneFormatter(text.toString());
                if (!formatted.equals(text.toString())) {
                    text.replace(0, text.length(), formatted);
                }
            }
        });
    }

    /** The field's number as digits only. */
    public static String phoneUnFormatter(EditText field) {
        // Strips everything but digits, so (555) 123-4567 returns 5551234567 and a leading +1
        // stays as a 1.
        return field.getText().toString().replaceAll("[^0-9]", "");
    }

    /** A ten-digit number as (123) 456-7890; anything else as it is. */
    public static String phoneFormatter(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        // Counts digits, not chars: 555.123.4567 has ten digits and becomes (555) 123-4567, while
        // nine or eleven digits return the input untouched.
        return digits.length() == 10 ? "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-"
                + digits.substring(6) : number;
    }
}
