/*
 * Returns the text after a URL's last slash, or the whole string if it has none.
 */
package com.zennotec.qd.util;

public class ImageURLUtil {
	public static String getName(String imgUrl){
		String name=null;
		if(imgUrl==null){
			name=null;
		}else{
			int index=imgUrl.lastIndexOf("/")+1;
			name=imgUrl.substring(index);
		}
		return name;
		
	}
}
