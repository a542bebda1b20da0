/*
 * FrameLayout subclass with no behaviour of its own, built only through a protected constructor.
 */
package com.selsatec.android.widget;

import android.widget.FrameLayout;

public class AsynLoadableImageView extends FrameLayout {

	protected AsynLoadableImageView() {
		super(null);
	}

}
