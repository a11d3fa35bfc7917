// Stand-in for the myTarget SDK's MyTargetVersion: the SDK's version name.
package com.my.target.common;

public final class MyTargetVersion {
    public static final String VERSION = "5.16.5";

    private MyTargetVersion() {
    }
}
