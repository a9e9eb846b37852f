package com.quadero.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads and writes the rows of one provider table through the ContentResolver, at the uri the
 * subclass gives in getContentUri().
 */
public abstract class BaseDataHelper {
	private Context mContext;

	/**
	 * 当前的网络, stored with every row and used in selections.
	 */
	protected String mNetwork = "";

	public BaseDataHelper(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	protected abstract Uri getContentUri();

	protected Cursor query(String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return mContext.getContentResolver().query(getContentUri(), projection, selection,
				selectionArgs, sortOrder);
	}

	protected int bulkInsert(ContentValues[] values) {
		return mContext.getContentResolver().bulkInsert(getContentUri(), values);
	}
}
