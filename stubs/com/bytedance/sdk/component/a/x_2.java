// Stand-in for Pangle's JS bridge permission group enum (obfuscated x_2).
package com.bytedance.sdk.component.a;

public enum x_2 {
    PROTECTED
}
