/*
 * ViewPager adapter that inflates one slider page for each ModuleInfo entry and adds it to the
 * pager. Each page only wires its close button, and does not read the entry's data. The close
 * button hides the pager container and both arrow images and shows the web layout. Those views are
 * passed in once by the constructor and shared by every page. Pages are added in instantiateItem
 * and removed in destroyItem.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbevan.PatientApp.R;

import java.util.ArrayList;

public class AboutModuleInfoPageAdapter extends PagerAdapter {

	ArrayList<ModuleInfo> moduleInfo;
	Context mContext;
	private LayoutInflater inflater;
	AboutModuleInfoPageAdapter  adapter;
	ImageView introSliderCloseBtn;
	Cursor returnCursor;
	LinearLayout weblayout,hidelayout;
	ImageView leftLayout,rightLayout;

	/**
	 * The first LinearLayout parameter becomes the layout to hide and the second becomes the
	 * layout to show, so callers must pass them in that order.
	 */
	public AboutModuleInfoPageAdapter(Context context, ArrayList<ModuleInfo> moduleInfo, LinearLayout layout, LinearLayout mlayout, ImageView mleftLayout, ImageView mrightLayout) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = this;
		this.moduleInfo = moduleInfo;
		this.mContext = context;
		this.hidelayout = layout;
		this.weblayout = mlayout;
		this.leftLayout = mleftLayout;
		this.rightLayout = mrightLayout;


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

		// The root is cast to RelativeLayout because destroyItem casts the page object back to
		// RelativeLayout when removing it.
		imageLayout = (RelativeLayout) inflater.inflate(R.layout.setting_slider_fragment, null);
		// This field is overwritten by every page inflated, so it only ever refers to the latest
		// page's button.
		introSliderCloseBtn = (ImageView) imageLayout.findViewById(R.id.intro_slider_close_btn);
		introSliderCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hidelayout.setVisibility(View.GONE);
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
				weblayout.setVisibility(View.VISIBLE);
			}
		});

		((ViewPager) view).addView(imageLayout);
		return imageLayout;

	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes the pager drop and re-create every page on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// The page object is the inflated view itself, so identity comparison is enough.
		return view == object;
	}

}
