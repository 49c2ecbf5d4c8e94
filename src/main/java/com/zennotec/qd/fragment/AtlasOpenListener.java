/*
 * Opens AtlasActivity when a row is clicked, passing the id, subject (as title) and cnm values
 * held since construction. The Intent is built from the fragment's getActivity() but started
 * through ActivityLauncher with the fragment's activity field.
 */
package com.zennotec.qd.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.zennotec.qd.activity.AtlasActivity;
import com.zennotec.qd.util.ActivityLauncher;

class AtlasOpenListener implements View.OnClickListener {

    private final ContentValues values;
    final AttentionFragment.NewsAdapter adapter;
    
    AtlasOpenListener(AttentionFragment.NewsAdapter adapter,ContentValues values) {
        this.adapter = adapter;
        this.values = values;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(
                adapter.fragment.getActivity(),
                AtlasActivity.class);
        intent.putExtra("id", values.getAsString("id"));
        intent.putExtra("title", values.getAsString("subject"));
        intent.putExtra("cnm", values.getAsString("cnm"));
        // getAsString returns null for absent keys, so missing values reach AtlasActivity as null
        // extras.
        ActivityLauncher.startActivity(adapter.fragment.activity, intent);

    }
}
