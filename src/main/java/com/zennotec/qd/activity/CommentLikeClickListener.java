/*
 * Handles taps on a comment's like button. If the comment id is already in the activity's
 * praisedIds, only a toast appears. Otherwise the id is recorded, the row's Com_good count goes up
 * by one, the button plays a grow-and-shrink pulse, and a vote request is sent to the activity's
 * handler with what code 3.
 */
package com.zennotec.qd.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.net.HttpRequests;

class CommentLikeClickListener implements View.OnClickListener {
    final CommentActivity.CommentAdapter adapter;
    private final String commentId;
    private final ContentValues commentValues;

    CommentLikeClickListener(CommentActivity.CommentAdapter adapter, String commentId, ContentValues commentValues) {
        this.adapter = adapter;
        this.commentId = commentId;
        this.commentValues = commentValues;
    }

    @Override
    public void onClick(View v) {
        if (adapter.activity.praisedIds.contains(commentId)) {
            Toast.makeText(adapter.activity, "亲，已经赞过了呦", Toast.LENGTH_SHORT).show();
        } else {
            // The id is recorded before the request goes out, so a second tap hits the toast
            // branch right away.
            adapter.activity.praisedIds.add(commentId);
            // Com_good is stored as a string, so it is parsed, incremented and written back; for
            // example "7" becomes "8". A non-numeric value throws NumberFormatException.
            commentValues.put("Com_good", String.valueOf(Integer.parseInt(commentValues.getAsString("Com_good")) + 1));
            ObjectAnimator animX = ObjectAnimator.ofFloat(v, "scaleX", new float[]{1.0F, 1.3F});
            ObjectAnimator animY = ObjectAnimator.ofFloat(v, "scaleY", new float[]{1.0F, 1.3F});
            ObjectAnimator animX2 = ObjectAnimator.ofFloat(v, "scaleX", new float[]{1.3F, 1.0F});
            ObjectAnimator animY2 = ObjectAnimator.ofFloat(v, "scaleY", new float[]{1.3F, 1.0F});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animX).with(animY);
            // The shrink pair starts after the grow pair ends. setDuration applies 350 ms to each
            // child, so the full pulse takes about 700 ms.
            animatorSet.play(animX2).with(animY2).after(animX);
            animatorSet.setDuration(350L);
            animatorSet.addListener(new CommentLikeAnimatorListener(this));
            animatorSet.start();
            // 提交点赞请求
            String switchUrl = new StringBuilder("http://app.portal.example/shoujikehuduan/interface_feedback_vote.php?dopost=up&Com_id=").append(commentId).toString();
            HttpRequests.getSimple(3, adapter.activity.handler, switchUrl);
        }
    }
}
