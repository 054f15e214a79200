/*
 * Common base for the profile and medical-summary fragments. A subclass passes its inflated view
 * to setProgressBarLayout and setBackButton, calls showProgressBar and hideProgressBar around
 * requests, and calls backHandler when done. The progress-bar helpers do nothing until
 * setProgressBarLayout has found the view, so calls made earlier, or on a layout without that id,
 * are ignored. The text helpers join lists, strip trailing commas, mark lookup entries and select
 * spinner rows.
 */
package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Base of the profile's screens: the header title, the progress bar, the back button and the
 * text helpers they share.
 */
public class ProfileBaseFragment extends Fragment {

    private View progressBar;
    /** The names of the state spinners' states. */
    protected final List<String> stateList = Arrays.asList(Utils.stateArr);

    /** Shows the title in the header of the screen's activity. */
    public void setHeaderName(String title, Context context) {
        if (context instanceof Activity) {
            TextView header = ((Activity) context).findViewById(R.id.headerTitle);
            if (header != null) {
                header.setText(title);
            }
        }
    }

    public void setProgressBarLayout(View view) {
        progressBar = view.findViewById(R.id.progress_bar_layout);
    }

    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setBackButton(View view) {
        // The layout must contain back_button.
        view.findViewById(R.id.back_button).setOnClickListener(v -> backHandler());
    }

    /** Back to the screen that opened this one; a toolbar screen's first one closes the screen. */
    public void backHandler() {
        // isAdded is checked first because getParentFragmentManager throws when the fragment is
        // not attached; a detached fragment does nothing here.
        if (isAdded() && getParentFragmentManager().getBackStackEntryCount() == 0
                && getActivity() instanceof BaseToolBarActivity) {
            getActivity().finish();
        } else if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    public void hideKeyBoard(Activity activity) {
        Utils.hideKeypad(activity);
    }

    /**
     * Every item, the last one too, gets ", " after it. For example, ["a", "b"] gives "a, b, ",
     * which removeCommaFromLastIndex turns into "a, b".
     */
    public String showListAsSperatedCommaString(List<String> list) {
        StringBuilder text = new StringBuilder();
        for (String item : list) {
            text.append(item).append(", ");
        }
        return text.toString();
    }

    /** The text without a trailing "," or ", ". */
    public String removeCommaFromLastIndex(String text) {
        // The pattern is anchored to the end, so only a final comma and the whitespace after it
        // are removed; "a, b" stays unchanged.
        return text.replaceFirst(",\\s*$", "");
    }

    /** The lookup's entries, those whose name is among the selected ones marked selected. */
    public List<LookupModel> returnSelectedModel(LinkedHashMap<String, LookupModel> lookup,
                                                 LinkedHashMap<String, String> selected) {
        // The list is new, but the models are the map's own, so their flags also change inside the
        // lookup.
        List<LookupModel> models = new ArrayList<>(lookup.values());
        for (LookupModel model : models) {
            // Each model's name is matched against the values of selected, and the keys are
            // ignored; a null selected clears every flag.
            model.setIsSelected(selected != null && selected.containsValue(model.getName()));
        }
        return models;
    }

    /** Selects the item that matches (after the spinner's "select one" row), or that row. */
    public void setSpinner(Spinner spinner, List<String> items, String selected) {
        // Row 0 is the prompt, so items are shifted by one. For example, items ["CA", "NY"] with
        // selected "ny" selects row 2. The last match wins, and a null or unmatched value selects
        // row 0.
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equalsIgnoreCase(selected)) {
                position = i + 1;
            }
        }
        spinner.setSelection(position);
    }

    public void setSpinner(Spinner spinner, String[] items, String selected) {
        setSpinner(spinner, Arrays.asList(items), selected);
    }

    /** The field's text, trimmed. */
    public String ValueAftercheckForNullInEditText(EditText field) {
        // A null getText gives an empty string instead of throwing.
        return field.getText() == null ? "" : field.getText().toString().trim();
    }
}
