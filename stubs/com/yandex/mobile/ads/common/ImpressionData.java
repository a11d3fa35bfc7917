// Stand-in for com.yandex.mobile.ads.common.ImpressionData: the data of one ad impression.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
    String getRawData();
}
