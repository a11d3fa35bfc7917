package s1;

import com.google.common.base.Predicate;

public final class Predicates<T> {
  /**
   * Applies {@code p} to {@code value}.
   */
  public static boolean applyPredicate(Predicate p, Object value) {
    // Raw Predicate, so value is unchecked; a null p throws NullPointerException.
    return p.apply(value);
  }
}
