/*
 * Expandable adapter over a list of group titles and a map from each title to that group's
 * requests, both owned by the caller. Each group row is a plain title. Each child row shows a name
 * and the invitation text, and its two buttons pass the group title and caregiver id to the
 * listener. The confirm label depends on group position, so the received group must come first in
 * groups.
 */
package com.selbevan.MyProfile.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selbevan.MyProfile.profile.fragmentinterface.PendingRequestInterface;
import com.selbevan.MyProfile.profile.model.Caretaker;
import com.selbevan.PatientApp.R;

import java.util.List;
import java.util.Map;

/**
 * The pending requests by group (requests received first, then invites sent), each row with a
 * confirm control (accept a received request, resend a sent invite) and a remove control.
 */
public class PendingRequestExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> groups;
    private final Map<String, List<Caretaker>> requests;
    private final PendingRequestInterface listener;

    public PendingRequestExpandableListAdapter(Context context, List<String> groups,
                                               Map<String, List<Caretaker>> requests, PendingRequestInterface listener) {
        this.context = context;
        this.groups = groups;
        this.requests = requests;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int group) {
        List<Caretaker> rows = requests.get(groups.get(group));
        // A title with no map entry counts as an empty group instead of failing.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getGroup(int group) {
        return groups.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        // Unlike getChildrenCount, this does not check for a missing map entry. It relies on being
        // asked only for indices that the count allowed.
        return requests.get(groups.get(group)).get(child);
    }

    @Override
    public long getGroupId(int group) {
        // Group and child ids are plain positions, and hasStableIds returns false, so the list
        // does not keep them across data changes.
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        // The group view is the TextView root of the platform's simple item layout, so the cast
        // also holds for recycled views.
        TextView title = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        title.setText(groups.get(group));
        return title;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mp_request_row, parent, false);
        // The listener receives the title, not the index, so it tells the groups apart by their
        // text.
        String title = groups.get(group);
        Caretaker request = (Caretaker) getChild(group, child);
        ((TextView) row.findViewById(R.id.tv_name)).setText(request.getName());
        ((TextView) row.findViewById(R.id.tv_detail)).setText(request.getInvitations());
        ((TextView) row.findViewById(R.id.confirmButton)).setText(group == 0 ? R.string.accept : R.string.mp_resend);
        ((TextView) row.findViewById(R.id.rejectButton)).setText(R.string.mp_remove);
        row.findViewById(R.id.confirmButton).setOnClickListener(v -> listener.confirmButtonClickListener(title, request.getCaregiverId()));
        row.findViewById(R.id.rejectButton).setOnClickListener(v -> listener.rejectButtonClickListener(title, request.getCaregiverId()));
        return row;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        // Children report true so the list delivers clicks on them.
        return true;
    }
}
