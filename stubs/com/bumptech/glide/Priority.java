// Stand-in for com.bumptech.glide.Priority: the order in which waiting loads start.
package com.bumptech.glide;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
