/*
 * Handles a tap on a comment's like button. A comment id can be liked only while it is absent from
 * the activity's likedComments. On the first tap the code raises the comment's Com_good count,
 * plays a pulse animation on the tapped view, and sends an up-vote request; the reply goes to the
 * activity's handler with code 5.
 */
package com.zennotec.qd.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.net.HttpRequests;

class LikeClickListener implements View.OnClickListener {
    final NewsWebActivity.CommentAdapter owner;

        private final String commentId;
        private final ContentValues commentValues;

        LikeClickListener(NewsWebActivity.CommentAdapter commentAdapter, String str, ContentValues contentValues) {
            this.owner = commentAdapter;
            this.commentId = str;
            this.commentValues = contentValues;
        }

        @Override
        public void onClick(View v) {
            if (this.owner.activity.likedComments.contains(this.commentId)) {
                Toast.makeText(this.owner.activity, "亲，已经赞过了呦", Toast.LENGTH_SHORT).show();
                return;
            }
            // The id is recorded before the request is sent, so a second tap is refused even if
            // the request later fails.
            this.owner.activity.likedComments.add(this.commentId);
            // Com_good is kept as a string, so it is parsed, incremented and stored back: "12"
            // becomes "13". A value that is not a number throws NumberFormatException.
            this.commentValues.put("Com_good", String.valueOf(Integer.parseInt(this.commentValues.getAsString("Com_good")) + 1));
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.3f);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.3f);
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(v, "scaleX", 1.3f, 1.0f);
            ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(v, "scaleY", 1.3f, 1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(objectAnimator).with(objectAnimator2);
            // Both axes first grow to 1.3 together, then return to 1.0 after the first pair ends.
            // setDuration gives each animator 350 ms, about 700 ms in all.
            animatorSet.play(objectAnimator3).with(objectAnimator4).after(objectAnimator);
            animatorSet.setDuration(350L);
            animatorSet.addListener(new LikeAnimationListener(this));
            animatorSet.start();
            HttpRequests.getSimple(5, this.owner.activity.handler, "http://app.newsportal.example/shoujikehuduan/interface_feedback_vote.php?dopost=up&Com_id=" + this.commentId);
        }
    }
