/*
 * Orders ContentValues by the string form of one column, compared lexicographically, so "10" sorts
 * before "9".
 */
package com.zennotec.qd.util;

import android.content.ContentValues;

import java.util.Comparator;

public class MyComparator implements Comparator<ContentValues> {
	String columnName = null;

	public MyComparator(String cm) {
		columnName = cm;
	}

	@Override
	public int compare(ContentValues lhs, ContentValues rhs) {
		return (lhs.getAsString(columnName))
				.compareTo((rhs.getAsString(columnName)));
	}

}
