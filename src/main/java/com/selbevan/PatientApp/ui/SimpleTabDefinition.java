package com.selbevan.PatientApp.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * This tab definition is composed of a tab layout which id is passed at constructor.
 * The tab layout should have imageView (containing a drawable) and a textView (containing a string).
 * The ids of this two views are passed at constructor.
 * The tab layout can contain other view. They will be untouched.
 * The fragment given has at constructor will be shown if this tab is selected.
 */
public class SimpleTabDefinition extends TabDefinition
{
    //=================================================================================================================
    // Attributes
	
	private final int _tabLayoutId;
	private final int _tabTitleResourceId;
	private final int _tabImageResourceId;
	private final int _tabTitleViewId;
	private final int _tabImageViewId;
	private final Fragment _fragment;

    //=================================================================================================================
    // Ctor
	
	public SimpleTabDefinition(int tabPosition, int tabLayoutId, int tabTitleResourceId, int tabImageResourceId,	int tabTitleViewId, int tabImageViewId, Fragment fragment)
	{
		super(tabPosition);
		_tabLayoutId = tabLayoutId;
		_tabTitleResourceId = tabTitleResourceId;
		_tabImageResourceId = tabImageResourceId;
		_tabTitleViewId = tabTitleViewId;
		_tabImageViewId = tabImageViewId;
		_fragment = fragment;
	}

    //=================================================================================================================
    // Methods


	@Override
	public Fragment getFragment()
	{
		return _fragment;
	}
	
	@Override
	public View createTabView(LayoutInflater layoutInflater, ViewGroup container)
	{
		// Inflated with attachToRoot false so the caller decides where the view goes; the layout
		// params set below replace whatever the tab layout declared.
		View view = layoutInflater.inflate(_tabLayoutId, container, false);
		TextView txt = view.findViewById(_tabTitleViewId);
		txt.setText(_tabTitleResourceId);
		ImageView img = view.findViewById(_tabImageViewId);
		// The drawable is set as the background rather than the image source, so it fills the
		// ImageView's bounds.
		img.setBackgroundResource(_tabImageResourceId);
		// Wrap-content size with weight 1 makes tabs in a horizontal LinearLayout share the spare
		// width equally; these params only apply when the parent is a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
		view.setLayoutParams(params);
		return view;
	}

}
