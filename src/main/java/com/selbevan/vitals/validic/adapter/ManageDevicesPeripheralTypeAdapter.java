/*
 * Lists the six OCR-supported peripheral types as one selectable list and reports a tapped type to
 * a weakly held listener. selectedPos tracks the single selected row, and each tap redraws the old
 * and the new row. On tablets the selection is also drawn as a background color, and the first
 * type is reported once without a tap. setPastPeripherals stores a copy of a device list and
 * triggers a full redraw.
 */
package com.selbevan.vitals.validic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.PatientApp.R;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.validic.mobile.Peripheral;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Enables user to select peripheral type
 *
 */
public class ManageDevicesPeripheralTypeAdapter extends RecyclerView.Adapter<ManageDevicesPeripheralTypeAdapter.TypeViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Row 0 starts out selected, which matches the type reported automatically on tablets.
     */
    private int selectedPos=0;
    boolean isFirstTimeCalled = true;
    /**
     * Fixed row order: a row's position indexes straight into this array, and entry 0 is the type
     * the tablet auto-selection reports.
     */
    private PeripheralType[] ocrSupportedPeripheral = new PeripheralType[]{PeripheralType.BLOOD_PRESSURE_MONITOR, PeripheralType.GLUCOSE_METER, PeripheralType.HEART_RATE_MONITOR, PeripheralType.PULSE_OXIMETER, PeripheralType.THERMOMETER, PeripheralType.WEIGHT_SCALE};
    private final List<Peripheral> pastPeripherals = new ArrayList<>();
    /**
     * Held weakly, so the caller must keep its own reference to the listener; once it is
     * collected, taps and the tablet auto-selection do nothing.
     */
    private WeakReference<OnClickListener> wOnClickListener = new WeakReference<>(null);
    Context context;

    public interface OnClickListener {
        void onClick(PeripheralType peripheralType);
        void onClick(Peripheral peripheral);
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        wOnClickListener = new WeakReference<>(onClickListener);
    }

    public ManageDevicesPeripheralTypeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ManageDevicesPeripheralTypeAdapter.TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ManageDevicesPeripheralTypeAdapter.TypeViewHolder(inflater.inflate(R.layout.validic_adapter_select_peripheral_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ManageDevicesPeripheralTypeAdapter.TypeViewHolder holder, final int position) {
        // Set on every bind because holders are recycled and would otherwise keep another row's
        // selected state and background.
        holder.itemView.setSelected(selectedPos == position);
        if(Utils.isTablet(context)) {
            holder.itemView.setBackgroundColor(selectedPos == position ?context.getResources().getColor(R.color.black_F2) : Color.TRANSPARENT);
        }
        final PeripheralType type =  ocrSupportedPeripheral[position];
        // The plural is formed by appending "s" to the localized name, so "Thermometer" shows as
        // "Thermometers".
        String name = holder.text.getContext().getResources().getString(type.nameResourceID) + "s";
        holder.text.setText(name);
        holder.icon.setImageResource(type.iconResourceID);

        // on tablets the first type is selected automatically on first bind
        if( Utils.isTablet(context) && isFirstTimeCalled){
            // The flag is cleared whether or not a listener is present, so a listener registered
            // after the first bind never receives this call. It fires on whichever row is bound
            // first, but always reports entry 0.
            isFirstTimeCalled = false;
            final OnClickListener onClickListener = wOnClickListener.get();
            PeripheralType temp = ocrSupportedPeripheral[0];
            if (onClickListener != null) {
                onClickListener.onClick(temp);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OnClickListener onClickListener = wOnClickListener.get();
                if (onClickListener != null) {
                    onClickListener.onClick(type);
                }

                // Notifying the old position and then the new one rebinds both rows so the
                // highlight moves; the position captured at bind time becomes the selection.
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return ViewType.TYPE.ordinal();
    }

    @Override
    public int getItemCount() {
        return ocrSupportedPeripheral.length;
    }

    /**
     * Copies the list so later changes by the caller do not reach the adapter; null leaves it
     * empty.
     */
    public void setPastPeripherals(List<Peripheral> pastPeripherals) {
        this.pastPeripherals.clear();
        if (pastPeripherals != null) {
            this.pastPeripherals.addAll(pastPeripherals);
        }
        notifyDataSetChanged();
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView text;

        public TypeViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.adapter_select_peripheral_type_icon);
            text = itemView.findViewById(R.id.adapter_select_peripheral_type_text);
        }
    }

    enum ViewType {
        TYPE,
    }
}
