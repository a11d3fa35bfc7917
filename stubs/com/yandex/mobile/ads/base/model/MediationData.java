// Stand-in for the Yandex Mobile Ads SDK's MediationData: the networks to try, in order.
package com.yandex.mobile.ads.base.model;

import java.util.List;

public class MediationData {
    private final List<MediationNetwork> mediationNetworks;

    public MediationData(List<MediationNetwork> mediationNetworks) {
        this.mediationNetworks = mediationNetworks;
    }

    public List<MediationNetwork> getMediationNetworks() {
        return mediationNetworks;
    }
}
