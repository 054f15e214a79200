/*
 * Shows one vital step of a guided session as a single editable vital row, next to a list of
 * devices, and writes every new value back into the step. setModule must be called before the view
 * is built. onCreateView then copies the HTVitalStep into a VitalsDataModel that both the row and
 * this fragment use. A value typed in, or read from a device through readingReceiver, ends in
 * vitalCallback. vitalCallback copies the model's value and date into the step and flags the
 * HTmodule as changed, so the session knows it needs saving.
 */
package com.selbevan.guided.session.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.vitals.model.VitalsDataModel;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.BaseGuidedSessionFragment;
import com.selbevan.guided.session.model.HTVitalStep;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.vitals.adapter.DynamicVitalsAdapter;
import com.selbevan.vitals.vitalInterface.DynamicVitalInterface;
import com.selbevan.vitals.validic.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.validic.adapter.PeripheralTypeAdapter;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.selbevan.vitals.validic.model.UserData;
import com.selbevan.vitals.validic.utils.ValidicUtils;
import com.validic.mobile.Peripheral;
import com.validic.mobile.record.Record;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * The guided session's vital step: the vital, typed in (DynamicVitalsAdapter), or read from a
 * device: one of the user's recent devices, or a device of a type picked from the list. A
 * device's reading comes back as the "guided_validic_listener" broadcast.
 */
public class GuidedDashboardVitalFragment extends BaseGuidedSessionFragment
        implements DynamicVitalInterface, PeripheralTypeAdapter.OnClickListener {

    /** The pulse of the last device reading in this session; 0 when there was none. */
    public static int bleHRValue;
    private HTmodule module;
    private HTVitalStep step;
    /**
     * Created in onCreateView. The receiver writes into it, so it must exist before the receiver
     * is registered.
     */
    private VitalsDataModel vital;
    private DynamicVitalsAdapter adapter;

    /**
     * Fills the vital from a device Record. For blood pressure it joins the systolic and diastolic
     * values as "sys/dia"; for anything else it takes the value named like the vital. Example:
     * Systolic 120.00 and Diastolic 80.0 give "120/80".
     */
    private final BroadcastReceiver readingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Record record = (Record) intent.getSerializableExtra("record");
            String systolic = valueOf(record, "Systolic");
            String value = vital.getVital().equalsIgnoreCase("BloodPressure")
                    ? (systolic == null ? null : systolic + "/" + valueOf(record, "Diastolic"))
                    : valueOf(record, vital.getVital());
            // a reading of another kind of device gives this vital no value
            if (value != null) {
                String pulse = valueOf(record, "Pulse");
                // A reading without a pulse keeps the previous heart rate. A pulse of 72.0 is
                // stored as 72, because the cast drops any fraction.
                bleHRValue = pulse == null ? bleHRValue : (int) Double.parseDouble(pulse);
                vital.setValue(value);
                vital.setDate(DateUtils.getCurrentDateInServerFormat());
                // Goes through the same path as typed input, so the step and the module are
                // updated the same way.
                vitalCallback(vital.getVital(), value, vital.getUnit());
            }
        }
    };

    public void setModule(HTmodule module) {
        this.module = module;
        // Precondition: the module holds a vital step. getModuleStep returns the vital first, and
        // any other kind of step fails this cast.
        step = (HTVitalStep) module.getModuleStep();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored with a recreated session screen, it has no step: the new detail pane shows it.
        if (module == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.guided_vital_fragment, container, false);
        vital = new VitalsDataModel();
        vital.setActive(true);
        vital.setTitle(module.getTitle());
        vital.setVital(step.getVital());
        // blood pressure merged from two steps without values reads "/"
        vital.setValue("/".equals(step.getValue()) ? null : step.getValue());
        vital.setUnit(step.getUnit());
        vital.setDate(step.getDate());
        vital.setLowRange(step.getLowRange());
        vital.setHighRange(step.getHighRange());
        vital.setSystolicLowRange(step.getSystolicLowRange());
        vital.setSystolicHighRange(step.getSystolicHighRange());
        vital.setDiastolicLowRange(step.getDiastolicLowRange());
        vital.setDiastolicHighRange(step.getDiastolicHighRange());
        // The one-item list wraps this very vital object, so the row and this fragment share it.
        adapter = new DynamicVitalsAdapter(ctx, new ArrayList<>(Collections.singletonList(vital)), this);
        RecyclerView vitals = view.findViewById(R.id.guided_vital_list);
        vitals.setLayoutManager(new LinearLayoutManager(ctx));
        vitals.setAdapter(adapter);
        PeripheralTypeAdapter devices = new PeripheralTypeAdapter(ctx);
        // Recent devices come from the user's stored data. A tap on one calls onClick(Peripheral);
        // a tap on a device type calls onClick(PeripheralType).
        devices.setPastPeripherals(UserData.getInstance().getRecentPeripherals());
        devices.setOnClickListener(this);
        RecyclerView deviceList = view.findViewById(R.id.guided_device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(ctx));
        deviceList.setAdapter(devices);
        // Registered only after vital exists, since onReceive writes into it.
        registerGuidedSessionBroadcastReceiver(readingReceiver, "guided_validic_listener");
        return view;
    }

    /** The reading's value whose name starts with the word ("Weight (kg)"), in server format. */
    private static String valueOf(Record record, String name) {
        for (Map.Entry<String, BigDecimal> value : record.getValues().entrySet()) {
            // The match is case-insensitive and by prefix, and the first matching entry in the
            // record's map wins.
            if (value.getKey().toLowerCase().startsWith(name.toLowerCase())) {
                // stripTrailingZeros followed by toPlainString turns 98.60 into "98.6" and 120.00
                // into "120", with no exponent notation.
                return value.getValue().stripTrailingZeros().toPlainString();
            }
        }
        // null means the reading has no value of that name, and the receiver then leaves the vital
        // unchanged.
        return null;
    }

    /** The vital's model holds the value in server format ("120.0/80.0"); the step takes that. */
    @Override
    public void vitalCallback(String vitalName, String value, String unit) {
        // The arguments are not used. The step takes the model's value and date, which the
        // receiver sets just before calling.
        step.setValue(vital.getValue());
        step.setDate(vital.getDate());
        // Flags the step as changed, so the session can tell that it needs saving.
        module.setModify(true);
        adapter.notifyDataSetChanged();
    }

    /** The guided session has no graphs: the row's graph icon is hidden. */
    @Override
    public void vitalGraphCallback(String title) {
    }

    /** The step's vital has no earlier record to measure again (isRecordAvailable is false). */
    @Override
    public void remeasureVitals(String vital) {
    }

    /** The devices of the type, the user's recent ones first; the reading comes back here. */
    @Override
    public void onClick(PeripheralType peripheralType) {
        // The lists are copied into ArrayLists so they can go in as Serializable extras.
        startActivity(new Intent(getActivity(), SelectedPeripheralActivity.class)
                .putExtra("peripheral_type", peripheralType)
                .putExtra("peripheral_list", new ArrayList<>(ValidicUtils.getPeripherals(peripheralType)))
                .putExtra("past_peripheral_list", new ArrayList<>(UserData.getInstance().getRecentPeripherals()))
                .putExtra("fromGuidedDashboard", true));
    }

    @Override
    public void onClick(Peripheral peripheral) {
        // Starts a reading on the tapped recent device; the result arrives through
        // readingReceiver.
        ValidicUtils.startReading(getActivity(), peripheral, true);
    }
}
