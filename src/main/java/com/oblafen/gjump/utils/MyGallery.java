package com.oblafen.gjump.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The world select gallery, as the levelssetselect layout declares it.
 */
public class MyGallery extends Gallery {

	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
