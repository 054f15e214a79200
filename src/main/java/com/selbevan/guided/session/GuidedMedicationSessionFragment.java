/*
 * Guided-session step that lists upcoming medications. The caller passes an HTMedicationStep to
 * setModel before the view exists; onCreateView inflates the layout and sets up the list, then
 * onViewCreated shows the medication count and attaches a new GuidedMedicationSessionAdapter.
 * Without a model the list stays empty.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.medication.model.PillboxDetailModel;
import com.prineVio.ichframework.navigation.header.BaseFragment;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.HTMedication;
import com.selbevan.guided.session.model.HTMedicationStep;

import java.util.ArrayList;

public class GuidedMedicationSessionFragment extends BaseFragment {
	public ArrayList<PillboxDetailModel> values;
	private HTMedicationStep model;
	TextView txtInfo;
	RecyclerView medication_recyclerListView;
	GuidedMedicationSessionAdapter recyclerViewAdapter;
	Context mContext;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.guided_medication_fragment, container,
				false);
		// Stored before getUIControl, which needs it for the layout manager.
		mContext = getActivity();
		getUIControl(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding waits until here so txtInfo and the RecyclerView from getUIControl already
		// exist.
		if (model != null) {
			bindPillboxData(model.getMedications());
		}

	}

	boolean getDeviceOrientation() {

		return Utils.isTablet(getActivity());
	}

	void getUIControl(View view) {
		txtInfo = (TextView) view.findViewById(R.id.txtInfo);
		medication_recyclerListView = view
				.findViewById(R.id.medication_recyclerListView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		medication_recyclerListView.setLayoutManager(layoutManager);
	}

	/**
	 * Colors and bolds the first case-insensitive match of mutabletext, bolds the text from
	 * middleword's length up to it in black_11, and puts the medication_main icon over the
	 * character before the match, so the match must not start at index 0. For "You have 2" with
	 * mutabletext "2" and middleword "You": match at 9, black_11 over 3 to 9, icon over the space
	 * at 8.
	 */
	private void setColorSpan(TextView textseting, String title,
			String mutabletext, int color, String middleword) {

		Spannable spanRange = new SpannableString(title);
		int firstIndex = title.toLowerCase().indexOf(mutabletext.toLowerCase());
		int fisrtEnd = middleword.length();
		spanRange.setSpan(new ForegroundColorSpan(color), firstIndex,
				mutabletext.length() + firstIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanRange.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, mutabletext.length()+firstIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
				
		spanRange.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.black_11)), fisrtEnd,
				firstIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanRange.setSpan(new StyleSpan(Typeface.BOLD), fisrtEnd, firstIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Drawable d = getResources().getDrawable(R.drawable.medication_main);
		if(Utils.isTablet(mContext)) {
			// Bounds are raw pixels: 48 square on tablets, 110 on phones, not scaled by density.
			d.setBounds(0,0, 48, 48);
		} else {
			d.setBounds(0,0, 110, 110);
		}
		
		spanRange.setSpan(new ImageSpan(d), firstIndex-1, firstIndex,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		textseting.setText(spanRange);
	}

	public void bindPillboxData(ArrayList<HTMedication> pillBoxArray) {
		// For three items this reads guided_you_have, then " 3 ", then guided_coming_up.
		String infoText = getActivity().getResources().getString(R.string.guided_you_have) + " " + pillBoxArray.size() +" "
				+ getActivity().getResources().getString(R.string.guided_coming_up);
		txtInfo.setText(infoText);
		
		// A new adapter replaces any earlier one on each call.
		recyclerViewAdapter = new GuidedMedicationSessionAdapter(
				mContext, pillBoxArray);

		medication_recyclerListView.setAdapter(recyclerViewAdapter);
	}

	public void setModel(HTMedicationStep model) {
		// Only stored; it takes effect in onViewCreated, so it must be set before the view is
		// created.
		this.model = model;
	}
}
