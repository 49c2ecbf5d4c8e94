/*
 * Click listener for a row that opens AtlasActivity. The Intent's context is the adapter's
 * fragment's getActivity(), and it carries id, title and cnm copied from the row's ContentValues.
 * It is launched through ActivityLauncher with the fragment's activity field.
 */
package com.zennotec.qd.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.zennotec.qd.activity.AtlasActivity;
import com.zennotec.qd.util.ActivityLauncher;

// 图集点击监听器
class AtlasLaunchListener implements View.OnClickListener {

    private final ContentValues values;
    final AttentionFragment.NewsAdapter adapter;
    
    AtlasLaunchListener(AttentionFragment.NewsAdapter adapter,ContentValues values) {
        this.adapter = adapter;
        this.values = values;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(
                adapter.fragment.getActivity(),
                AtlasActivity.class);
        intent.putExtra("id", values.getAsString("id"));
        // The title extra is read from the subject key; a missing key gives a null extra.
        intent.putExtra("title", values.getAsString("subject"));
        intent.putExtra("cnm", values.getAsString("cnm"));
        ActivityLauncher.startActivity(adapter.fragment.activity, intent);

    }
}
