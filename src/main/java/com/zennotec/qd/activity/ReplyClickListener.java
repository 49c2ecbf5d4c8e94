/*
 * Switches the news screen's comment box into reply mode for the comment thread at one list
 * position. It builds the nested quote markup for that thread in the activity's replyPrefix.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

class ReplyClickListener implements View.OnClickListener {
    final NewsWebActivity.CommentAdapter owner;

        private final int position;

        ReplyClickListener(NewsWebActivity.CommentAdapter commentAdapter, int i) {
            this.owner = commentAdapter;
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            // The last entry in the thread is the comment being answered, and its author goes into
            // the input hint.
            ArrayList<ContentValues> commentsAt = this.owner.activity.commentAdapter.getCommentsAt(this.position);
            this.owner.activity.titleView.setText("回复评论");
            this.owner.activity.messageInput.setHint("回复:" + commentsAt.get(commentsAt.size() - 1).getAsString("Com_user"));
            this.owner.activity.barcodeView.setVisibility(View.VISIBLE);
            this.owner.activity.commentInputLayout.setVisibility(View.VISIBLE);
            // The prefix is reset so that a quote left from an earlier reply is not nested into
            // this one.
            this.owner.activity.replyPrefix = null;
            Iterator<ContentValues> it = commentsAt.iterator();
            while (it.hasNext()) {
                ContentValues next = it.next();
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("[quote user=");
                stringBuffer.append(next.getAsString("Com_user"));
                stringBuffer.append(" time=");
                stringBuffer.append(next.getAsString("Com_news_time"));
                stringBuffer.append(" id=");
                stringBuffer.append(next.getAsString("Com_id"));
                stringBuffer.append("]");
                // Each pass wraps the quote built so far inside the current comment's quote. For
                // comments A then B the result is [quote user=B ...][quote user=A ...]A
                // text[/quote]B text[/quote], so the last comment ends up outermost.
                if (this.owner.activity.replyPrefix != null) {
                    stringBuffer.append(this.owner.activity.replyPrefix);
                }
                stringBuffer.append(next.getAsString("Com_text")).append("[/quote]");
                this.owner.activity.replyPrefix = stringBuffer.toString();
            }
        }
    }
