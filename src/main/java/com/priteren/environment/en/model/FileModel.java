/*
 * Holds one file's list entry: name, size in bytes, path and last-modified time. The export list
 * loader builds one entry for each file it finds. Equality and hashing both depend on the name
 * alone.
 */
package com.priteren.environment.en.model;

public class FileModel {

    public String name;

    public long size;

    public String createDate;

    public String path;

    public int fileType;

    public long lastModified;

    public FileModel() {

    }

    /**
     * Leaves createDate and fileType at null and 0. The loader passes in the file's length and its
     * lastModified milliseconds.
     */
    public FileModel(String name, long size, String path, long lastModified) {
        this.name = name;
        this.size = size;
        this.path = path;
        this.lastModified = lastModified;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Compares names only, so two files with the same name in different directories count as
     * equal; a HashSet would keep only the first one added.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FileModel) {
            return this.name.equals(((FileModel) obj).getName());
        }
        return false;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Hashes the name only, which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "FileModel{" +
                "name='" + name + '\'' +
                ", size=" + size +
                ", createDate=" + createDate +
                ", path='" + path + '\'' +
                ", fileType='" + fileType + '\'' +
                ", lastModified='" + lastModified + '\'' +
                '}';
    }
}
