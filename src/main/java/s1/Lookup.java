package s1;

import com.google.common.annotations.GwtIncompatible;

/**
 * Returns the {@link Finder} for a pattern.
 */
@GwtIncompatible
public interface Lookup {
    /**
     * Maps a pattern string to a Finder; marked incompatible with GWT.
     */
    Finder find(String pattern);
}
