// Stand-in for the TastyToast library (not served): shows the message as a plain Android toast.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class b {
    /** length 1 is long, anything else short; type (the toast's style) is not drawn. */
    public static Toast a(Context context, String message, int length, int type) {
        Toast toast = Toast.makeText(context, message, length == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
