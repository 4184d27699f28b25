/* Stand-in for the platform SDK's sign-in error (com.ssjjsy.net). */
package com.ssjjsy.net;

public class DialogError extends Exception {
    public DialogError(String message) {
        super(message);
    }
}
