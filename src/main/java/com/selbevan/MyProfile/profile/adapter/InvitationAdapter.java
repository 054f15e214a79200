/*
 * Adapter over a caller-owned list of received invitations. Each row shows the sender's first and
 * last name and user name. Its two buttons report the invitation id, the choice and the row
 * position through one InvitationInterface method.
 */
package com.selbevan.MyProfile.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbevan.MyProfile.profile.fragmentinterface.InvitationInterface;
import com.selbevan.MyProfile.profile.model.Invitations;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;

/**
 * Rows of invitations (who sent it) with accept and decline controls.
 */
public class InvitationAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Invitations> invitations;
    private final InvitationInterface listener;

    public InvitationAdapter(Context context, ArrayList<Invitations> invitations, InvitationInterface listener) {
        this.context = context;
        this.invitations = invitations;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return invitations.size();
    }

    @Override
    public Object getItem(int position) {
        return invitations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both button labels are written on every bind, because mp_request_row also serves the
        // pending-request rows with other labels.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mp_request_row, parent, false);
        Invitations invitation = invitations.get(position);
        ((TextView) row.findViewById(R.id.tv_name)).setText(invitation.getFirstName() + " " + invitation.getLastName());
        ((TextView) row.findViewById(R.id.tv_detail)).setText(invitation.getUserName());
        ((TextView) row.findViewById(R.id.confirmButton)).setText(R.string.accept);
        ((TextView) row.findViewById(R.id.rejectButton)).setText(R.string.decline);
        // confirmButton passes true and rejectButton passes false. The captured position is passed
        // so the listener can locate the row that was answered.
        row.findViewById(R.id.confirmButton).setOnClickListener(v -> listener.onActionListener(invitation.getId(), true, position));
        row.findViewById(R.id.rejectButton).setOnClickListener(v -> listener.onActionListener(invitation.getId(), false, position));
        return row;
    }
}
