// Stand-in for Pangle's JS bridge data converter interface (obfuscated l_2): JSON to object and back, supplied by the bridge's user.
package com.bytedance.sdk.component.a;

import java.lang.reflect.Type;

public interface l_2 {
    <T> T a(String json, Type type);

    <T> String a(T value);
}
