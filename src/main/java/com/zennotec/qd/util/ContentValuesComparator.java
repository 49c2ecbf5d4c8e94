/*
 * Orders ContentValues lexicographically by the string form of one key, using String.compareTo; as
 * a raw Comparator it casts both arguments, so other types throw ClassCastException.
 */
package com.zennotec.qd.util;

import android.content.ContentValues;

import java.util.Comparator;

public class ContentValuesComparator implements Comparator {
	
	String key = null; 
		
	  public int compare(Object obj1, Object obj2) {
		    ContentValues cv1 = (ContentValues) obj1;
		    ContentValues cv2 = (ContentValues) obj2;
		    return compareByKey(cv1, cv2);
		  }
	  
	  public ContentValuesComparator(String key) {
		  this.key = key;
	  }
		    
	  public int compareByKey(ContentValues cv1, ContentValues cv2) {
		    String key1 = cv1.getAsString(key);
		    String key2 = cv2.getAsString(key);
		    return key1.compareTo(key2);
		  }
}
