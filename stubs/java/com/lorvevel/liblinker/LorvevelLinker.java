// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the link to
// the headset, holding only the application context that the SDK's managers post work on.
package com.lorvevel.liblinker;

import android.content.Context;

public class LorvevelLinker {

    private final Context mContext;

    public LorvevelLinker(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }
}
