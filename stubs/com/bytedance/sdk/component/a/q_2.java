// Stand-in for Pangle's JS bridge call message (obfuscated q_2); only its type is used.
package com.bytedance.sdk.component.a;

public class q_2 {
}
