/* Stand-in for the platform SDK's listener (com.ssjjsy.net). */
package com.ssjjsy.net;

import android.os.Bundle;

public interface SsjjsyDialogListener {
    void onComplete(Bundle values);

    void onError(DialogError e);

    void onCancel();

    void onSsjjsyException(SsjjsyException e);
}
