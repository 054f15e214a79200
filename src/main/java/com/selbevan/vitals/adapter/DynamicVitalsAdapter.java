/*
 * Shows a list of patient vital readings in a RecyclerView. The entry whose vital is
 * "BloodPressure" gets a two-field systolic/diastolic row, and every other entry gets a
 * single-field row. Each row switches between a read-only display and an inline edit mode, and the
 * adapter-wide editIndex records which position a rebind should draw in edit mode. A first tap on
 * the save icon enters edit mode through toggleView; a second tap parses and range-checks the
 * value, writes it into the shared model, fires the cancel listener to restore the display and
 * reports through DynamicVitalInterface. Outside updates arrive through updateData or
 * updateDataFromVital, which patch the matching model in place and refresh the list.
 */
package com.selbevan.vitals.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.vitals.model.VitalsDataModel;
import com.selbevan.PatientApp.R;
import com.selbevan.vitals.vitalInterface.DynamicVitalInterface;

import java.util.List;

public class DynamicVitalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private LayoutInflater mInflater;
    List<VitalsDataModel> vitalsDataModelArrayList;
    DynamicVitalInterface listener;
    /**
     * Adapter position of the row to draw in edit mode on the next bind, or RESET_POSITION when
     * there is none; the save and cancel click listeners set and clear it.
     */
    int editIndex = RESET_POSITION;
    public static final int BP_VIEW_TYPE = 100;
    public static final int DEFAULT_VIEW_TYPE = 101;
    /**
     * A negative sentinel, so it can never equal a real adapter position, which starts at zero.
     */
    public static final int RESET_POSITION = -122;

    // data is passed into the constructor
    public DynamicVitalsAdapter(Context context, List<VitalsDataModel> vitalList, DynamicVitalInterface listener) {
        this.mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so its models are the caller's objects, and the save and
        // update paths below change them in place.
        this.vitalsDataModelArrayList = vitalList;
        this.listener = listener;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated on each call, and only the one matching viewType is wrapped in
        // a holder.
        View view = mInflater.inflate(R.layout.dynamic_vital_item, parent, false);
        View viewBP = mInflater.inflate(R.layout.dynamic_vital_bp_item, parent, false);
        if (viewType != BP_VIEW_TYPE) {
            return new ViewHolder(view);
        }
        return new BPViewHolder(viewBP);
    }

    // binds the data to TextView in each row
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder type picks the branch and comes from getItemViewType for this position, so
        // the cast in each branch matches the holder that onCreateViewHolder built.
        int viewType = holder.getItemViewType();
        if (viewType == BP_VIEW_TYPE) {
            final BPViewHolder holder1 = (BPViewHolder) holder;
            final VitalsDataModel vitalDatamodel = vitalsDataModelArrayList.get(position);
            if (vitalDatamodel != null) {
                if (vitalDatamodel.getVital() != null) {
                    // The null check is on getVital while the shown text comes from getTitle.
                    holder1.vitalName.setText(vitalDatamodel.getTitle());
                }
                if (vitalDatamodel.getValue() != null) {
                    // A stored blood pressure reads as "systolic/diastolic"; for example "120/80"
                    // splits into "120" for the systolic field and "80" for the diastolic field,
                    // each passed through Utils.localNumberFormat for display.
                    if (vitalDatamodel.getValue().contains("/")) {
                        String bpValue = vitalDatamodel.getValue();
                        String[] bpSplit = bpValue.split("/");
                        holder1.systolicValue.setText(Utils.localNumberFormat(bpSplit[0]));
                        holder1.distolicValue.setText(Utils.localNumberFormat(bpSplit[1]));
                    }
                } else {
                    holder1.systolicValue.setText("-");
                    holder1.distolicValue.setText("-");
                }

                // Reads the list again rather than the local variable; both refer to the same
                // model.
                if (vitalsDataModelArrayList.get(position).getDate() != null) {
                    holder1.updatedDate.setText(vitalsDataModelArrayList.get(position).getUpdateDateTime(context));
                } else {
                    holder1.updatedDate.setText("");
                }
                // INVISIBLE rather than GONE keeps the remeasure area's space, so rows keep the
                // same layout whether or not a record exists.
                if(vitalDatamodel.isRecordAvailable()) {
                    holder1.remeasureLayout.setVisibility(View.VISIBLE);
                }else {
                    holder1.remeasureLayout.setVisibility(View.INVISIBLE);
                }

                if (vitalDatamodel.getImageUrl() != null) {
                    Utils.urlLoadImage(context, holder1.vitalImage, vitalDatamodel.getImageUrl());
                }

                if (vitalDatamodel.getUnit() != null) {
                    holder1.vitalUnit.setText(vitalDatamodel.getUnit());
                }

                // Rows are recycled, so every mode-dependent property is set in both branches;
                // otherwise a holder reused from an edited row would keep its edit styling.
                if (editIndex == position) {
                    //Edit mode
                    holder1.vitalCancel.setVisibility(View.VISIBLE);
                    holder1.vitalSave.setImageResource(R.drawable.check2_active);
                    holder1.systolicValue.setFocusableInTouchMode(true);
                    holder1.distolicValue.setFocusable(true);
                    holder1.systolicValue.setEnabled(true);
                    holder1.distolicValue.setEnabled(true);
                    // Edit mode starts with empty fields, so the user types a fresh reading
                    // instead of changing the shown one.
                    holder1.systolicValue.setText("");
                    holder1.distolicValue.setText("");
                    holder1.systolicValue.setTextColor(Utils.getColor(context, R.color.dark_gray));
                    holder1.distolicValue.setTextColor(Utils.getColor(context, R.color.dark_gray));
                    holder1.systolicValue.getBackground().setColorFilter(Utils.getColor(context, R.color.dark_gray), PorterDuff.Mode.SRC_IN);
                    holder1.distolicValue.getBackground().setColorFilter(Utils.getColor(context, R.color.dark_gray), PorterDuff.Mode.SRC_IN);
                } else {
                    holder1.systolicValue.setFocusableInTouchMode(false);
                    holder1.distolicValue.setFocusableInTouchMode(false);
                    holder1.systolicValue.setEnabled(false);
                    holder1.distolicValue.setEnabled(false);
                    holder1.systolicValue.setTextColor(Utils.getColor(context, R.color.app_color));
                    holder1.distolicValue.setTextColor(Utils.getColor(context, R.color.app_color));
                    holder1.systolicValue.getBackground().clearColorFilter();
                    holder1.distolicValue.getBackground().clearColorFilter();
                    holder1.vitalCancel.setVisibility(View.GONE);
                    holder1.vitalSave.setImageResource(R.drawable.vital_edit_icon);
                }
                // The holder is stored as the tag so the click listeners can reach the row's
                // fields from the clicked view.
                holder1.vitalSave.setTag(holder1);
                holder1.vitalCancel.setTag(holder1);
                // One shared focus listener serves every value field and hides the keyboard when
                // focus leaves.
                holder1.systolicValue.setOnFocusChangeListener(mOnFocusChangeListener);
                holder1.distolicValue.setOnFocusChangeListener(mOnFocusChangeListener);
                // The lambda captures this bind's position and model, so it acts on the data the
                // row showed when bound. It marks this row as edited, applies the input filter
                // Utils.getInputFilter picks for this vital, and lets toggleView decide between
                // entering edit mode and saving.
                holder1.vitalSave.setOnClickListener(view -> {
                    editIndex = position;
                    BPViewHolder holder12 = (BPViewHolder) view.getTag();
                    holder1.systolicValue.setFilters(new InputFilter[]{Utils.getInputFilter(context, vitalDatamodel.getVital())});
                    holder1.distolicValue.setFilters(new InputFilter[]{Utils.getInputFilter(context, vitalDatamodel.getVital())});
                    toggleView(view, holder12.systolicValue, holder12.distolicValue, vitalDatamodel, holder12.vitalSave, holder12.vitalCancel);
                });

                // Graph taps pass the title to the listener, while remeasure taps pass the vital
                // name.
                holder1.imageGraph.setOnClickListener(view -> listener.vitalGraphCallback(vitalDatamodel.getTitle()));

                holder1.remeasureLayout.setOnClickListener(view -> listener.remeasureVitals(vitalDatamodel.getVital()));

                // Leaves edit mode without saving: clears editIndex, drops the input filters and
                // refills both fields from the model. toggleView also clicks this view after a
                // successful save; the model already holds the new value then, so the same code
                // shows the saved reading.
                holder1.vitalCancel.setOnClickListener(view -> {
                    editIndex = RESET_POSITION;
                    BPViewHolder holder12 = (BPViewHolder) view.getTag();
                    holder12.systolicValue.setFocusableInTouchMode(false);
                    holder12.distolicValue.setFocusableInTouchMode(false);
                    holder12.systolicValue.setEnabled(false);
                    holder12.distolicValue.setEnabled(false);
                    holder12.systolicValue.getBackground().clearColorFilter();
                    holder12.distolicValue.getBackground().clearColorFilter();
                    holder12.systolicValue.setTextColor(Utils.getColor(context, R.color.app_color));
                    holder12.distolicValue.setTextColor(Utils.getColor(context, R.color.app_color));
                    holder12.vitalCancel.setVisibility(View.GONE);
                    holder12.vitalSave.setImageResource(R.drawable.vital_edit_icon);
                    // An empty filter array removes the per-vital limits set by the save listener
                    // before the model's value is written back.
                    holder1.systolicValue.setFilters(new InputFilter[]{});
                    holder1.distolicValue.setFilters(new InputFilter[]{});
                    if (vitalDatamodel.getValue() != null) {
                        if (vitalDatamodel.getValue().contains("/")) {
                            String bpValue = vitalDatamodel.getValue();
                            String[] bpSplit = bpValue.split("/");
                            holder1.systolicValue.setText(Utils.localNumberFormat(bpSplit[0]));
                            holder1.distolicValue.setText(Utils.localNumberFormat(bpSplit[1]));
                        }
                    } else {
                        holder1.systolicValue.setText("-");
                        holder1.distolicValue.setText("-");
                    }
                });
            }
        } else if (viewType == DEFAULT_VIEW_TYPE) {
            final ViewHolder holder1 = (ViewHolder) holder;
            final VitalsDataModel vitalDatamodel = vitalsDataModelArrayList.get(position);
            // Null or inactive entries skip the text and mode setup here, though the tags and
            // listeners below are still attached.
            if (vitalDatamodel != null && vitalDatamodel.isActive()) {
                if (vitalDatamodel.getVital() != null) {
                    holder1.vitalName.setText(vitalDatamodel.getTitle());
                }
                if (vitalDatamodel.getValue() != null) {
                    holder1.vitalValue.setText(Utils.localNumberFormat(vitalDatamodel.getValue()));
                } else {
                    holder1.vitalValue.setText("-");
                }
                if (vitalDatamodel.getUnit() != null) {
                    holder1.vitalUnit.setText(vitalDatamodel.getUnit());
                } else {
                    // A single space rather than an empty string is written for a missing unit.
                    holder1.vitalUnit.setText(" ");
                }

                // Unlike the blood pressure row, the date text is set whatever getDate returns.
                holder1.updatedDate.setText(vitalDatamodel.getUpdateDateTime(context));

                if(vitalDatamodel.isRecordAvailable()) {
                    holder1.remeasureLayout.setVisibility(View.VISIBLE);
                }else {
                    holder1.remeasureLayout.setVisibility(View.INVISIBLE);
                }

                if (vitalDatamodel.getImageUrl() != null) {
                    Utils.urlLoadImage(context, holder1.vitalImage, vitalDatamodel.getImageUrl());

                }
                if (editIndex == position) {
                    //Edit mode
                    holder1.vitalCancel.setVisibility(View.VISIBLE);
                    holder1.vitalSave.setImageResource(R.drawable.vital_check);
                    // As in the blood pressure row, edit mode clears the field so a new reading is
                    // typed from scratch.
                    holder1.vitalValue.setText("");
                    holder1.vitalValue.setFocusableInTouchMode(true);
                    holder1.vitalValue.setEnabled(true);
                    holder1.vitalValue.setTextColor(Utils.getColor(context, R.color.dark_gray));
                    holder1.vitalValue.getBackground().setColorFilter(Utils.getColor(context, R.color.dark_gray), PorterDuff.Mode.SRC_IN);
                } else {
                    holder1.vitalValue.setFocusableInTouchMode(false);
                    holder1.vitalValue.setEnabled(false);
                    holder1.vitalValue.getBackground().clearColorFilter();
                    holder1.vitalValue.setTextColor(Utils.getColor(context, R.color.app_color));
                    holder1.vitalCancel.setVisibility(View.GONE);
                    holder1.vitalSave.setImageResource(R.drawable.vital_edit_icon);
                }
            }
            holder1.vitalSave.setTag(holder1);
            holder1.vitalCancel.setTag(holder1);
            holder1.vitalValue.setOnFocusChangeListener(mOnFocusChangeListener);
            // Same flow as the blood pressure save listener, with one value field and the
            // single-field toggleView overload.
            holder1.vitalSave.setOnClickListener(view -> {
                editIndex = position;
                ViewHolder holder12 = (ViewHolder) view.getTag();
                holder1.vitalValue.setFilters(new InputFilter[]{Utils.getInputFilter(context, vitalDatamodel.getVital())});
                toggleView(view, holder12.vitalValue, vitalDatamodel, holder12.vitalSave, holder12.vitalCancel);
            });
            // Restores the read-only view and refills the field from the model, showing "-" for a
            // null value. After a save, toggleView clicks this so the stored value is shown.
            holder1.vitalCancel.setOnClickListener(view -> {
                editIndex = RESET_POSITION;
                ViewHolder holder12 = (ViewHolder) view.getTag();
                holder1.vitalValue.setFilters(new InputFilter[]{});
                holder12.vitalValue.setFocusableInTouchMode(false);
                holder12.vitalValue.setEnabled(false);
                holder12.vitalValue.getBackground().clearColorFilter();
                holder12.vitalValue.setTextColor(Utils.getColor(context, R.color.app_color));
                holder12.vitalCancel.setVisibility(View.GONE);
                holder12.vitalSave.setImageResource(R.drawable.vital_edit_icon);
                if (vitalDatamodel.getValue() != null) {
                    holder1.vitalValue.setText(Utils.localNumberFormat(vitalDatamodel.getValue()));
                } else {
                    holder1.vitalValue.setText("-");
                }
            });

            holder1.imageGraph.setOnClickListener(view -> listener.vitalGraphCallback(vitalDatamodel.getTitle()));

            holder1.remeasureLayout.setOnClickListener(view -> listener.remeasureVitals(vitalDatamodel.getVital()));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Counts every entry, including null or inactive ones, which still occupy a row.
        return vitalsDataModelArrayList.size();
    }


    /**
     * Copies a fresh reading onto the first entry whose id matches the given model's id, ignoring
     * case. The value is copied only when non-null, but the date is always copied, so a null date
     * replaces the stored one. The list is refreshed only when a match is found; a model without
     * an id changes nothing, and any exception is printed and swallowed.
     */
    public void updateData(VitalsDataModel model) {
        if (model == null) return;
        try {
            if (model.getId() != null) {
                String idMatch = model.getId();
                boolean isNeedRefresh = false;
                for (VitalsDataModel vital : vitalsDataModelArrayList) {
                    if (idMatch.equalsIgnoreCase(vital.getId())) {
                        if (model.getValue() != null) {
                            vital.setValue(model.getValue());
                        }
                        vital.setDate(model.getDate());
                        isNeedRefresh = true;
                        break;
                    }
                }
                if (isNeedRefresh) {
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like updateData, but it matches on the vital name, such as "BloodPressure", instead of the
     * id. Only the first match changes, and the list is refreshed even when nothing matched; any
     * exception is printed and swallowed.
     */
    public void updateDataFromVital(VitalsDataModel model) {
        if (model == null) return;
        try {
            for (VitalsDataModel vital : vitalsDataModelArrayList) {
                if (vital.getVital().equalsIgnoreCase(model.getVital())) {
                    if (model.getValue() != null) {
                        vital.setValue(model.getValue());
                    }
                    vital.setDate(model.getDate());
                    break;
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A non-null entry whose vital is "BloodPressure" in any letter case gets the two-field
     * layout; a null entry and every other vital get the default one.
     */
    @Override
    public int getItemViewType(final int position) {
        VitalsDataModel datamodel = vitalsDataModelArrayList.get(position);
        if (datamodel != null && datamodel.getVital().equalsIgnoreCase("BloodPressure")) {
            return BP_VIEW_TYPE;
        }
        return DEFAULT_VIEW_TYPE;
    }

    /**
     * Delegates to the base adapter, so no stable ids are supplied.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    // convenience method for getting data at click position
    public VitalsDataModel getItem(int id) {
        // The argument is a list position; an out-of-range value makes List.get throw
        // IndexOutOfBoundsException.
        return vitalsDataModelArrayList.get(id);
    }

    /**
     * Listener shape that receives the clicked view and its position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the views of the blood pressure row, looked up once when the row is created so that
     * binding does not repeat findViewById.
     */
    public class BPViewHolder extends RecyclerView.ViewHolder {
        TextView vitalName;
        EditText systolicValue;
        EditText distolicValue;
        TextView vitalUnit;
        TextView updatedDate;
        ImageView imageGraph;
        LinearLayout otherLayout;
        LinearLayout remeasureLayout;
        ImageView vitalImage;
        ImageView vitalSave;
        ImageView vitalCancel;

        public BPViewHolder(View itemView) {
            super(itemView);
            vitalName = itemView.findViewById(R.id.vitalName);
            systolicValue = itemView.findViewById(R.id.tv_blood_pressure_systolic);
            distolicValue = itemView.findViewById(R.id.tv_blood_pressure_diastolic);
            vitalUnit = itemView.findViewById(R.id.tv_unit);
            updatedDate = itemView.findViewById(R.id.tv_value_last_updated);
            imageGraph = itemView.findViewById(R.id.img_graph);
            otherLayout = itemView.findViewById(R.id.ll_weight_unit);
            remeasureLayout = itemView.findViewById(R.id.remeasure_layout);
            vitalImage = itemView.findViewById(R.id.vitalImage);
            vitalSave = itemView.findViewById(R.id.save);
            vitalCancel = itemView.findViewById(R.id.cancel);
        }
    }

    /**
     * Holds the views of the single-value row; apart from the value field, its ids match those of
     * the blood pressure layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView vitalName;
        EditText vitalValue;
        TextView vitalUnit;
        TextView updatedDate;
        ImageView imageGraph;
        LinearLayout otherLayout;
        LinearLayout remeasureLayout;
        ImageView vitalImage;
        ImageView vitalSave;
        ImageView vitalCancel;

        public ViewHolder(View itemView) {
            super(itemView);
            vitalName = itemView.findViewById(R.id.vitalName);
            vitalValue = itemView.findViewById(R.id.tv_vital_value);
            vitalUnit = itemView.findViewById(R.id.tv_unit);
            updatedDate = itemView.findViewById(R.id.tv_value_last_updated);
            imageGraph = itemView.findViewById(R.id.img_graph);
            otherLayout = itemView.findViewById(R.id.ll_weight_unit);
            remeasureLayout = itemView.findViewById(R.id.remeasure_layout);
            vitalImage = itemView.findViewById(R.id.vitalImage);
            vitalSave = itemView.findViewById(R.id.save);
            vitalCancel = itemView.findViewById(R.id.cancel);
        }
    }
    /**
     * Hides the keyboard when a value field loses focus
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange( View v, boolean hasFocus)
        {
            if(!hasFocus){
             hideKeyboard(v);
            }
        }
    };
    /**
     * Single-field save-or-edit switch that reads the current mode from the cancel icon: a visible
     * icon means the row is being edited. In that state an empty field does nothing, and
     * unparseable text shows a toast and keeps the row in edit mode. A value outside the range
     * also keeps the row editable after isValidate's toast. A valid value is stored as the
     * double's string form, so typing 72 stores "72.0", together with the current date.
     */
    private void toggleView(View view, EditText valueView, VitalsDataModel datamodel, ImageView saveIcon, ImageView cancelIcon) {
        if (cancelIcon.getVisibility() == View.VISIBLE) {
            if (valueView.getText().toString().length() > 0) {
                double validateValue = 0;
                try {
                    validateValue = Utils.convertLocaleStringToServerNumber(valueView.getText().toString());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.enter_valid_value), Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean isValidate = isValidate(validateValue, datamodel.getLowRange(), datamodel.getHighRange());
                if (isValidate) {
                    //Save mode
                    valueView.setFocusableInTouchMode(false);
                    valueView.setEnabled(false);
                    valueView.getBackground().clearColorFilter();
                    valueView.setTextColor(Utils.getColor(context, R.color.app_color));
                    cancelIcon.setVisibility(View.GONE);
                    saveIcon.setImageResource(R.drawable.vital_edit_icon);
                    datamodel.setValue(validateValue + "");
                    datamodel.setDate((DateUtils.getCurrentDateInServerFormat()));
                    // performClick runs the cancel listener bound in onBindViewHolder. That
                    // listener resets editIndex, clears the input filters and refills the field
                    // from the model, which now holds the new value.
                    cancelIcon.performClick();
                    // Runs after the cancel click, so the listener gets the updated model values
                    // while the row is already back in display mode.
                    listener.vitalCallback(datamodel.getVital(), datamodel.getValue(), datamodel.getUnit());
                }
            }
        } else {
            //Edit mode
            editIndex = RESET_POSITION;
            // The views are switched to edit styling directly here, while editIndex has just been
            // reset, so a rebind before the next tap redraws this row in display mode.
            cancelIcon.setVisibility(View.VISIBLE);
            saveIcon.setImageResource(R.drawable.vital_check);
            valueView.setFocusableInTouchMode(true);
            valueView.setText("");
            valueView.setEnabled(true);
            valueView.setTextColor(Utils.getColor(context, R.color.dark_gray));
            valueView.getBackground().setColorFilter(Utils.getColor(context, R.color.dark_gray), PorterDuff.Mode.SRC_IN);
            // shows the keyboard for the value field
            showKeyboard(context, valueView);
        }
    }

    /**
     * Two-field version for blood pressure. Both fields must hold text, or a toast asks for a
     * valid value, and either field failing to parse shows the same toast and returns. A valid
     * reading is stored as doubles joined by "/", so 120 and 80 become "120.0/80.0", while the
     * listener gets the locally formatted pair.
     */
    private void toggleView(View view, EditText systolicValue, EditText distolicValue, VitalsDataModel datamodel,
                            ImageView saveIcon, ImageView cancelIcon) {
        if (cancelIcon.getVisibility() == View.VISIBLE) {
            if (systolicValue.getText().toString().length() > 0 && distolicValue.getText().toString().length() > 0) {
                double systolic;
                double diastolic;
                try {
                    systolic = Utils.convertLocaleStringToServerNumber(systolicValue.getText().toString());
                    diastolic = Utils.convertLocaleStringToServerNumber(distolicValue.getText().toString());
                } catch (NumberFormatException ex) {
                    Toast.makeText(context, context.getString(R.string.enter_valid_value), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(systolicValue.getText().toString()) && !TextUtils.isEmpty(distolicValue.getText().toString())) {
                        // The parsed doubles are turned back into strings for isBPValidate, which
                        // parses them again.
                        boolean isValidate = isBPValidate(systolic + "", diastolic + "", datamodel);
                        if (isValidate) {
                            //Save mode
                            systolicValue.setFocusableInTouchMode(false);
                            distolicValue.setFocusableInTouchMode(false);
                            systolicValue.setEnabled(false);
                            distolicValue.setEnabled(false);
                            systolicValue.getBackground().clearColorFilter();
                            distolicValue.getBackground().clearColorFilter();
                            systolicValue.setTextColor(Utils.getColor(context, R.color.app_color));
                            distolicValue.setTextColor(Utils.getColor(context, R.color.app_color));
                            cancelIcon.setVisibility(View.GONE);
                            saveIcon.setImageResource(R.drawable.vital_edit_icon);
                            datamodel.setValue(systolic + "/" + diastolic);
                            datamodel.setDate((DateUtils.getCurrentDateInServerFormat()));
                            // The cancel listener refills both fields from the model's new value.
                            cancelIcon.performClick();
                            // The value sent to the listener is rebuilt with
                            // Utils.localNumberFormat rather than read from the model, so it
                            // follows the display number format.
                            listener.vitalCallback(datamodel.getVital(), Utils.localNumberFormat(systolic + "") + "/" + Utils.localNumberFormat(diastolic + ""), datamodel.getUnit());
                        }
                } else {
                    Toast.makeText(context, context.getString(com.prineVio.ichframework.R.string.enter_valid_value), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.enter_valid_value), Toast.LENGTH_SHORT).show();
            }
        } else {
            //Edit mode
            editIndex = RESET_POSITION;
            // As in the single-field version, editIndex is cleared while the views get edit
            // styling directly; focus and the keyboard go to the systolic field first.
            cancelIcon.setVisibility(View.VISIBLE);
            saveIcon.setImageResource(R.drawable.vital_check);
            systolicValue.setFocusableInTouchMode(true);
            distolicValue.setFocusableInTouchMode(true);
            systolicValue.setEnabled(true);
            distolicValue.setEnabled(true);
            systolicValue.setText("");
            distolicValue.setText("");
            systolicValue.setTextColor(Utils.getColor(context, R.color.dark_gray));
            distolicValue.setTextColor(Utils.getColor(context, R.color.dark_gray));
            systolicValue.getBackground().setColorFilter(Utils.getColor(context, R.color.dark_gray), PorterDuff.Mode.SRC_IN);
            distolicValue.getBackground().setColorFilter(Utils.getColor(context, R.color.dark_gray), PorterDuff.Mode.SRC_IN);
            // shows the keyboard for the systolic field
            showKeyboard(context, systolicValue);
        }
    }

    /**
     * Inclusive range check: both bounds first pass through Utils.convertToSingleFraction, and a
     * value equal to either converted bound counts as valid. For example, with converted bounds
     * 35.0 and 42.0, 42.0 passes and 42.1 fails, and the failure toast shows the converted bounds.
     */
    private boolean isValidate(double value, double lowRange, double highRange) {
        lowRange = Utils.convertToSingleFraction(lowRange);
        highRange = Utils.convertToSingleFraction(highRange);
        boolean isValid = false;
        if (value <= highRange && value >= lowRange) isValid = true;
        else
            Toast.makeText(context, context.getString(R.string.please_enter_valid_input_range) + " " + lowRange + "-" + highRange, Toast.LENGTH_SHORT).show();
        return isValid;
    }

    /**
     * Checks systolic against its range first and checks diastolic only when systolic passes; all
     * bounds are inclusive. Either failure shows the same toast listing both ranges. For example,
     * with ranges 90-180 and 60-120, 120/80 passes, while 200/80 and 120/50 both show the toast.
     * Unlike isValidate, it uses the bounds as the model returns them.
     */
    private boolean isBPValidate(String systolic, String distolic, VitalsDataModel datamodel) {
        boolean isValid = false;
        double systolicValue = Double.parseDouble(systolic);
        double distolicValue = Double.parseDouble(distolic);
        if (systolicValue >= datamodel.getSystolicLowRange() &&
                systolicValue <= datamodel.getSystolicHighRange()) {
            if (distolicValue >= datamodel.getDiastolicLowRange() &&
                    distolicValue <= datamodel.getDiastolicHighRange()) {
                isValid = true;
            } else {
                Toast.makeText(context, context.getString(com.prineVio.ichframework.R.string.vital_add_validation_text) + " ("
                        + datamodel.getSystolicLowRange() + " - " +
                        datamodel.getSystolicHighRange() + ") / (" +
                        datamodel.getDiastolicLowRange() + " - " +
                        datamodel.getDiastolicHighRange() + ")", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, context.getString(com.prineVio.ichframework.R.string.vital_add_validation_text) + " ("
                    + datamodel.getSystolicLowRange() + " - " +
                    datamodel.getSystolicHighRange() + ") / (" +
                    datamodel.getDiastolicLowRange() + " - " +
                    datamodel.getDiastolicHighRange() + ")", Toast.LENGTH_LONG).show();
        }
        return isValid;
    }

    /**
     * A null view is ignored; otherwise the keyboard attached to the view's window is hidden with
     * no flags.
     */
    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /*
     * Shows the soft keyboard after a short delay, focuses the given EditText
     * and moves the cursor to the end of its text.
     */
    public static void showKeyboard(final Context context, final View view) {
        // Makes the view focusable before the delayed task asks for focus.
        view.setFocusable(true);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput switches the keyboard's current state rather than forcing it
                // open.
                keyboard.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                view.requestFocus();
                // The cast on the next line requires the view to be an EditText; any other view
                // throws ClassCastException.
                view.performClick();
                ((EditText) view).setSelection(((EditText) view).length());
            }
        }, 200);
    }
}
