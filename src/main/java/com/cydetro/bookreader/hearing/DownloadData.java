package com.cydetro.bookreader.hearing;

/**
 * The one download DownloadManager runs: where from, where to, and FileDownloader's id for the
 * pair (FileDownloadUtils.generateId(url, path)).
 */
public class DownloadData {
    public String url;
    public String path;
    /** The package of the app being downloaded (for the update APK). */
    public String packageName;
    public String fileName;
    /**
     * Must match FileDownloadUtils.generateId(url, path), so set it again whenever url or path
     * changes.
     */
    public int id;
}
