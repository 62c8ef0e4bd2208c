/*
 * Custom view, built from a layout with attributes, whose onDraw draws nothing, so only what the
 * base View draws, such as a background, appears.
 */
package com.SelteRa.iFishing3;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MainMenuView extends View
{
	public ImageView mImageView;
	public Handler viewHandler;

	public static float Rotater = 0.0f;

	public MainMenuView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
	}

}
