package model;

/**
 * A download task: the link to fetch, and the content uri of the download once it is done.
 * The work id is set once the task is enqueued.
 */
public record Task(long id, String name, String mimeType, String url, String uri, String workId,
                   boolean active, float progress) {
}
