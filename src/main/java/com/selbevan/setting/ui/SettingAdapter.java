/*
 * ListView adapter that shows one text row for each string in settingList, reusing rows through a
 * ViewHolder stored in each row's tag. On tablets it highlights the row at selectedPos, which is
 * NOT_SELECTED when no row is chosen. setSelection toggles that position. getItem and getItemId
 * return null and 0, so click handlers work from the position alone.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.font.CustomFontTextView;
import com.selbevan.PatientApp.R;

public class SettingAdapter extends BaseAdapter {
    /**
     * Sentinel for "no row highlighted"; no list position can be -1.
     */
    public static final int NOT_SELECTED = -1;
    String[] settingList;
    LayoutInflater inflater;
    ViewHolder viewHolder;
    Context context;
    private int selectedPos = NOT_SELECTED;

    public SettingAdapter(Context ctx, String[] settingList) {
        this.settingList = settingList;
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return settingList.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is inflated only when no recycled view is given; otherwise its holder is read back
        // from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.setting_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.settingTv = (CustomFontTextView) view.findViewById(R.id.dname);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Colors are set only on tablets; on phones rows keep the colors from their layout.
        if (Utils.isTablet(context)) {
            // The selected row gets an app_color background with white text. Every other row is
            // reset to white with black text, so a recycled row does not carry over an old
            // highlight.
            if (i == selectedPos) {
                view.setBackgroundColor(context.getResources().getColor(R.color.app_color));
                viewHolder.settingTv.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.settingTv.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        viewHolder.settingTv.setText(settingList[i]);
        return view;
    }

    /**
     * selectedPos is kept, so after the swap it may point at a different entry or past the end of
     * the new array.
     */
    public void updateList(String[] list) {
        settingList = list;
        notifyDataSetChanged();
    }

    public void setSelection(int pos) {
        // Choosing the already selected position clears it: setSelection(2) twice leaves
        // selectedPos at 2 and then at -1.
        if (selectedPos == pos) {
            selectedPos = NOT_SELECTED;
        } else {
            selectedPos = pos;
        }
        notifyDataSetChanged();
    }


    class ViewHolder {
        CustomFontTextView settingTv;
    }
}
