/*
 * Returns a possibly null value unchanged as T, with nullness checking suppressed.
 */
package s1;

import com.google.common.annotations.GwtCompatible;

import javax.annotation.CheckForNull;

@GwtCompatible
public final class Nullables {
  @SuppressWarnings("nullness")
  public static <T> T identity(@CheckForNull T value) {
    return value;
  }
}
