// Stand-in for the Pangle SDK's TTAdConfig: the app id, mediation data and GDPR flag of an init.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;
    private final String data;
    private final int gdpr;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        data = builder.data;
        gdpr = builder.gdpr;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private String data;
        private int gdpr = -1;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder setGDPR(int gdpr) {
            this.gdpr = gdpr;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
