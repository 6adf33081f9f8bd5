/*
 * Single instance created on first getInstance through the holder class; it keeps the application
 * context passed to init, and getContext answers null before init.
 */
package com.torrora.android.sdk;

import android.content.Context;

public class QuickGameSDKImpl {
    private Context context;

    private QuickGameSDKImpl() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public static QuickGameSDKImpl getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static QuickGameSDKImpl INSTANCE = new QuickGameSDKImpl();
    }
}
