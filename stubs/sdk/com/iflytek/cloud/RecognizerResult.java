// Stand-in for the iFlytek speech SDK (Msc.jar + native libmsc), which no registry serves:
// one dictation result (JSON text). The stand-in recognizer never produces one.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
