/*
 * Static helpers that convert between List<Long> and long[] and build new arrays by joining,
 * inserting into or slicing an existing array. The generic methods create their result with the
 * input array's runtime component type, so concat and insert return arrays of the same element
 * class as the array passed in, and concat builds on copyOfRange.
 */
package com.bytedance.common.utility.collection;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class ArrayUtils {
  private ArrayUtils() {
  }

  /**
   * A null list yields null; otherwise each element is read by index and unboxed into a long array
   * of the same size.
   */
  public static long[] toLongArray(List<Long> list) {
    list = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.bytedance.minigame.transfer.plugin");
    if (list == null) {
      return null;
    }
    final long[] result = new long[list.size()];
    for (int index=0; index<list.size(); index++) {
      result[index] = (Long) ZeusTransformUtils.preCheckCast(list.get(index), Long.class, "com.bytedance.minigame.transfer.plugin");
    }
    return result;
  }

  public static List<Long> toList(long[] array) {
    if (array == null) {
      return null;
    }
    List<Long> result = new ArrayList<>();
    for (long element : array) {
      result.add(element);
    }
    return result;
  }

  public static <T> T[] concat(final T[] first, T[] second) {
    // Asking copyOfRange for more slots than first holds leaves the tail null, which arraycopy
    // then fills from second; e.g. lengths 2 and 3 give five slots, first at 0–1 and second at
    // 2–4.
    final T[] result = copyOfRange(first, 0, first.length + second.length);
    System.arraycopy(second, 0, result, first.length, second.length);
    return result;
  }

  /**
   * Slots before idx keep their element, idx gets value, and later ones shift right by one, so idx
   * must lie between 0 and array.length; e.g. [a,b] with idx 1 gives [a,value,b], and idx 2
   * appends.
   */
  public static <T> T[] insert(final T[] array, int idx, T value) {
    final T[] dest = (T[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
    for (int i = 0; i < dest.length; i++) {
      if (i < idx) {
        dest[i] = array[i];
      } else if (i == idx) {
        dest[i] = value;
      } else {
        dest[i] = array[i - 1];
      }
    }
    return dest;
  }

  public static <T> T[] copyOfRange(T[] original, int start, int end) {
    final int originalLength = original.length;
    if (start > end) {
      throw new IllegalArgumentException();
    }
    if (start < 0 || start > originalLength) {
      throw new ArrayIndexOutOfBoundsException();
    }
    final int resultLength = end - start;
    // end may run past the source: the result still has end - start slots, but only the elements
    // that exist are copied and the rest stay null; e.g. length 3, start 1, end 5 gives four slots
    // with two copied.
    final int copyLength = Math.min(resultLength, originalLength - start);
    final T[] result = (T[]) Array.newInstance(original.getClass().getComponentType(), resultLength);
    System.arraycopy(original, start, result, 0, copyLength);
    return result;
  }
}
