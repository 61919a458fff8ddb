/*
 * Mutable holder for a file's path, size, parent directory and name, handed along a PathResolver
 * chain whose steps may rewrite the path.
 */
package bytedance.storage.path;

public class FileEntry {
    private String path;
    private int size;
    private String parent;
    private String name;

    /**
     * Leaves parent and name null.
     */
    public FileEntry(String path, int size) {
        this.path = path;
        this.size = size;
    }

    /**
     * The first argument is stored as the parent, not the path, so getPath returns null until
     * setPath is called.
     */
    public FileEntry(String path, String name, int size) {
        this.parent = path;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
