/*
 * EditText that draws ruled horizontal lines across its full width, spaced by the text size times
 * a factor picked from the "text style" preference. Every constructor loads the same preferences
 * file and then creates a black paint through init. The style is read again on each draw, so a
 * changed setting shows on the next redraw.
 */
package com.ap.MyDiary_Events;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEdittext extends EditText
{
	private SharedPreferences user_shPref ;
	private Paint paint;

	private static final String TEXT_STYLE_SP = "text style";
	private static final String USER_SHARED_PREFERENCE = "usersharedpreferences";
	
	public MyEdittext(Context context){
		super(context);
		user_shPref = context.getSharedPreferences(USER_SHARED_PREFERENCE, Context.MODE_PRIVATE);
		init();
	}

	public MyEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		user_shPref = context.getSharedPreferences(USER_SHARED_PREFERENCE, Context.MODE_PRIVATE);
		init();
	}

	public MyEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		user_shPref = context.getSharedPreferences(USER_SHARED_PREFERENCE, Context.MODE_PRIVATE);
		init();
	}
	
	public void init(){
		paint = new Paint();
		paint.setColor(Color.BLACK);
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		// get the size of text
		float textsize=getTextSize();
		
		// get current value for line style
		int style = user_shPref.getInt(TEXT_STYLE_SP, 3);
		
		// Draws a fixed 300 lines from the top, whatever the view height. Line i sits at i times
		// textSize times the factor, minus an offset, so with textSize 20 and style 0 the lines
		// fall at y = -5, 19.76, 44.52 and so on. A missing style reads as 3, which uses the same
		// spacing as style 2.
		for(int i=0; i<300; i++) {
			if(style == 0){
				canvas.drawLine(0, (i*textsize*1.238f-5), getWidth(), (i*textsize*1.238f-5), paint);
			}
			else if(1 == style){
				canvas.drawLine(0, (i*textsize*1.0478f-6), getWidth(), (i*textsize*1.0478f-6), paint);
			}
			else if(2 == style){
				canvas.drawLine(0, (i*textsize*1.143f-1), getWidth(), (i*textsize*1.143f-1), paint);
			}
			else {
				canvas.drawLine(0, (i*textsize*1.143f-1), getWidth(), (i*textsize*1.143f-1), paint);
			}
		}
	}
}
