/*
 * Scrolls picScroll to its right end (FOCUS_RIGHT, 66) or left end (FOCUS_LEFT, 17), depending on
 * the flag given at construction.
 */
package com.zennotec.qd.activity;

class ScrollRunnable implements Runnable {
    private final boolean scrollRight;

    ScrollRunnable(CommunityWebActivity host, boolean toRight) {
        this.activity = host;
        this.scrollRight = toRight;
    }

    final CommunityWebActivity activity;

    @Override
    public void run() {
        if (this.scrollRight) {
            this.activity.picScroll.fullScroll(66);
        } else {
            this.activity.picScroll.fullScroll(17);
        }
    }
}
