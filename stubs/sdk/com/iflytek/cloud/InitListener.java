// Stand-in for the iFlytek speech SDK (Msc.jar + native libmsc), which no registry serves.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
