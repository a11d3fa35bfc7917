/*
 * Declares an empty final class with no members or behavior.
 */
package com.yandex.mobile.ads.mediation.rewarded;

public final class RewardedStub {
}
