// Stand-in for the iFlytek speech SDK (Msc.jar + native libmsc), which no registry serves:
// registering the app id does nothing here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static final SpeechUtility INSTANCE = new SpeechUtility();

    public static SpeechUtility createUtility(Context context, String params) {
        return INSTANCE;
    }
}
