// Stand-in for Toaster (com.hjq.toast), which no registry serves: sees a toast's text before it is shown.
package com.hjq.toast.config;

public interface IToastInterceptor {

    /** Returns true to keep the toast from being shown. */
    boolean intercept(CharSequence text);
}
