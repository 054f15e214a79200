/*
 * A header fragment that binds its views when its layout is inflated. Modules then set the icon,
 * an optional title and the text colour, and register the HeaderMenuActions that the info button's
 * clicks go to. setHeader ignores calls made before onCreateView, so a header set that early is
 * not shown later.
 */
package com.prineVio.ichframework.navigation.header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

/**
 * The home screen's header: the module's icon, title and colour, and its module-info button.
 */
public class AppHeader extends Fragment {

    private HeaderMenuActions listener;
    private ImageView icon;
    private TextView title;
    private ImageView info;
    private View root;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.app_header, container, false);
        icon = root.findViewById(R.id.headerIcon);
        title = root.findViewById(R.id.headerTitle);
        info = root.findViewById(R.id.headerInfo);
        // The listener is read at click time, so a later setListener or initHeader redirects
        // clicks without rebinding. With no listener set, the click does nothing.
        info.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHeaderInfoSelected(v);
            }
        });
        return root;
    }

    public void setListener(HeaderMenuActions listener) {
        this.listener = listener;
    }

    /** Icon and colour (a colour resource) of the module, which answers the header's controls. */
    public void initHeader(int iconRes, HeaderMenuActions action, int colorRes) {
        // requireContext throws when the fragment is not attached. The colour resource is resolved
        // to a colour value first, and the null title keeps the current text.
        setHeader(iconRes, null, ContextCompat.getColor(requireContext(), colorRes));
        listener = action;
    }

    /** Icon, title (null keeps the current one) and colour (a colour value). */
    public void setHeader(int iconRes, String text, int color) {
        if (root == null) {
            return;
        }
        icon.setImageResource(iconRes);
        if (text != null) {
            title.setText(text);
        }
        title.setTextColor(color);
    }
}
