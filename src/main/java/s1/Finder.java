package s1;

import com.google.common.annotations.GwtCompatible;

/**
 * Creates {@link CharPredicate} results for input character sequences.
 */
@GwtCompatible
public abstract class Finder {

  /**
   * Each call takes its own input sequence; the behavior is subclass-defined.
   */
  public abstract CharPredicate matcher(CharSequence cs);

  public abstract int size();

  /**
   * 返回此查找器的描述.
   */
  public abstract String description();
}
