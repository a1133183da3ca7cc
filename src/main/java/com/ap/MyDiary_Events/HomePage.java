/*
 * Home screen that sends the user either to the event list or to the diary pages, with an optional
 * password check in between. A tap on either image records the target in startEventOrDiary. If the
 * stored enable_password flag is 1, the password dialog opens, and its Enter button checks the
 * typed text against the stored password before my_startEventOrDiary launches the target.
 * Otherwise the target starts at once. The three dialogs are managed by id through showDialog, and
 * their views are saved into fields when first created, which the shared click listener compares
 * by identity.
 */
package com.ap.MyDiary_Events;

import java.security.SecureRandom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class HomePage extends Activity 
{
	
	private static final String KEY_THEME = "THEMES";
	private static final String ENABLE_PASSWORD = "enable_password";
	/**
	 * Name of the preferences file that holds the password, its enable flag and the security
	 * question and answer; MyEdittext and MyService open a file of the same name.
	 */
	public static final String USER_SHARED_PREFERENCES = "usersharedpreferences";
	public static final String DEFAULT_PASSWORD = "";
	public static final String PASSWORD_NAME = "password_userPassword";
	private static final String USER_EMAIL_ID_SHARED_PREFERENCES = "userEmailId";
	private static final String USER_CHOOSEN_SECURITY_QUESTION = "securityQuestion";
		
	// Managed dialog ids
	private  static final int FORGET_PASSWORD_DIALOG = 1 ;
	private  static final int ENTER_PASSWORD_DIALOG = 2 ;
	private static final int INFO_DIALOG_ID = 3 ;
	
	public static final String CONTENT_FORGET_PASSWORD = "forget password";
	public static final String CONTENT_FORGET_PASSWORD_DIALOG = "forget password";
	public static final String CONENT_INSERT_PASSWORD_DIALOG = "password dialog";
	
	private static final String INFO_MSG = "Password Protected\n\nSpeaking Diary\n\nFeature to notify your friends, loved ones about events through SMS\n\nEvent manager with alarm feature\n\nCustomizable entries (Text Color, Background, Date Formats)";
	
	
	public static final String DAY = "day";			// public => passed to other 2 activities
	public static final String MONTHDAY = "monthDay";
	public static final String MONTH = "month";
	public static final String YEAR = "year";
	
	
	private Button bt_enter,bt_cancel,bt_sendPwd;
	private EditText edtxt;
	private TextView tv_forgotPwd,tv_show_Secu_ques;
	private static String security_answer="";
	private EditText ed_secu_answer;
	private ImageView iv_diary,iv_events;
	
	private ProgressDialog progressDialog;
	/**
	 * Target chosen by the last image tap, 0 for events and 1 for the diary, kept so the password
	 * dialog's Enter button can start the same target later.
	 */
	private int startEventOrDiary;
	
	private SharedPreferences shPref_userPref;
	private SharedPreferences.Editor editor_userPref;


	public static final String 	WRONG_PASSWORD_MSG = "******** WRONG PASSWORD ********";
		
    private static final String EMAIL_SUBJECT = "My Diary & Events";
	private static final String EMAIL_BODY = "Please save a new password in SETTINGS as soon as you are able to access MY DIARY & EVENTS.\n You have received this mail because you requested for a reset password for MY DIARY & EVENTS.\n Please note that if you request for a reset password multiple times, only the most recent password will work as it will over-write the previous ones. Thank You!";
	private static final String OUR_EMAIL_ID= "mailbox@mail.example";

	private static final String OUR_PASSWORD= "YOUR_PASSWORD_HERE";
	
	private static final SecureRandom RANDOM = new SecureRandom();
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	// Must be requested before setContentView, since window features cannot be added once
    	// content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		shPref_userPref = getSharedPreferences(USER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		editor_userPref = shPref_userPref.edit();
    	
    	
    	setContentView(R.layout.homepage);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	
    	
		iv_diary  = (ImageView)findViewById(R.id.diary_hp);
		iv_events = (ImageView)findViewById(R.id.events_hp);

    	// Each image gets its own my_Click instance, but the listener decides by comparing the
    	// clicked view with the fields, so one class serves every clickable view here.
    	iv_diary.setOnClickListener(new my_Click());
    	iv_events.setOnClickListener(new my_Click());
    }
    
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// The second argument is the id that onOptionsItemSelected switches on: 2 shows the info
		// dialog, 4 finishes the activity and 5 opens the store rating page.
		menu.add(2, 2, 2, "INFO");
		menu.add(4, 4, 4, "Exit");
		menu.add(5, 5, 5, "Rate Us");
		
    	return true;
	}

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case 1: edtxt.setText("");
					break;

			case 2: showDialog(INFO_DIALOG_ID);
					break;

			case 0:
			case 3: break;
			case 4: finish(); break;
			case 5: my_rateApp(this);
					break;
			default: return false;
		}
		return true;
	}
	
	
	
	public static void my_rateApp(Context context)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The market scheme with this package id opens the app's details page in a store app.
		i.setData(Uri.parse("market://details?id=com.ap.MyDiary_Events"));
		context.startActivity(i);
	}
	
	
	/**
	 * Builds and starts the intent for the chosen target: 0 starts ShowEvent with today's date
	 * attached, and any other value starts DiaryPages with no extras.
	 */
	void my_startEventOrDiary(int eventOrDiary)
	{
		Intent i ;
		
		// to start ShowEvent & DiaryPages Activities respectively
		if (eventOrDiary==0)
		{
			i = new Intent(this,ShowEvent.class);
			
						// to pass current date to next activity
						Time tt = new Time();
						tt.setToNow();

						// Time carries month as 0 to 11 and weekDay as 0 for Sunday, so 5 March
						// 2024 passes monthDay 5, month 2, year 2024 and day 2.
						i.putExtra(MONTHDAY,tt.monthDay);
						i.putExtra(MONTH,tt.month);
						i.putExtra(YEAR,tt.year);
						i.putExtra(DAY,tt.weekDay);
		}
		else
			i = new Intent(this,DiaryPages.class);
		
		startActivity(i);
	
	}
	
	
	///////////////////////////////////    DIALOG OVER-RIDE METHODS    ///////////////////////////////////
	
	
	protected Dialog onCreateDialog(int id)
	{
		// Managed dialogs are built here once per id and then reused, so the view fields set in
		// each branch stay null until that dialog is first shown, and onPrepareDialog must refresh
		// anything that changes between showings.
		Dialog dg=null;

		if(id==FORGET_PASSWORD_DIALOG)
		{
				my_Dialog dg2 = new my_Dialog(this, "title","forget password",Color.RED);
				dg2.setCancelable(true);
				dg2.setCanceledOnTouchOutside(true);
				dg2.setContentView(R.layout.forgot_password);

				bt_sendPwd = (Button)dg2.findViewById(R.id.sendpwd);
				ed_secu_answer = (EditText)dg2.findViewById(R.id.security_ans_Et_fpd);
				tv_show_Secu_ques = (TextView)dg2.findViewById(R.id.SQ_tv_fpd);
				// This default text is overwritten by onPrepareDialog before the dialog appears,
				// and that method falls back to an empty string instead.
				tv_show_Secu_ques.setText(shPref_userPref.getString(USER_CHOOSEN_SECURITY_QUESTION, "YOUR PET NAME"));
				bt_sendPwd.setOnClickListener(new my_Click());


				dg = dg2;
		}
		else if(id==ENTER_PASSWORD_DIALOG)
		{

				final my_Dialog dg2 = new my_Dialog(this, "title",CONENT_INSERT_PASSWORD_DIALOG,Color.RED);
				dg2.show();
				dg2.setCancelable(true);
				dg2.setCanceledOnTouchOutside(true);
				
				// The close icon dismisses through the managed id so the cached dialog can be
				// shown again later.
				ImageView cancel_login_dialog_iv = (ImageView)dg2.findViewById(R.id.cancel_login_pass_dialog);
				edtxt = (EditText)dg2.findViewById(R.id.enterpwd);
				bt_enter = (Button)dg2.findViewById(R.id.okpwd);
				tv_forgotPwd = (TextView) dg2.findViewById(R.id.forgotpwd);
				
	
				bt_enter.setOnClickListener(new my_Click());
				tv_forgotPwd.setOnClickListener(new my_Click());
				
				cancel_login_dialog_iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						dismissDialog(ENTER_PASSWORD_DIALOG);					
					}
				});

			dg = dg2;
		}
		
		else if(id == INFO_DIALOG_ID)
		{
				AlertDialog.Builder dg2 = new AlertDialog.Builder(this);
				dg2.setCancelable(true);
				dg2.setMessage(INFO_MSG);
				dg2.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(INFO_DIALOG_ID);
					}
				});
				dg2.setNeutralButton("Rate Us", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						my_rateApp(HomePage.this);
					
					}
				});
			dg = dg2.create();
		}
		else
			dg = super.onCreateDialog(id);
		
		
		return dg;
	}


	/**
	 * Runs before every showing of a managed dialog, including the first, after onCreateDialog, so
	 * the fields it touches are already set.
	 */
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		if(id == ENTER_PASSWORD_DIALOG)
		{
			edtxt.setHint("Enter password ");
		}
		else if(id == FORGET_PASSWORD_DIALOG)
		{
			tv_show_Secu_ques.setText(shPref_userPref.getString(USER_CHOOSEN_SECURITY_QUESTION,""));
			ed_secu_answer.setHint("Enter Security Answer");
		}		
	}




	private class my_Click implements View.OnClickListener
	{

		public void onClick(View v)
		{
			if(bt_enter==v)
			{
				// Passes the remembered target so that the activity chosen before the password
				// prompt is the one started.
				my_checkPass(startEventOrDiary);
			}
			else if(bt_cancel==v)
			{
				edtxt.setText("");
			}
			else if(tv_forgotPwd==v)
			{
				// Closes the password dialog before opening the recovery one, so only one managed
				// dialog is on screen.
				dismissDialog(ENTER_PASSWORD_DIALOG);
				showDialog(FORGET_PASSWORD_DIALOG);
			}
			else if(v==bt_sendPwd)
			{
				dismissDialog(FORGET_PASSWORD_DIALOG);
			
				// Trimmed so stray spaces typed around the answer do not cause a mismatch; the
				// stored answer is compared as it is.
				security_answer = ed_secu_answer.getText().toString().trim();
				
				
				// An empty entry is refused before any lookup, so a user whose stored answer is
				// missing and reads as the empty default cannot match with a blank field.
				if(security_answer.equals(""))
					Toast.makeText(HomePage.this, "INCORRECT PASSWORD", Toast.LENGTH_LONG).show();
				else
				{
					String secu_answer = shPref_userPref.getString("answerOfSecurityQuestion", "");
					if(security_answer.equals(secu_answer))
					{
						Toast.makeText(HomePage.this, "Your Password is \n   " 
											+shPref_userPref.getString(PASSWORD_NAME,DEFAULT_PASSWORD), Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(HomePage.this, " INCORRECT PASSWORD", Toast.LENGTH_LONG).show();
					}
					
				}
			}
			else if(v==iv_diary)
			{
				startEventOrDiary=1;
				// The enable flag is an int preference; only the value 1 turns the prompt on, and
				// a missing key reads as 0.
				if(shPref_userPref.getInt(ENABLE_PASSWORD, 0)==1)
					showDialog(ENTER_PASSWORD_DIALOG);
				else
					my_startEventOrDiary(startEventOrDiary);
				
				

			}
			
			else if(v==iv_events)
			{
				startEventOrDiary=0;
				if(shPref_userPref.getInt(ENABLE_PASSWORD, 0)==1)
					showDialog(ENTER_PASSWORD_DIALOG);
				else
					my_startEventOrDiary(startEventOrDiary);
				
			}
		}
	}


	/**
	 * Compares the typed text exactly, without trimming, against the stored password, which reads
	 * as DEFAULT_PASSWORD when none is saved; the field is cleared whether or not it matches.
	 */
	private void my_checkPass(int eventOrDiary)
	{
		// if password is correct, then start one of the 2 activities
		if(edtxt.getText().toString().equals(shPref_userPref.getString(PASSWORD_NAME, DEFAULT_PASSWORD)))
		{
			edtxt.setText("");
			my_startEventOrDiary(eventOrDiary);

			// The dialog is dismissed only after the target activity is started, and it stays open
			// on failure so the user can retry.
			dismissDialog(ENTER_PASSWORD_DIALOG);
		}
		else
		{
			edtxt.setText("");
			// The hint shows the failure, and onPrepareDialog puts the normal hint back the next
			// time the dialog opens.
			edtxt.setHint("Incorrect! Try again");
		}
	}
	


	private static String getRandomPasscode(int n)
	{
		char[] pw = new char[n];
		int c  = 'A';
		int  charType = 0;
		for (int i=0; i < n; i++)
		{
		    charType = RANDOM.nextInt(3);
		    switch(charType) 
		    {
		        case 0: c = '0' + RANDOM.nextInt(10); break;
		        case 1: c = 'a' + RANDOM.nextInt(26); break;
		        case 2: c = 'A' + RANDOM.nextInt(26); break;
		    }
		    pw[i] = (char)c;
		}
		return new String(pw);
	}


	
}
