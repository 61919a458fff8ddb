/*
 * Runs every checked path through an ordered chain of PathResolver instances held by one
 * process-wide dispatcher. The check methods first turn a parent and child, a URI or a File into
 * one path string, then start a ResolverChain at index 0. Each resolver gets the chain for the
 * next index and may call proceed with a rewritten FileEntry, and the path that comes back out of
 * the chain is the result. Resolvers can be added at any time, from any thread.
 */
package bytedance.access;

import bytedance.storage.error.PathException;
import bytedance.storage.path.FileEntry;
import bytedance.storage.path.PathResolver;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The path policy of the Safe* file classes and the sink of FileUtils' events: every path they
 * open runs through the added PathResolvers in order, and a resolver may rewrite the path or
 * reject it with a PathException.
 */
public final class EventDispatcher {
    /**
     * The field is volatile so that double-checked locking works: without it, another thread could
     * see the reference before the constructor has finished.
     */
    private static volatile EventDispatcher instance;

    public volatile StatusListener eventListener;

    /**
     * Reads take no lock. A resolver added while a check is running can still be reached by that
     * check's later steps, because each step reads the list's current size.
     */
    private final List<PathResolver> resolvers = new CopyOnWriteArrayList<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public void addResolver(PathResolver resolver) {
        resolvers.add(resolver);
    }

    public String checkPath(String path) throws PathException {
        if (path == null) {
            throw new PathException("null path");
        }
        // Both the chain's own entry and the one passed to proceed hold the unchanged path with 0.
        // With no resolvers, proceed returns that entry and the path comes back exactly as given.
        return new ResolverChain(0, new FileEntry(path, 0)).proceed(new FileEntry(path, 0)).getPath();
    }

    public String checkParentChild(String parent, String child) throws PathException {
        // new File joins parent and child with the separator, so "/data" and "a.txt" are checked
        // as "/data/a.txt".
        return checkPath(new File(parent, child).getPath());
    }

    public String checkFileChild(File parent, String child) throws PathException {
        return checkPath(new File(parent, child).getPath());
    }

    public String checkUri(URI uri) throws PathException {
        // new File(URI) throws IllegalArgumentException for a URI that is not an absolute file:
        // URI, and that exception is not turned into a PathException.
        return checkPath(new File(uri).getPath());
    }

    public File checkFile(File file) throws PathException {
        if (file == null) {
            throw new PathException("null file");
        }
        return new File(checkPath(file.getPath()));
    }

    private final class ResolverChain implements PathResolver.Chain {
        private final int index;
        private final FileEntry entry;

        ResolverChain(int index, FileEntry entry) {
            this.index = index;
            this.entry = entry;
        }

        @Override
        public FileEntry getFile() {
            return entry;
        }

        @Override
        public FileEntry proceed(FileEntry entry) throws PathException {
            // Past the last resolver the chain ends, and the entry as last rewritten is the
            // result. A resolver that returns without calling proceed keeps every later resolver
            // from running.
            if (index >= resolvers.size()) {
                return entry;
            }
            return resolvers.get(index).resolve(new ResolverChain(index + 1, entry));
        }
    }
}
