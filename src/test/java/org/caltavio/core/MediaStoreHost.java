/*
 * Serves insert, query and delete for code that reaches the media provider through a
 * ContentResolver. A single counter numbers the rows of every table, so each _id is unique in the
 * whole provider, and a table is created the first time any call names it.
 */
package org.caltavio.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part for the tests: Android's media provider ("media" authority), keeping the image
 * and thumbnail tables in memory. Each table is named by the URI's last segment; rows get an _id
 * from 1 up. Selections are "column=?" or none.
 */
public class MediaStoreHost extends ContentProvider {
	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
	/**
	 * Shared by all tables and only ever increased.
	 */
	private long nextId = 1;

	/**
	 * Creating the table on lookup lets a query or delete on an unknown table answer no rows
	 * instead of failing.
	 */
	private List<Map<String, Object>> table(Uri uri) {
		String name = uri.getLastPathSegment();
		if (!tables.containsKey(name))
			tables.put(name, new ArrayList<Map<String, Object>>());
		return tables.get(name);
	}

	private static boolean matches(Map<String, Object> row, String selection, String[] args) {
		if (selection == null)
			return true;
		// Only the column name before = is read, and only the first argument is compared, as text;
		// a row lacking the column never matches.
		Object v = row.get(selection.substring(0, selection.indexOf('=')).trim());
		return v != null && v.toString().equals(args[0]);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		// Put first, so _id leads each row's key order.
		row.put("_id", nextId);
		for (String key : values.keySet())
			row.put(key, values.get(key));
		table(uri).add(row);
		return ContentUris.withAppendedId(uri, nextId++);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<String> columns = new ArrayList<String>();
		columns.add("_id");
		// Columns come from every row of the table, matched or not, so a null projection still
		// gives the full set; a row without a column reads as null there.
		for (Map<String, Object> row : table(uri)) {
			if (matches(row, selection, args))
				rows.add(row);
			for (String key : row.keySet())
				if (!columns.contains(key))
					columns.add(key);
		}
		String[] names = projection != null ? projection : columns.toArray(new String[0]);
		MatrixCursor c = new MatrixCursor(names);
		for (Map<String, Object> row : rows) {
			Object[] values = new Object[names.length];
			for (int i = 0; i < names.length; i++)
				values[i] = row.get(names[i]);
			c.addRow(values);
		}
		return c;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = 0;
		// Walks a copy so rows can be removed from the live list. remove works by map equality,
		// and the unique _id makes each row equal only to itself.
		for (Map<String, Object> row : new ArrayList<Map<String, Object>>(table(uri)))
			if (matches(row, selection, args) && table(uri).remove(row))
				n++;
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
