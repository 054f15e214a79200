package com.prineVio.ichframework.di.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Base of the view models whose repositories MainApplication's ApiComponent injects.
 */
public abstract class BaseViewModel extends ViewModel {
}
