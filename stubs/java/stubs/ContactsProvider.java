package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which the app
 * reads but does not own. It keeps phone rows (CONTACT_ID, DISPLAY_NAME, NUMBER) that a test
 * inserts through Phone.CONTENT_URI in an in-memory SQLite table and answers queries on that
 * Uri with the caller's projection, selection, arguments and order. A test registers it with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
public class ContactsProvider extends ContentProvider
{
	private static final String TABLE = "phones";
	private SQLiteDatabase phones;

	@Override
	public boolean onCreate()
	{
		phones = SQLiteDatabase.create(null);
		phones.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Phone.CONTACT_ID + " INTEGER, " + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		my_checkPhoneUri(uri);
		return phones.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		my_checkPhoneUri(uri);
		return ContentUris.withAppendedId(uri, phones.insert(TABLE, null, values));
	}

	@Override
	public String getType(Uri uri)
	{
		return Phone.CONTENT_ITEM_TYPE;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("the app deletes no contacts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("the app changes no contacts");
	}

	private static void my_checkPhoneUri(Uri uri)
	{
		if (!Phone.CONTENT_URI.equals(uri))
			throw new IllegalArgumentException("only phone rows are kept: " + uri);
	}
}
