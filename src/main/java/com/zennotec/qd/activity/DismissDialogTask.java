/*
 * SpeechRecognizerListener.onError posts this task with a 1.5 second delay, so the error text
 * stays visible before the loading dialog closes.
 */
package com.zennotec.qd.activity;

class DismissDialogTask implements Runnable {
    final SpeechRecognizerListener owner;

        DismissDialogTask(SpeechRecognizerListener speechRecognizerListener) {
            this.owner = speechRecognizerListener;
        }

        @Override
        public void run() {
            this.owner.activity.loadingDialog.dismiss();
        }
    }
