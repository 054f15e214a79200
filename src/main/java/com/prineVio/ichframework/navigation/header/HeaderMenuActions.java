/*
 * The callbacks a module implements so the header can forward taps on its left menu, header info
 * and info icon.
 */
package com.prineVio.ichframework.navigation.header;

import android.view.View;
import android.widget.ImageView;

/**
 * What the header's controls ask of the module that it shows.
 */
public interface HeaderMenuActions {

    void onLeftMenuSelected();

    void onHeaderInfoSelected(View view);

    void onInfoClick(ImageView infoIcon);
}
