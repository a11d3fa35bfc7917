package com.yandex.mobile.ads.mediation;

import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener;

/** Keeps the loaded bidder token, or "failed: " and the reason, in slot 0. */
class TokenListener implements MediatedBidderTokenLoadListener {
    /**
     * The caller's array. Slot 0 stays null until a callback fires, and the last callback
     * overwrites it.
     */
    private final String[] result;

    TokenListener(String[] result) {
        this.result = result;
    }

    @Override
    public void onBidderTokenLoaded(String token) {
        result[0] = token;
    }

    @Override
    public void onBidderTokenFailedToLoad(String reason) {
        result[0] = "failed: " + reason;
    }
}
