/*
 * Interceptor-style contract: each resolver takes the entry from the chain and hands it on through
 * proceed.
 */
package bytedance.storage.path;

import bytedance.storage.error.PathException;

public interface PathResolver {
    interface Chain {
        FileEntry getFile();

        FileEntry proceed(FileEntry entry) throws PathException;
    }

    FileEntry resolve(Chain chain) throws PathException;
}
