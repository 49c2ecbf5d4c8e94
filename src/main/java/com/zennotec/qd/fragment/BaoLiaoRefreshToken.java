/*
 * Subclasses TypeToken so Gson can read ArrayList<BaoLiao> at runtime; onRefreshResult parses the
 * data array that replaces the list with it.
 */
package com.zennotec.qd.fragment;

import com.google.gson.reflect.TypeToken;
import com.zennotec.qd.entity.BaoLiao;

import java.util.ArrayList;

class BaoLiaoRefreshToken extends TypeToken<ArrayList<BaoLiao>> {
    final BaoLiaoListFragment fragment;
    
    BaoLiaoRefreshToken(BaoLiaoListFragment fragment) {
        this.fragment = fragment;
    }
}
