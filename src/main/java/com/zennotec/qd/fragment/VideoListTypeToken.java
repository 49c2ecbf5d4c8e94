/*
 * Gson type token that captures ArrayList<Video>, so JSON can be parsed into a typed list despite
 * generic erasure. The fragment field is only stored.
 */
package com.zennotec.qd.fragment;

import com.google.gson.reflect.TypeToken;
import com.zennotec.qd.entity.Video;

import java.util.ArrayList;

class VideoListTypeToken extends TypeToken<ArrayList<Video>> {
		final VideoListFragment fragment;

		VideoListTypeToken(VideoListFragment fragment) {
			this.fragment = fragment;
		}
	}
