package com.zennotec.qd.view;

/**
 * Starts the "listening" animation (animation_voice_start) that VoiceDialog.updateState("start")
 * took from the icon. Posted to the icon so it runs once the drawable is attached.
 */
class VoiceStartRunnable implements Runnable {
    final VoiceDialog dialog;

    VoiceStartRunnable(VoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.voiceAnimation.start();
    }
}
