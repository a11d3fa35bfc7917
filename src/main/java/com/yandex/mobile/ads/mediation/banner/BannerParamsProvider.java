/*
 * Extends the base request helper so that banner adapters also receive the requested banner size
 * among their local extras.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.base.SizeInfo;
import com.yandex.mobile.ads.impl.AdRequestHelper;
import com.yandex.mobile.ads.impl.AdRuntimeContext;

import java.util.Map;

class BannerParamsProvider extends AdRequestHelper {
    public BannerParamsProvider(@NonNull AdRuntimeContext runtimeContext) {
        super(runtimeContext);
    }

    @NonNull
    @Override
    public Map<String, Object> getLocalExtras(@NonNull Context context) {
        // The parent's map is written to in place. When the runtime context has no size info, the
        // map is returned without "width" or "height" keys.
        Map<String, Object> localExtras = super.getLocalExtras(context);
        SizeInfo sizeInfo = runtimeContext.getSizeInfo();
        if (sizeInfo != null) {
            // Both values are computed from the context passed in, not stored on the SizeInfo.
            Integer width = sizeInfo.calculateWidth(context);
            localExtras.put("width", width);
            localExtras.put("height", sizeInfo.calculateHeight(context));
        }
        return localExtras;
    }
}
