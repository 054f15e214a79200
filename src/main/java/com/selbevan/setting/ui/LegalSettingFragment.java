/*
 * Settings screen that lists the disclaimers stored with the user's data. Tapping one opens a
 * DisclaimerDialog for it with only the accept button, labelled done, which closes the dialog.
 */
package com.selbevan.setting.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DividerItemDecoration;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Disclaimer;
import com.prineVio.ichframework.model.Disclaimers;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.ui.DisclaimerDialog;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;

public class LegalSettingFragment extends Fragment {

	private Context mContext;
	private RecyclerView recyclerView;
	private Disclaimers mDisclaimer;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.setting_legal_fragment, container, false);

		initView(view);
		return view;
	}

	private void initView(View view) {
		// The RecyclerView id comes from the framework's R class, not the app's.
		recyclerView = (RecyclerView) view.findViewById(com.prineVio.ichframework.R.id.recyclerView);

		// A fixed size lets the list skip re-measuring itself when item content changes.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext);
		recyclerView.addItemDecoration(itemDecoration);

		UserModel userModel = UserPreference.getUserData(mContext);
		// If the user data is missing, has no disclaimers, or has an empty list, no adapter is set
		// and the list stays blank.
		if (userModel != null && userModel.getDisclaimers() != null) {
			mDisclaimer = userModel.getDisclaimers();
			ArrayList<Disclaimer> disclaimers = mDisclaimer.getAllDiscalimers();

			if (disclaimers != null && disclaimers.size() > 0) {
				LegalListAdapter adapter = new LegalListAdapter(disclaimers, new LegalListAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(Disclaimer item) {
						showWebView(item);
					}
				});
				recyclerView.setAdapter(adapter);
			}
		}
	}

	private void showWebView(Disclaimer item) {
		// The reject callback does nothing because that button is hidden before the dialog is
		// shown.
		DisclaimerDialog dialog = new DisclaimerDialog(mContext, item, new DisclaimerDialog.OnDialogButtonClickListener() {
			@Override
			public void acceptButtonClick(Dialog d) {
				d.dismiss();
			}

			@Override
			public void rejectButtonClick(Dialog d) {
			}
		});
		dialog.hideRejectButton();
		// The accept button is relabelled with the app's done string and dismisses the dialog.
		dialog.setAcceptButtonTitle(getString(R.string.done));
		dialog.showDisclaimerDialog();
	}
}
