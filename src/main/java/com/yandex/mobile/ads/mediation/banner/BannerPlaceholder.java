/*
 * An empty public final class with no members or behavior.
 */
package com.yandex.mobile.ads.mediation.banner;

public final class BannerPlaceholder {
}
