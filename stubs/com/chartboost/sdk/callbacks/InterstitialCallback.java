// Stand-in for the Chartboost SDK's InterstitialCallback.
package com.chartboost.sdk.callbacks;

public interface InterstitialCallback extends DismissibleAdCallback {
}
