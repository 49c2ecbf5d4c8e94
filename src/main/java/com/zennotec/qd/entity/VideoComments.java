/*
 * Serializable type with no fields besides its serialVersionUID.
 */
package com.zennotec.qd.entity;

import java.io.Serializable;

public class VideoComments implements Serializable {
	private static final long serialVersionUID = 1L;

}
