package com.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * A Toast that cancels the one still showing, so messages replace each other instead of queueing.
 */
public class Boast {
    @SuppressLint("StaticFieldLeak")
    private static Boast globalBoast = null;

    private final Toast internalToast;

    private Boast(Toast toast) {
        internalToast = toast;
    }

    public static Boast makeText(Context context, String text) {
        return new Boast(Toast.makeText(context, text, Toast.LENGTH_SHORT));
    }

    public void show() {
        if (globalBoast != null) {
            globalBoast.internalToast.cancel();
        }
        globalBoast = this;
        internalToast.show();
    }
}
