/*
 * Hashes a string with SHA-1 and renders the 20-byte digest as 40 lowercase hex characters;
 * without SHA-1 support it returns an empty string.
 */
package com.zennotec.qd.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
	public static final String sha1(String input) {
		String str = "";
		MessageDigest md = null;
	    try {
	      md = MessageDigest.getInstance("SHA-1");
	    }catch(NoSuchAlgorithmException e) {
	    	e.printStackTrace();
	    	return str;
	    }
	    // Uses the platform default charset.
	    md.update(input.getBytes());
	    byte[] sha1 = md.digest();
	    str = toHex(sha1);
	    return str;
	}  
	  
	private static final String toHex(byte[] buffer) {
		if (buffer != null) 
		{
			StringBuilder sb = new StringBuilder(buffer.length * 2);
			for (int i = 0; i < buffer.length; i++)
			{
				// Masking with 0xff makes each byte unsigned and the padding keeps two digits,
				// e.g. -1 gives "ff" and 10 gives "0a".
				String s = Integer.toString(buffer[i] & 0xff, 16);
				if (s.length() == 1)
					s = '0' + s;
				sb.append(s);
			}
			return sb.toString();
		}
		return null;
	}
}
