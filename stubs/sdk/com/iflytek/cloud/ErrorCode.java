// Stand-in for the iFlytek speech SDK (Msc.jar + native libmsc), which no registry serves.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_NO_NETWORK = 20001;
}
