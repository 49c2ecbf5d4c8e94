/*
 * Subclasses the Gson TypeToken so that getType() carries the generic ArrayList<Live>, which
 * LiveRefreshCallback needs to parse the content list.
 */
package com.zennotec.qd.activity;

import com.google.gson.reflect.TypeToken;
import com.zennotec.qd.entity.Live;

import java.util.ArrayList;

/**
 * 解析直播JSON串类型
 *
 */
class LiveListTypeToken extends TypeToken<ArrayList<Live>> {
	
	final LiveRefreshCallback parent;
	
	LiveListTypeToken(LiveRefreshCallback parent) {
		this.parent = parent;
	}

}
