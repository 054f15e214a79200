/*
 * Hosts an inbox search screen where the user narrows messages by subject, body, sender,
 * recipient, a start and end date, and the attention and unread flags. A filter passed in as JSON
 * through setFilter pre-fills the fields when the view is built. The sender and recipient boxes
 * each run a debounced contact lookup: a keystroke schedules a Handler message, the message asks
 * the ViewModel for matching users, and an Observer fills the dropdown adapter. Search copies the
 * fields into the filter, checks the date order, and finishes the activity with the filter as JSON
 * in the "filter" result extra; reset finishes it with a null extra.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.inbox.model.AdvanceFilter;
import com.prineVio.ichframework.inbox.viewmodel.AdvanceFilterViewModel;
import com.prineVio.ichframework.inbox.viewmodel.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdvanceFilterFragment extends BaseInboxFragment {
    private static final String TAG = AdvanceFilterFragment.class.getCanonicalName();
    public final static int FILTER_RESULT_CODE = 111;

    private EditText subject;
    private EditText body;
    private AutoCompleteTextView from;
    private AutoCompleteTextView to;
    private TextView startDate;
    private TextView endDate;
    private ViewGroup startDateContainer;
    private ViewGroup endDateContainer;
    /**
     * Raised only while an item click writes the chosen name into a box, so the text watchers do
     * not treat that text change as typing and start a new lookup.
     */
    private boolean isItemSelected = false;
    private CheckBox attention;
    private CheckBox unread;
    private AutoCompleteContactAdapter adapterFrom;
    private AutoCompleteContactAdapter adapterTo;
    /**
     * The what-code of the delayed message that starts a contact search; only messages with this
     * code trigger one.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    /**
     * Debounce delay in milliseconds: a lookup starts only after typing has paused this long.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;
    private Handler handlerFrom;
    private Handler handlerTo;
    private ProgressBar pbFrom;
    private ProgressBar pbTo;
    /**
     * The contact picked from the dropdown, or restored from a passed-in filter; this is what
     * Search stores, not the typed text.
     */
    private User selectedContactFrom;
    private User selectedContactTo;
    private View imgBack;
    private View search;
    private View reset;
    /**
     * Set only when setFilter receives a non-null string.
     */
    boolean isActiveFilter = false;
    private AdvanceFilterDatePicker startHelper;
    private AdvanceFilterDatePicker endHelper;

    private AdvanceFilter filter;
    private AdvanceFilterViewModel mViewModel;

    public static AdvanceFilterFragment newInstance() {
        return new AdvanceFilterFragment();
    }

    /**
     * Must be called before the view is created, because onViewCreated reads the filter to
     * pre-fill the fields and to seed the date helpers. A null argument leaves any earlier filter
     * and the flag unchanged.
     */
    public void setFilter(String filterJsession) {
        if (filterJsession != null) {
            filter = new Gson().fromJson(filterJsession, AdvanceFilter.class);
            isActiveFilter = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment. findUsers needs it, and it is used only after
        // a debounce message fires, which follows user typing and so comes after this callback has
        // run.
        mViewModel = new ViewModelProvider(this).get(AdvanceFilterViewModel.class);

    }

    /**
     * Copies a restored filter into the widgets. Subject, body, contacts and dates are written
     * only when non-null, so empty fields stay blank. The two check boxes are always set from the
     * filter. Setting a contact's name also restores the matching selected contact, so Search
     * keeps it even if the user never reopens the dropdown.
     */
    private void initData() {
        if (filter == null) return;
        if (filter.getSubject() != null)
            subject.setText(filter.getSubject());
        if (filter.getBody() != null)
            body.setText(filter.getBody());
        if (filter.getTo() != null) {
            to.setText(filter.getTo().getFullName());
            selectedContactTo = filter.getTo();
        }
        if (filter.getFrom() != null) {
            from.setText(filter.getFrom().getFullName());
            selectedContactFrom = filter.getFrom();
        }
        if (filter.getStartDate() != null)
            startDate.setText(filter.getStartDate());
        if (filter.getEndDate() != null)
            endDate.setText(filter.getEndDate());

        attention.setChecked(filter.isAttention());
        unread.setChecked(filter.isUnread());
    }

    public AdvanceFilterFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance_filter, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgBack = view.findViewById(R.id.header_left);
        reset = view.findViewById(R.id.reset);
        search = view.findViewById(R.id.search);
        subject = view.findViewById(R.id.subject_et);
        body = view.findViewById(R.id.body_et);
        pbFrom = view.findViewById(R.id.pbFrom);
        pbTo = view.findViewById(R.id.pbTo);
        attention = view.findViewById(R.id.impMsg);
        unread = view.findViewById(R.id.unread);
        // The attention box is hidden unless Utility.isDoctorApp returns true. Its checked state
        // is still written to the filter on Search.
        if (!Utility.isDoctorApp(ctx)) {
            attention.setVisibility(View.GONE);
        }
        to = view.findViewById(R.id.to_et);
        from = view.findViewById(R.id.from_et);
        startDate = view.findViewById(R.id.start_date_et);
        endDate = view.findViewById(R.id.end_date_et);
        startDateContainer = view.findViewById(R.id.start_date_container);
        endDateContainer = view.findViewById(R.id.end_date_container);
        reset.setVisibility(View.VISIBLE);

        if (Utility.isDoctorApp(ctx)) {
            search.setBackgroundColor(ctx.getResources().getColor(R.color.app_color));
        } else {
            search.setBackgroundColor(ctx.getResources().getColor(R.color.app_color));
        }

        reset.setOnClickListener((View v) -> resetFilter());

        imgBack.setOnClickListener(v -> getActivity().finish());

        // Search reuses the restored filter object when there is one, or creates a new one. It
        // then overwrites every field. Both the display form and the query form of each date come
        // from the date helpers, not from the TextViews. A contact the user never picked is stored
        // as null.
        search.setOnClickListener((View v) -> {
            if (!validate()) return;

            if (filter == null)
                filter = new AdvanceFilter();
            filter.setBody(body.getText().toString());
            filter.setSubject(subject.getText().toString());

            filter.setEndDate(endHelper.get_MM_DD_YYYY_Date());
            filter.setEndDateQuery(endHelper.get_YYYY_MM_DD_Date());

            filter.setStartDate(startHelper.get_MM_DD_YYYY_Date());
            filter.setStartDateQuery(startHelper.get_YYYY_MM_DD_Date());

            filter.setAttention(attention.isChecked());
            filter.setUnread(unread.isChecked());

            filter.setTo(selectedContactTo);
            filter.setFrom(selectedContactFrom);
            goBack();
        });

        // Each date helper is seeded with the stored date string of a restored filter, or with
        // null when there is none.
        if (filter == null)
            startHelper = new AdvanceFilterDatePicker(ctx, startDate, null);
        else
            startHelper = new AdvanceFilterDatePicker(ctx, startDate, filter.getStartDate());

        startHelper.disableFutureDateSelection();
        // The whole container row is passed as the tap target for the start date picker, not only
        // the text field.
        startHelper.setOnClickListener(startDateContainer);

        startHelper.setDateSelectionListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                LogUtils.LOGD("DATE_PICK", "year " + year + "  month " + month + " day " + dayOfMonth);
                // After a pick, the TextView shows the helper's formatted date. The dialog's year,
                // month and day arguments are only logged.
                String selectedDate = startHelper.get_MM_DD_YYYY_Date();
                startDate.setText(selectedDate);
                LogUtils.LOGD("DATE_PICK", startHelper.getServerDate());
            }
        });


        if (filter == null)
            endHelper = new AdvanceFilterDatePicker(ctx, endDate, null);
        else
            endHelper = new AdvanceFilterDatePicker(ctx, endDate, filter.getEndDate());

        endHelper.disableFutureDateSelection();
        endHelper.setOnClickListener(endDateContainer);

        endHelper.setDateSelectionListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                LogUtils.LOGD("DATE_PICK", "year " + year + "  month " + month + " day " + dayOfMonth);
                String selectedDate = endHelper.get_MM_DD_YYYY_Date();
                endDate.setText(selectedDate);
                LogUtils.LOGD("DATE_PICK", endHelper.getServerDate());
            }
        });

        // initData runs before setUpTo and setUpFrom attach the text watchers. Because of this
        // order, writing the restored names into the boxes does not schedule a contact lookup.
        initData();
        setUpTo();
        setUpFrom();
    }

    /**
     * Blocks Search only when both dates are chosen and out of order. With one or no date chosen,
     * it passes. For example, a start date one day after the end date shows the toast and returns
     * false, and the activity stays open.
     */
    private boolean validate() {
        if (startHelper.getSelectedCalender() != null && endHelper.getSelectedCalender() != null
                && !isStartDateBeforeEndDate()) {
            Toast.makeText(ctx, getResources().getString(R.string.start_date_befor_end_date),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Returns false when either date is unset. Otherwise it compares the two query-form strings
     * with isBeforeDate, so equal dates count as valid.
     */
    private boolean isStartDateBeforeEndDate() {
        boolean isValid = false;
        if (endHelper.getSelectedCalender() != null && startHelper.getSelectedCalender() != null) {
            String startDate = startHelper.get_YYYY_MM_DD_Date();
            String endDate = endHelper.get_YYYY_MM_DD_Date();

            isValid = isBeforeDate(startDate, endDate);
        }
        return isValid;
    }


    /**
     * The filter is serialized only when it exists and its isFilterSelected() returns true.
     * Otherwise the "filter" extra is put as null. The result is RESULT_OK in every case.
     */
    private void goBack() {
        Intent returnIntent = new Intent();
        String filterAsString = null;
        if (filter != null && filter.isFilterSelected())
            filterAsString = new Gson().toJson(filter);

        returnIntent.putExtra("filter", filterAsString);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Receives lookup results for the sender box and sends them to the shared adapter helper
     * together with the sender's widgets.
     */
    final Observer<ArrayList<User>> fromObserver = new Observer<ArrayList<User>>() {
        @Override
        public void onChanged(@Nullable ArrayList<User> contactList) {
            setDataToAdapter(from, pbFrom, adapterFrom, contactList);
        }
    };

    final Observer<ArrayList<User>> toObserver = new Observer<ArrayList<User>>() {
        @Override
        public void onChanged(@Nullable ArrayList<User> contactList) {
            setDataToAdapter(to, pbTo, adapterTo, contactList);
        }
    };

    /**
     * Shared by both boxes: its parameters hide the sender fields of the same names, so the caller
     * decides which box is updated. The spinner is hidden first. A null list empties the adapter
     * and closes the dropdown, and a non-null list replaces the data and opens the dropdown. Any
     * exception is logged and does not escape.
     */
    private void setDataToAdapter(
            AutoCompleteTextView from, ProgressBar pbFrom, AutoCompleteContactAdapter adapterFrom, ArrayList<User> contactList) {
        try {
            pbFrom.setVisibility(View.GONE);
            if (contactList != null) {
                adapterFrom.setData(contactList);
                adapterFrom.notifyDataSetChanged();
                from.showDropDown();
            } else {
                adapterFrom.setData(new ArrayList<>());
                adapterFrom.notifyDataSetChanged();
                from.dismissDropDown();
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "fromObserver() " + e.getMessage());
        }
    }


    /**
     * Clearing the filter before goBack makes the result carry a null "filter" extra.
     */
    private void resetFilter() {
        this.filter = null;
        goBack();
    }

    /**
     * The threshold of 1 lets the dropdown appear from the first character. The text watcher is
     * added before the handler is created. Nothing changes the text in between, so the watcher
     * never runs while handlerFrom is still null.
     */
    private void setUpFrom() {
        adapterFrom = new AutoCompleteContactAdapter(ctx, R.layout.advance_filter_user_custom_row);

        adapterFrom.setNotifyOnChange(true);

        from.setThreshold(1);
        from.setAdapter(adapterFrom);

        from.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is raised around setText and lowered afterwards, so the text change
                // from the selection is ignored by the watcher below.
                isItemSelected = true;
                User clickedContact = (User) parent.getItemAtPosition(position);
                selectedContactFrom = clickedContact;
                from.setText(clickedContact.getFullName());
                hideKeyBoard(view);
                isItemSelected = false;
            }
        });

        from.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes made by the dropdown's own completion, or by an item click, are skipped.
                // Every other keystroke cancels any pending lookup message and schedules a new
                // one. For example, typing "a" and then "ab" within 300 ms removes the first
                // message, so only one search, for "ab", runs 300 ms after the second key.
                if (!from.isPerformingCompletion() && !isItemSelected) {

                    LogUtils.LOGD(TAG, "onTextChanged  sending handler");
                    handlerFrom.removeMessages(TRIGGER_AUTO_COMPLETE);
                    handlerFrom.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);

                } else {

                    LogUtils.LOGD("AUTO_TEST", "onTextChanged returning");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        handlerFrom = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LogUtils.LOGD(TAG, "handler   handler");
                // When the delayed message arrives, non-empty text shows the spinner and searches
                // for the current text. Empty text clears the selected sender. Text that is edited
                // but not emptied keeps the earlier selection. Returning false lets the Handler's
                // own handleMessage run as well.
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    if (!TextUtils.isEmpty(from.getText())) {
                        pbFrom.setVisibility(View.VISIBLE);
                        findUsers(from.getText().toString(), fromObserver);
                    } else {
                        selectedContactFrom = null;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Same setup as setUpFrom, applied to the recipient box with its own adapter, handler, spinner
     * and selected contact. The isItemSelected flag is shared by both boxes.
     */
    private void setUpTo() {
        adapterTo = new AutoCompleteContactAdapter(ctx, R.layout.advance_filter_user_custom_row);

        adapterTo.setNotifyOnChange(true);

        to.setThreshold(1);
        to.setAdapter(adapterTo);
        to.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.LOGD("AUTO_TEST", "onItemClick  before");
                isItemSelected = true;
                User clickedContact = (User) parent.getItemAtPosition(position);
                selectedContactTo = clickedContact;
                to.setText(clickedContact.getFullName());

                LogUtils.LOGD("AUTO_TEST", "onItemClick  after");
                hideKeyBoard(view);
                isItemSelected = false;
            }
        });

        to.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.LOGD("AUTO_TEST", "beforeTextChanged " + s.toString());

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.LOGD("AUTO_TEST", "onTextChanged " + s.toString());

                // Same debounce rule as the sender box: completion and click-driven changes are
                // ignored, and each real edit restarts the 300 ms wait.
                if (!to.isPerformingCompletion() && !isItemSelected) {

                    handlerTo.removeMessages(TRIGGER_AUTO_COMPLETE);
                    handlerTo.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
                } else {
                    LogUtils.LOGD("AUTO_TEST", "onTextChanged returning");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.LOGD("AUTO_TEST", "afterTextChanged " + s.toString());

            }
        });

        handlerTo = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A non-empty recipient box starts a search; an empty box clears the selected
                // recipient.
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    if (!TextUtils.isEmpty(to.getText())) {
                        pbTo.setVisibility(View.VISIBLE);
                        findUsers(to.getText().toString(), toObserver);
                    } else {
                        selectedContactTo = null;
                    }
                }
                return false;
            }
        });
    }

    private void setEnableDisableSearch(boolean isEnabled) {
    }

    /**
     * The ViewModel returns a LiveData for the text. The activity is its lifecycle owner, so the
     * observer receives results only while the activity is at least started.
     */
    private void findUsers(String searchTxt, Observer<ArrayList<User>> observer) {
        mViewModel.getUsers(ctx, searchTxt).observe(getActivity(), observer);
    }

    /**
     * Clears focus from the clicked row, then hides the soft keyboard using that view's window
     * token. This step is skipped when the input service is unavailable.
     */
    private void hideKeyBoard(View view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Parses both strings with the pattern year-month-day. It returns true when the start date is
     * before or equal to the end date, and false when either string fails to parse. For example,
     * the same day given for both returns true through the equals branch.
     */
    public static boolean isBeforeDate(String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(startDate).before(sdf.parse(endDate)) || sdf.parse(startDate).equals(sdf.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
