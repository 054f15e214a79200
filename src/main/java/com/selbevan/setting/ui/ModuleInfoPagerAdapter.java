/*
 * ViewPager adapter for slides shown inside a Dialog, with one page per ModuleInfo entry. Each
 * page loads the entry's image, then makes it invisible. The page's close button dismisses the
 * dialog passed to the constructor. Pages are added in instantiateItem and removed in destroyItem.
 */
package com.selbevan.setting.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbevan.PatientApp.R;

import java.util.ArrayList;

public class ModuleInfoPagerAdapter extends PagerAdapter {

	ArrayList<ModuleInfo> moduleInfo;
	Context mContext;
	private LayoutInflater inflater;
	ModuleInfoPagerAdapter  adapter;
	ImageView introSliderCloseBtn;
	Dialog dialog;
	public ModuleInfoPagerAdapter(Context context, ArrayList<ModuleInfo> moduleInfo, Dialog dialog) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = this;
		this.moduleInfo = moduleInfo;
		this.mContext = context;
		this.dialog = dialog;


	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView((RelativeLayout) object);
	}

	@Override
	public int getCount() {

		return moduleInfo.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {

		View imageLayout = null;

		// The inflated root must be a RelativeLayout, because destroyItem casts the page object
		// back to that type.
		imageLayout = (RelativeLayout) inflater.inflate(R.layout.intro_slider_layout, null);
		ImageView moduleImage = (ImageView) imageLayout
				.findViewById(R.id.moduleimage);
		moduleImage.setImageResource(moduleInfo.get(position).getModuleImage());
		// INVISIBLE keeps the image's space in the layout while hiding it, unlike GONE.
		moduleImage.setVisibility(View.INVISIBLE);
		// This field is overwritten by every page. Each listener still closes the one shared
		// dialog.
		introSliderCloseBtn=(ImageView)imageLayout.findViewById(R.id.intro_slider_close_btn);
		introSliderCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		TextView moduleText = (TextView) imageLayout
				.findViewById(R.id.modulediscription);
		((ViewPager) view).addView(imageLayout);
		return imageLayout;

	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes the pager re-create every page on each notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

}
