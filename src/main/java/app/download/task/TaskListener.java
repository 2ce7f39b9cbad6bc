package app.download.task;

/**
 * Declares no methods; DownloadTask implements it without gaining any behaviour.
 */
public interface TaskListener {

}
