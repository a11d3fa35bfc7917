package s1;

import com.google.common.annotations.GwtCompatible;

/**
 * Result of matching a {@link Finder} against a character sequence.
 */
@GwtCompatible
public abstract class CharPredicate {
  /**
   * Abstract match result; each subclass defines what these accessors report.
   */
  public abstract int start();

  public abstract boolean matches();

  public abstract boolean find(int start);

  public abstract boolean find();

  public abstract int end();
}
