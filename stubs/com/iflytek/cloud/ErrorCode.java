/* Stand-in for the cloud speech SDK's error codes (com.iflytek.cloud). */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The device has no speech recognition service. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
