/*
 * Bridge method whose subclasses supply invoke, taking the given params and callback objects.
 */
package app.bridge;

import androidx.annotation.NonNull;

import com.bytedance.sdk.component.a.q_2;
import com.bytedance.sdk.component.a.x_2;

public abstract class BridgeMethod extends BaseBridgeMethod {

    /**
     * Set through super.getPermission(), so it takes the base default even when a subclass
     * overrides getPermission.
     */
    public x_2 permission = super.getPermission();

    public abstract void invoke(@NonNull q_2 params, @NonNull com.bytedance.sdk.component.a.c_2 callback) throws Exception;

}
