package com.ap.MyDiary_Events;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialog whose layout is picked by its content string, so callers can look up its views right
 * after the constructor. The title string is not shown as a heading. A content string with no
 * layout of its own leaves the dialog empty until the caller sets one.
 */
public class my_Dialog extends Dialog
{

	/**
	 * color is the heading colour the callers pass; with no heading shown it is not used.
	 */
	public my_Dialog(Context context, String title, String content, int color)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int layout = my_getLayoutFor(content);
		if (0 != layout)
			setContentView(layout);
	}

	private static int my_getLayoutFor(String content)
	{
		if (HomePage.CONENT_INSERT_PASSWORD_DIALOG.equals(content))
			return R.layout.insert_password;
		else if (HomePage.CONTENT_FORGET_PASSWORD_DIALOG.equals(content))
			return R.layout.forgot_password;
		else if (DiaryPages.CONTENT_VIEW_TEXT_STYLE.equals(content))
			return R.layout.my_dialog_for_text_style;
		else if (DiaryPages.CONTENT_VIEW_TEXT_COLOR.equals(content))
			return R.layout.my_dialog_for_text_color;
		else if (DiaryPages.CONTENT_VIEW_DIARY_PAGE.equals(content))
			return R.layout.my_dialog_for_diarypage;
		else if (ShowEvent.CONTENT_SEARCH_EVENT_DIALOG.equals(content))
			return R.layout.search_event_dialog;
		else if (Settings.CHANGE_PASSWORD_DIALOG.equals(content))
			return R.layout.change_pwd_dialog;
		else if (Settings.CONTENT_RESTORE_BACKUP.equals(content))
			return R.layout.backup;
		return 0;
	}
}
