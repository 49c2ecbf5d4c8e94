/*
 * Scrolls WriteTiezi's picture strip to one end. true jumps to the right end (66 is
 * View.FOCUS_RIGHT), and false jumps to the left end (17 is View.FOCUS_LEFT).
 */
package com.zennotec.qd.activity;

class ScrollRunnable2 implements Runnable {
    private final boolean isTop;
    private final WriteTiezi writeTiezi;

    ScrollRunnable2(WriteTiezi writeTiezi, boolean z) {
        this.writeTiezi = writeTiezi;
        this.isTop = z;
    }

    @Override
    public void run() {
        if (this.isTop) {
            this.writeTiezi.picScrollView.fullScroll(66);
        } else {
            this.writeTiezi.picScrollView.fullScroll(17);
        }
    }
}
