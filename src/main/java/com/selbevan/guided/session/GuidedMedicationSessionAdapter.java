/*
 * Shows HTMedication entries in a RecyclerView, one row each. Each bind builds a title of name,
 * popup text and time, colors everything after the localized "at" word, hides the status icon for
 * pending doses, and picks a three-layer pill image from the form key, route and form through
 * MyMedicationPillImageNew. The top and bottom layers are then tinted with the medication's
 * colors, capsules using the second color on the bottom half and a faded main image.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.calendar.model.MediaInfoModel;
import com.prineVio.ichframework.medication.MyMedicationPillImageNew;
import com.prineVio.ichframework.ui.font.CustomTextView;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.HTMedication;

import java.util.ArrayList;

public class GuidedMedicationSessionAdapter extends RecyclerView.Adapter {
	/**
	 * Held by reference, not copied; a null list shows as empty.
	 */
	ArrayList<HTMedication> pillboxDetailModelArrayList;
	Context mContext;
	/**
	 * Overwritten on every bind with the row being bound.
	 */
	HTMedication model;
	ArrayList<MediaInfoModel> list = null;
	ArrayList<String> typeList = null;
	

	public GuidedMedicationSessionAdapter(Context mContext,
			ArrayList<HTMedication> pillBoxArray) {
		this.mContext = mContext;
		this.pillboxDetailModelArrayList = pillBoxArray;
		

	}

	@Override
	public int getItemCount() {
		if (pillboxDetailModelArrayList != null
				&& pillboxDetailModelArrayList.size() > 0) {
			return pillboxDetailModelArrayList.size();
		} else {
			return 0;
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View myView = LayoutInflater
				.from(parent.getContext()).inflate(
						R.layout.guided_medication_session_item, parent,
						false);
		return new ViewHolder(myView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder ViewHolder,
			final int position) {
		final ViewHolder holder = ((ViewHolder) ViewHolder);
		model = pillboxDetailModelArrayList.get(position);

		DateUtils.getMediumDateFormat(model.getTime());

		// medHrMin is the time text placed at the end of the title.
		String medHrMin = DateUtils.getTimeStringFromServerFormat(model.getTime());
			    final String medPopupTxt = model.getPopupText() + " "
				+ mContext.getResources().getString(R.string.guided_at) + " "
				+ medHrMin;
		String myTitle = model.getName() + " " + medPopupTxt;
		String mutableValue = " "
				+ mContext.getResources().getString(R.string.guided_at);
		// If guided_at is "at", a title "Aspirin 1 tablet at 08:00" with mutableValue " at" colors
		// " 08:00" in black_33, the span starting right after the first " at".
		setColorSpan(holder.medicationTextPill, myTitle, mutableValue,
				mContext.getResources().getColor(R.color.black_33));
		String state = model.getStatus();
		// Made visible first because a recycled row may still be invisible from a pending item
		// bound earlier.
		holder.pillStatusIcon.setVisibility(View.VISIBLE);
		if (state.equalsIgnoreCase("Pending")) {
			holder.pillStatusIcon.setVisibility(View.INVISIBLE);
		} else if (state.equalsIgnoreCase("Taken")) {
		} else if (state.equalsIgnoreCase("Missed")) {
		}
		String medFormKey = model.getFormKey();
		String form = model.getForm();
		String route = model.getRoute();
		// Without a form key, fall back to the form, then to "Other"
		if (medFormKey == null) {
			if (form == null) {
				medFormKey = "Other";
			} else {
				medFormKey = form;
			}
		}
		new MyMedicationPillImageNew();
		if(medFormKey == null) {
			medFormKey = "";
		}
		 // setImage fills static image ids on MyMedicationPillImageNew, which the next three lines
		 // read, so they must follow it directly.
		 MyMedicationPillImageNew.setImage(medFormKey, route, form, mContext);
		holder.pillmedicationImage.setImageResource(MyMedicationPillImageNew.mainImageId);
		holder.pillmedicationImageTop.setImageResource(MyMedicationPillImageNew.topImageId);
		holder.pillmedicationImageBottom.setImageResource(MyMedicationPillImageNew.bottomImageId);
		
		if (Utils.checkString(model.getColor1())) {
			Utils.changeImageColor(model.getColor1(), holder.pillmedicationImageTop);
		}

		// Reset because a recycled row may still carry a capsule's 0.4 alpha.
		holder.pillmedicationImage.setAlpha(1f);
		if (medFormKey.equalsIgnoreCase("Capsule")) {
			holder.pillmedicationImage.setAlpha(0.4f);
			if (Utils.checkString(model.getColor2())) {
				Utils.changeImageColor(model.getColor2(), holder.pillmedicationImageBottom);
			}
		} else {
			if (Utils.checkString(model.getColor1())) {
				Utils.changeImageColor(model.getColor1(), holder.pillmedicationImageBottom);
			}
		}
		
	}

	private void setColorSpan(TextView textseting, String title,
			String mutabletext, int color) {
		Spannable spanRange = new SpannableString(title);

		// mutabletext must occur in title; the span runs from just after its first occurrence to
		// the end.
		int firstWordEndIndex = title.indexOf(mutabletext);

		spanRange.setSpan(new ForegroundColorSpan(color), firstWordEndIndex
				+ mutabletext.length(), title.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textseting.setText(spanRange);
	}

	/**
	 * Looks up the row's views once so each bind only sets their content.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private CustomTextView medicationPillPopupText;
		private ImageView pillmedicationImageTop,
				pillmedicationImageBottom, pillmedicationImage,
				pillStatusIcon;
		CustomTextView medicationTextPill;

		public ViewHolder(View view) {
			super(view);
			medicationTextPill = (CustomTextView) view
					.findViewById(R.id.medicationTextPill);
			medicationPillPopupText = (CustomTextView) view
					.findViewById(R.id.medicationPillPopupText);
			pillmedicationImageTop = (ImageView) view
					.findViewById(R.id.pillmedicationImageTop);
			pillmedicationImageBottom = (ImageView) view
					.findViewById(R.id.pillmedicationImageBottom);
			pillmedicationImage = (ImageView) view
					.findViewById(R.id.pillmedicationImage);
			pillStatusIcon = (ImageView) view.findViewById(R.id.statusIcon);

		}
	}
}
