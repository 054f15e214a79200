package com.selbevan.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Four asset fonts are shared through the static instance. The font views of this package
 * create it lazily on first setTypeface.
 */
public class CustomTypeFace {
	public static CustomTypeFace customTypeFace;
	public Typeface bold;
	public Typeface lightCN;
	public Typeface medium;
	public Typeface light;

	/**
	 * Every path must exist under assets/fonts, or createFromAsset fails.
	 */
	public CustomTypeFace(Context context) {
		super();
		bold = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTCom_BdCn.ttf");
		lightCN = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTCom-LtCn.ttf");
		medium = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTCom_MdCn.ttf");
		light = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTCom_Lt.ttf");
	}
}
