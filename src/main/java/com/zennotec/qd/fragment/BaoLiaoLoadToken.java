/*
 * Subclasses TypeToken so Gson can read ArrayList<BaoLiao> from the generic superclass;
 * onLoadMoreResult parses each appended page with it.
 */
package com.zennotec.qd.fragment;

import com.google.gson.reflect.TypeToken;
import com.zennotec.qd.entity.BaoLiao;

import java.util.ArrayList;

class BaoLiaoLoadToken extends TypeToken<ArrayList<BaoLiao>> {
    final BaoLiaoListFragment fragment;
    
    BaoLiaoLoadToken(BaoLiaoListFragment fragment) {
        this.fragment = fragment;
    }
}
