/*
 * Filename filter that accepts only names starting with the prefix given at construction; the
 * match is case-sensitive.
 */
package ms.bd.transfer;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilter implements FilenameFilter {
  final String prefix;

  PrefixFilter(String pfx) {
    prefix = pfx;
  }

  @Override
  public final boolean accept(File dir, String name) {
    return name.startsWith(prefix);
  }
}
