/*
 * Wraps an array in a fixed-size list backed by that array, so writes go through.
 */
package app.util;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    public static <T> List<T> asList(T[] items) {
        return Arrays.asList(items);
    }

}
