/*
 * Lists peripheral choices in one of two layouts. With no past peripherals it shows only the six
 * OCR-supported types; otherwise it shows a header, the past devices, a second header, then the
 * six types. getItemViewType decides each row's kind from its position alone. toDeviceIndex and
 * toPeripheralTypeIndex turn a position back into an index into pastPeripherals or
 * ocrSupportedPeripheral. Taps on device rows and type rows go to the two overloads of a weakly
 * held listener. setPastPeripherals switches between the layouts by replacing the device list and
 * redrawing everything.
 */
package com.selbevan.vitals.validic.adapter;

import android.content.Context;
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
public class PeripheralTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private Context ctx;
    private PeripheralType[] ocrSupportedPeripheral = new PeripheralType[]{PeripheralType.BLOOD_PRESSURE_MONITOR, PeripheralType.GLUCOSE_METER, PeripheralType.HEART_RATE_MONITOR, PeripheralType.PULSE_OXIMETER, PeripheralType.THERMOMETER, PeripheralType.WEIGHT_SCALE};
    private final List<Peripheral> pastPeripherals = new ArrayList<>();
    private WeakReference<OnClickListener> wOnClickListener = new WeakReference<>(null);


    public interface OnClickListener {
        void onClick(PeripheralType peripheralType);
        void onClick(Peripheral peripheral);
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        wOnClickListener = new WeakReference<>(onClickListener);
    }

    public PeripheralTypeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.ctx = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type ids are the ViewType ordinals returned by getItemViewType, so values() maps
        // them back, and each of the three kinds inflates its own layout.
        ViewType vt = ViewType.values()[viewType];
        switch (vt) {
            case HEADER: {
                return new PeripheralTypeAdapter.HeaderViewHolder(inflater.inflate(R.layout.validic_adapter_select_peripheral_type_header, parent, false));
            }
            case DEVICE: {
                return new PeripheralTypeAdapter.DeviceViewHolder(inflater.inflate(R.layout.validic_adapter_select_peripheral_type_device, parent, false));
            }
            case TYPE: {
                return new PeripheralTypeAdapter.TypeViewHolder(inflater.inflate(R.layout.validic_adapter_select_peripheral_type, parent, false));
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewType vt = ViewType.values()[getItemViewType(position)];
        switch (vt) {
            case HEADER: {
                final HeaderViewHolder textHolder = (HeaderViewHolder) holder;
                // Only two positions are headers: 0 gets the recent-devices text, and N+1, after N
                // devices, gets the all-devices text.
                textHolder.text.setText(position == 0 ? R.string.recent_devices : R.string.all_devices);

                break;
            }
            case DEVICE: {
                final DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
                // Device rows start at position 1, after the first header, so position 1 reads
                // pastPeripherals[0].
                final Peripheral peripheral = pastPeripherals.get(toDeviceIndex(position));
                Utils.setImageWithoutDefault(Utils.ImageLoader(ctx), deviceHolder.icon, peripheral.getImageUrl());
                deviceHolder.model.setText(peripheral.getModel());
                // Shows the peripheral's type string as given, with no plural or case change.
                deviceHolder.classification.setText(peripheral.getPeripheralType());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final OnClickListener onClickListener = wOnClickListener.get();
                        if (onClickListener != null) {
                            onClickListener.onClick(peripheral);
                        }
                    }
                });
                break;
            }
            case TYPE: {
                final TypeViewHolder typeHolder = (TypeViewHolder) holder;
                // With N=2 past devices, positions 4 to 9 map to indexes 0 to 5.
                final PeripheralType type =  ocrSupportedPeripheral[toPeripheralTypeIndex(position)];
                String name = typeHolder.text.getContext().getResources().getString(type.nameResourceID) + "s";
                typeHolder.text.setText(name);
                typeHolder.icon.setImageResource(type.iconResourceID);

                // Type taps go to the PeripheralType overload, and device taps go to the
                // Peripheral overload.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final OnClickListener onClickListener = wOnClickListener.get();
                        if (onClickListener != null) {
                            onClickListener.onClick(type);
                        }
                    }
                });
            }
        }
    }

    // with past peripherals: header, devices, header, types; otherwise only types
    @Override
    public int getItemViewType(int position) {
        // Worked example with N=2 past devices: 0 is a header, 1 and 2 are devices, 3 (N+1) is a
        // header, and 4 to 9 are types. The header test must come before the device range check,
        // because position 0 also satisfies position <= N.
        if (pastPeripherals.isEmpty()) {
            return ViewType.TYPE.ordinal();
        }
        if (position == 0 || position == pastPeripherals.size() + 1) {
            return ViewType.HEADER.ordinal();
        }
        if (position <= pastPeripherals.size()) {
            return ViewType.DEVICE.ordinal();
        }
        return ViewType.TYPE.ordinal();
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the headers: N=2 gives 2+6+2=10 rows, and with no past devices there
        // are just 6.
        return pastPeripherals.isEmpty() ? ocrSupportedPeripheral.length : pastPeripherals.size() + ocrSupportedPeripheral.length + 2;
    }

    /**
     * A null list counts as empty, which selects the types-only layout. The list is copied, so
     * changes by the caller cannot shift positions.
     */
    public void setPastPeripherals(List<Peripheral> pastPeripherals) {
        this.pastPeripherals.clear();
        if (pastPeripherals != null) {
            this.pastPeripherals.addAll(pastPeripherals);
        }
        notifyDataSetChanged();
    }

    int toPeripheralTypeIndex(int postion) {
        // Subtracts the devices and both headers, so with N=2, position 4 becomes 0. Without past
        // devices, positions map straight through.
        return pastPeripherals.isEmpty() ? postion : postion - (pastPeripherals.size() + 2);
    }

    int toDeviceIndex(int position) {
        return position - 1;
    }

    /**
     * The ordinals serve as view type ids and are converted back with values() in
     * onCreateViewHolder and onBindViewHolder.
     */
    enum ViewType {
        HEADER,
        DEVICE,
        TYPE,
    }

    static class TypeViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView text;

        public TypeViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.adapter_select_peripheral_type_icon);
            text = itemView.findViewById(R.id.adapter_select_peripheral_type_text);
        }
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView model;
        public final TextView classification;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.adapter_select_peripheral_type_device_image);
            model = itemView.findViewById(R.id.adapter_select_peripheral_type_device_model);
            classification = itemView.findViewById(R.id.adapter_select_peripheral_type_device_classification);
        }


    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final TextView text;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            // The header layout's root view must itself be a TextView, or this cast throws
            // ClassCastException.
            text = (TextView)itemView;
        }
    }
}
