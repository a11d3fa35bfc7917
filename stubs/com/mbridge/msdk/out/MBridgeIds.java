// Stand-in for the Mintegral SDK's MBridgeIds: the placement and unit an event concerns.
package com.mbridge.msdk.out;

/**
 * No getters in this stub, unlike the SDK's class.
 */
public class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
