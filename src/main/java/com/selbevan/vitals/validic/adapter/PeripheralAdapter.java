/*
 * Shows a list of peripherals and passes a tapped one to a weakly held listener. Each row shows
 * the manufacturer, the model, a remote image and a badge for the connection type. setPeripherals
 * replaces the whole list and redraws it. Each bind fills a recycled holder and attaches a click
 * handler bound to that row's peripheral.
 */
package com.selbevan.vitals.validic.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.PatientApp.R;
import com.validic.mobile.Peripheral;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for RecyclerView displaying the list of Peripherals
 */
public class PeripheralAdapter extends RecyclerView.Adapter<PeripheralAdapter.PeripheralHolder> {

    public enum ViewTypes {
        PERIPHERAL
    }

    private final LayoutInflater inflater;
    private Context ctx;
    private final List<Peripheral> items = new ArrayList<>();
    private final SparseIntArray sectionHeaderLocations = new SparseIntArray();

    /**
     * Held weakly, so the caller must keep its own reference; after the listener is collected,
     * taps are ignored.
     */
    private WeakReference<PeripheralAdapter.OnClickListener> wOnClickListener = new WeakReference<>(null);

    public interface OnClickListener {
        void onClick(Peripheral peripheral);
    }

    public void setOnClickListener(PeripheralAdapter.OnClickListener onClickListener) {
        wOnClickListener = new WeakReference<>(onClickListener);
    }

    public PeripheralAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.ctx = context;
    }

    /**
     * The argument must be non-null, since ArrayList.addAll throws NullPointerException on null;
     * the old items are dropped before the new ones are copied in.
     */
    public void setPeripherals(List<Peripheral> peripherals) {
        items.clear();
        sectionHeaderLocations.clear();
        items.addAll(peripherals);
        notifyDataSetChanged();
    }

    @Override
    public PeripheralAdapter.PeripheralHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PeripheralAdapter.PeripheralHolder(inflater.inflate(R.layout.validic_adapter_select_peripheral, parent, false));
    }

    @Override
    public void onBindViewHolder(PeripheralAdapter.PeripheralHolder holder, int position) {
        final Peripheral peripheral = items.get(position);
        holder.manufactorName.setText(peripheral.getManufacturer());
        // The model line is the localized label, a space, then the model, so label L and model M
        // show as "L M".
        holder.deviceModel.setText(ctx.getResources().getString(R.string.str_model_validic) + " " + peripheral.getModel());
        // Made visible first because a recycled holder may still be GONE from a row with another
        // connection type.
        holder.bleIcon.setVisibility(View.VISIBLE);
        if(peripheral.getConnectionType() == Peripheral.ConnectionType.BT){
            holder.bleIcon.setImageResource(R.drawable.validic_ic_bluetooth_badge);
        } else if(peripheral.getConnectionType() == Peripheral.ConnectionType.OCR){
            holder.bleIcon.setImageResource(R.drawable.validic_vital_snap);
        } else{
            holder.bleIcon.setVisibility(View.GONE);
        }

        // Loads the peripheral's image URL into the icon through the shared Utils loader.
        Utils.setImageWithoutDefault(Utils.ImageLoader(ctx), holder.icon, peripheral.getImageUrl());
        // Reset on each bind so a recycled row reports the peripheral it now shows, not the one it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PeripheralAdapter.OnClickListener onClickListener = wOnClickListener.get();
                if (onClickListener != null) {
                    onClickListener.onClick(peripheral);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Holds the four views, looked up once per inflated row, so binding needs no further view
     * searches.
     */
    public static class PeripheralHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        final ImageView bleIcon;
        public final TextView manufactorName;
        public final TextView deviceModel;

        PeripheralHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.adapter_select_peripheral_icon);
            bleIcon = itemView.findViewById(R.id.adapter_select_peripheral_ble_icon);
            manufactorName = itemView.findViewById(R.id.adapter_select_peripheral_text);
            deviceModel = itemView.findViewById(R.id.adapter_select_peripheral_text2);
        }
    }
}
