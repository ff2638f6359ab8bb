/*
 * A Dialog whose whole content is one ImageView, shown over a transparent window with no title
 * bar.
 */
package com.brarorex.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

// the busy dialog: the given image alone, on a transparent window
public class TransparentProgressDialog extends Dialog {

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resourceIdOfImage);
		setContentView(imageView);
	}
}
