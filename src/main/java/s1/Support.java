/*
 * Declares an empty abstract base marked GWT-compatible with emulation, having no members.
 */
package s1;

import com.google.common.annotations.GwtCompatible;

@GwtCompatible(emulated = true)
public abstract class Support {
}
