/*
 * Logs where each toast was requested and always lets it show. When logging is enabled, it walks
 * the current stack trace and takes the first frame that has a real line number and sits outside
 * the toast classes. It writes that frame's file and line, with the toast text, to Timber under
 * the "ToastUtils" tag.
 */
package com.welnerel.headset.other;

import com.hjq.toast.ToastUtils;
import com.hjq.toast.config.IToastInterceptor;
import com.welnerel.headset.action.ToastAction;

import timber.log.Timber;

public final class ToastLogInterceptor implements IToastInterceptor {

    @Override
    public boolean intercept(CharSequence text) {
        if (AppConfig.isLogEnable()) {
            int invokeLine = 0;
            String invokeClass = null;
            String invokeFile = null;

            // Frame 0 is this method and frame 1 is its direct caller, so the scan starts at index
            // 2. The loop condition never changes once it is true, so the inner break on the array
            // length is what ends the scan.
            StackTraceElement[] elements = new Throwable().getStackTrace();
            for (int i = 2; elements.length > 2; i++) {
                if (i >= elements.length) {
                    break;
                }

                int line = elements[i].getLineNumber();
                String clazz = elements[i].getClassName();
                // Frames with a line number of zero or below carry no usable position. Frames from
                // ToastUtils or ToastAction are wrappers, not the place that asked for the toast.
                if (line > 0 &&
                        !clazz.startsWith(ToastUtils.class.getName()) &&
                        !clazz.startsWith(ToastAction.class.getName())) {
                    invokeLine = line;
                    invokeClass = clazz;
                    invokeFile = elements[i].getFileName();
                    break;
                }
            }

            if (invokeClass != null) {
                // Timber applies this tag only to the next log call, so it must come just before
                // Timber.i.
                Timber.tag("ToastUtils");
                Timber.i("(" + invokeFile + ":" + invokeLine + ") " + text.toString());
            }
        }

        // 代表不拦截此 Toast 对象的显示
        return false;
    }
}
