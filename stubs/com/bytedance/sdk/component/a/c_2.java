// Stand-in for Pangle's JS bridge method call context (obfuscated c_2); only its type is used.
package com.bytedance.sdk.component.a;

public class c_2 {
}
