/*
 * Thread that clears the image loader's disk cache, keeping that file work off the thread that
 * starts it.
 */
package com.zennotec.qd.fragment;

class ClearCacheThread extends Thread {
    final MeFragment mineFragment;

    ClearCacheThread(MeFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void run() {
        mineFragment.imageLoader.clearDiskCache();
    }
}
