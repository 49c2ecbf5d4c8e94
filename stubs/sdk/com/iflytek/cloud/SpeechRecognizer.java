// Stand-in for the iFlytek speech SDK (Msc.jar + native libmsc), which no registry serves.
// The cloud engine is out of reach, so every dictation session is refused at once:
// startListening answers error 20001 (no network); no result is ever reported.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<String, String>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        return ErrorCode.ERROR_NO_NETWORK;
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
