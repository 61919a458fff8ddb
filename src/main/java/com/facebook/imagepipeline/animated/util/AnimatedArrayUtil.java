package com.facebook.imagepipeline.animated.util;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.Arrays;

public class AnimatedArrayUtil {
  private static final int DEFAULT_DELAY = 100;
  private static final int MIN_DELAY_THRESHOLD = 11;

  public void replaceSmallValues(int[] array) {
    for (int i = 0; i < array.length; i++) {
      // Delays of 10 or less, including zero and negatives, become 100, so a frame delay of 10
      // becomes 100.
      if (array[i] < MIN_DELAY_THRESHOLD) {
        array[i] = DEFAULT_DELAY;
      }
    }
  }

  public int sum(int[] array) {
    int sum = 0;
    for (int i = 0; i < array.length; i++) {
      sum += array[i];
    }
    return sum;
  }

  /**
   * Each entry is the sum of the entries before it, so {100, 50, 30} gives {0, 100, 150}. The
   * first entry is always 0 and the total is not included.
   */
  public int[] prefixSums(int[] array) {
    int[] result = new int[array.length];
    int tempSum = 0;
    for (int i = 0; i < array.length; i++) {
      result[i] = tempSum;
      tempSum += array[i];
    }
    return result;
  }

  /**
   * The array must be sorted ascending, as prefix sums are. This returns the index of the last
   * element not above target: {0, 100, 150} with 120 gives 1. A target below the first element
   * gives -1.
   */
  public int findFloorIndex(int[] array, int target) {
    int bsResult = Arrays.binarySearch(array, target);
    final int result;
    // Arrays.binarySearch returns -(pos_insert + 1) when value not found
    if (bsResult < 0) {
      // last element in the array smaller than target
      result = -bsResult - 1 - 1;
    } else {
      result = bsResult;
    }
    return result;
  }

  public int getBitmapSize(Bitmap bitmap) {
    if (Build.VERSION.SDK_INT >= 19) {
      return bitmap.getAllocationByteCount();
    } else if (Build.VERSION.SDK_INT >= 12) {
      return bitmap.getByteCount();
    } else {
      // Assumes 4 bytes per pixel.
      return bitmap.getWidth() * bitmap.getHeight() * 4;
    }
  }

  /**
   * Checks whether a value lies outside the cyclic range [start, end].
   *
   * <p>If start <= end the range is start..end; otherwise it wraps around and
   * the value is outside only when it is both below start and above end.
   * A start or end of -1 always counts as outside.
   */
  public static boolean isOutsideRange(int start, int end, int value){
    final boolean isOutsideRange;
    if (start == -1 || end == -1) {
      // invalid case, return true regardless
      isOutsideRange = true;
    } else if (start <= end) {
      isOutsideRange = value < start || value > end;
    } else {
      // end < start
      isOutsideRange = value < start && value > end;
    }

    return isOutsideRange;
  }
}
