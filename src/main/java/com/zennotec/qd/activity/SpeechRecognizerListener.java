/*
 * Drives voice search on the search screen. Recognizer progress appears in the loading dialog, and
 * each partial transcript is stored in the activity's keywordMap under the result's sn field. The
 * joined transcripts are mirrored into the search box, and the search starts when the final result
 * arrives. Errors are shown in the dialog, which DismissDialogTask closes 1.5 seconds later.
 */
package com.zennotec.qd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.zennotec.qd.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

class SpeechRecognizerListener implements RecognizerListener {
    final SearchNewsActivity activity;

        SpeechRecognizerListener(SearchNewsActivity searchNewsActivity) {
            this.activity = searchNewsActivity;
        }

        @Override
        public void onBeginOfSpeech() {
            this.activity.loadingDialog.updateState("请开始说话", "start");
            this.activity.loadingDialog.show();
        }

        @Override
        public void onError(SpeechError speechError) {
            // Errors are reported only while the dialog is up, so an error that arrives after it
            // has closed is ignored.
            if (this.activity.loadingDialog == null || !this.activity.loadingDialog.isShowing()) {
                return;
            }
            // Two codes get fixed messages, and 20001 shows as a toast rather than dialog text;
            // any other code shows the SDK's own error description.
            switch (speechError.getErrorCode()) {
                case 10118:
                    this.activity.loadingDialog.updateState("未检测到声音", "error");
                    break;
                case 20001:
                    Toast.makeText(this.activity, "未检测到网络", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    this.activity.loadingDialog.updateState(speechError.getErrorDescription(), "error");
                    break;
            }
            new Handler().postDelayed(new DismissDialogTask(this), 1500L);
        }

        @Override
        public void onEndOfSpeech() {
            this.activity.loadingDialog.updateState("正在识别…", "stop");
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean z) {
            String extractWords = JsonParser.extractWords(recognizerResult.getResultString());
            String str = null;
            try {
                str = new JSONObject(recognizerResult.getResultString()).optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each chunk is stored under its sn, so a repeated chunk replaces its earlier text
            // instead of adding it twice.
            this.activity.keywordMap.put(str, extractWords);
            StringBuffer stringBuffer = new StringBuffer();
            // The search box text is rebuilt from every stored chunk, in whatever order keywordMap
            // iterates its keys.
            for (String next : this.activity.keywordMap.keySet()) {
                stringBuffer.append(this.activity.keywordMap.get(next));
            }
            this.activity.searchInput.setText(stringBuffer.toString());
            this.activity.searchInput.setSelection(this.activity.searchInput.length());
            // z marks the last result of the utterance; the search starts then, and only if the
            // dialog is still showing.
            if (z) {
                if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
                    this.activity.loadingDialog.updateState("正在搜索…", "other");
                    this.activity.search(this.activity.searchInput.getText().toString().trim());
                }
            }

        }

        @Override
        public void onVolumeChanged(int i, byte[] bArr) {
        }

        @Override
        public void onEvent(int i, int i2, int i3, Bundle bundle) {
        }
    }
