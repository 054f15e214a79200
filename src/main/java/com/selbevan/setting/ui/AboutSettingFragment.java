/*
 * Settings screen that shows the slides from ResourceManager in a ViewPager with a page indicator
 * and left and right arrow images. The container's background follows the selected slide's image.
 * An HTML asset is loaded into a WebView inside a separate layout. The page adapter's close button
 * hides the container and arrows and reveals that layout. The fields context and mainLayout are
 * static, so they are shared by every instance of this fragment.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prineVio.ichframework.Utills.CirclePageIndicator;
import com.selbevan.PatientApp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AboutSettingFragment extends Fragment {

	private ViewPager mViewPager;
	CirclePageIndicator indicator;
	static int selectedImageIndex;
	static Context context;
	static LinearLayout mainLayout;
	LinearLayout weblayout;
	ArrayList<ModuleInfo> value;
	WebView webView;
	ImageView leftSlide,rightSlide;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.setting_about_fragment, container, false);

		context = getActivity();
		value = new ArrayList<ModuleInfo>();
		ResourceManager.initializeContext(context);
		// ResourceManager must be given the context first, then it supplies the slide list used by
		// the adapter, the arrows and the page listener.
		value = ResourceManager.getSliders();
		getControls(view);
		// mainLayout is the layout hidden on close and weblayout is the one shown.
		mViewPager.setAdapter(new AboutModuleInfoPageAdapter(context, value, mainLayout, weblayout, leftSlide, rightSlide));
		rightSlide.setVisibility(View.VISIBLE);
		Drawable rightButton = getResources().getDrawable(R.drawable.slider_right_nav_button);
		rightSlide.setImageDrawable(rightButton);
		Drawable leftButton = getResources().getDrawable(R.drawable.slider_left_nav_button);
		leftSlide.setImageDrawable(leftButton);
		leftSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Above the first page this steps back one page. On the first page the click only
				// hides the left arrow.
				if (mViewPager.getCurrentItem() > 0) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
					rightSlide.setVisibility(View.VISIBLE);
				} else {
					leftSlide.setVisibility(View.GONE);
				}

			}
		});


		rightSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// With 3 slides, clicks from index 0 and 1 advance the pager, and a click at index
				// 2 hides the right arrow instead.
				if (mViewPager.getCurrentItem() < value.size() - 1) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
					leftSlide.setVisibility(View.VISIBLE);
				} else {
					rightSlide.setVisibility(View.GONE);
				}
			}
		});


		indicator.setViewPager(mViewPager);
		// This guard keeps an empty slide list from failing on get(0).
		if (value.size() > 0) {
			mainLayout.setBackgroundResource(value.get(0).getModuleImage());
		}

		// The listener is registered through the indicator, which is bound to the pager above.
		indicator.setOnPageChangeListener(OnPageChangeLitner);
		return view;
	}

	private ViewPager.OnPageChangeListener OnPageChangeLitner = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			// Arrow visibility is recomputed on every selection. The left arrow is hidden on page
			// 0 and the right arrow on the last page, so a single slide hides both.
			mainLayout.setBackgroundResource(value.get(position).getModuleImage());

			if (mViewPager.getCurrentItem() < 1) {
				leftSlide.setVisibility(View.GONE);
			} else {
				leftSlide.setVisibility(View.VISIBLE);
			}

			if (mViewPager.getCurrentItem() >= value.size() - 1) {
				rightSlide.setVisibility(View.GONE);
			} else {
				rightSlide.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};


	private void getControls(View v) {

		indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		mainLayout = (LinearLayout) v.findViewById(R.id.view_container);
		weblayout = (LinearLayout) v.findViewById(R.id.weblayout);
		webView = (WebView) v.findViewById(R.id.infowebview);
		leftSlide = (ImageView) v.findViewById(R.id.ivleft);
		rightSlide = (ImageView) v.findViewById(R.id.ivright);

		InputStream inputStream = null;
		String html = null;
		try {
			// The asset is decoded as ISO-8859-1 and rebuilt line by line, with each line ending
			// in "\n".
			inputStream = getActivity().getAssets().open("html/setting_about_info.html");
			BufferedReader reader =
				new BufferedReader(
					new InputStreamReader(inputStream, "iso-8859-1"),
					8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			html = sb.toString();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If reading failed, html is still null when it reaches the WebView.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}



}
