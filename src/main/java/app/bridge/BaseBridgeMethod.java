/*
 * Base for named bridge methods: the name is a plain settable field, and getPermission defaults to
 * x_2.PROTECTED.
 */
package app.bridge;

import androidx.annotation.NonNull;

import com.bytedance.sdk.component.a.x_2;

public abstract class BaseBridgeMethod<P, R> {
    public String name;

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    public x_2 getPermission() {
        return x_2.PROTECTED;
    }

    public String getName() {
        return name;
    }
}
