package com.zennotec.qd.view;

/**
 * Starts the "recognising" animation (animation_voice_load) that VoiceDialog.updateState("stop")
 * has just put on the icon. Posted to the icon so it runs once the new drawable is attached.
 */
class VoiceLoadRunnable implements Runnable {
    final VoiceDialog dialog;

    VoiceLoadRunnable(VoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.voiceAnimation.start();
    }
}
