/*
 * Abstract tab description: subclasses supply the tab-bar view and the fragment. The position is
 * stored at construction and never changes.
 */
package com.selbevan.PatientApp.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A tab at a position: the view that shows it in the tab bar and the fragment shown when it is
 * selected.
 */
public abstract class TabDefinition
{
	private final int _tabPosition;

	public TabDefinition(int tabPosition)
	{
		_tabPosition = tabPosition;
	}

	public abstract Fragment getFragment();

	public abstract View createTabView(LayoutInflater layoutInflater, ViewGroup container);
}
