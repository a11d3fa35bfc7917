// Stand-in for the AppLovin SDK's AppLovinAdService: hands out this install's bid token.
package com.applovin.sdk;

import java.util.UUID;

public class AppLovinAdService {
    private final String bidToken = UUID.randomUUID().toString();

    public String getBidToken() {
        return bidToken;
    }
}
