// Stand-in for the iFlytek speech SDK (Msc.jar + native libmsc), which no registry serves.
// The cloud engine is out of reach, so every dictation session ends at once with error 20001
// (no network), posted on the main looper; no result is ever reported.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    public int startListening(final RecognizerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "no network"));
            }
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }

    public void cancel() {
    }
}
