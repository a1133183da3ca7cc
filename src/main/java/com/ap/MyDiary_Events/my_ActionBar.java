package com.ap.MyDiary_Events;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Row of buttons at the top of a screen, laid out from the screen's own layout.
 */
public class my_ActionBar extends LinearLayout
{

	public my_ActionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * One button per label, in order; each calls the listener at the same position.
	 */
	public void my_addNewButton(String[] labels, View.OnClickListener[] listeners)
	{
		for (int i = 0; i < labels.length; i++)
		{
			Button button = new Button(getContext());
			button.setText(labels[i]);
			button.setOnClickListener(listeners[i]);
			addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
