package model;

/**
 * A file shared by this node, served under its id.
 */
public record FileEntry(long id, String name, String mimeType, long size, String uri) {
}
