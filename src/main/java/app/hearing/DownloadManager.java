/*
 * Keeps one shared download state and turns file downloader events into progress, completion and
 * error calls on a single listener. Two listener classes read the same data and callback fields:
 * one reports the plain download, the other checks that the archive is large enough, unpacks it
 * into the hearing directory on an io thread, deletes it and reports completion on the main
 * thread. Set data and callback before events arrive, since the handlers read them when they run.
 */
package app.hearing;

import android.text.TextUtils;

import app.log.Logger;
import app.reader.page.FileConstants;
import app.utils.AppUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.hearing.DownloadData;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * description：下载处理类
 */
public class DownloadManager {

    /**
     * Ends with a separator, so a file name can be appended directly.
     */
    public static final String DOWNLOAD_DIR = FileConstants.DOWNLOAD_ROOT + File.separator + "fileapp" + File.separator;


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile DownloadManager instance;

    /**
     * May be null; every call to it is guarded by a null check, and a download then runs without
     * reports.
     */
    public DownloadListener callback;

    /**
     * Shared by both listener classes through the outer instance; its url and path identify the
     * download and the file on disk.
     */
    public DownloadData data = new DownloadData();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public DownloadManager() {
        data.packageName = "com.mtzxs.ydcjdbdnsl";
    }

    /**
     * Canonical paths resolve ".." parts and links, and the added separator keeps a sibling such
     * as hearing2 from matching hearing. Example: with dir /r/hearing, an entry ../x resolves to
     * /r/x and returns false; the directory itself also returns false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    public void start() {

        FileDownloader downloader = FileDownloader.getImpl();
        downloader.create(data.url);
    }

    /**
     * Pauses every running download; a paused one leaves its .temp file and continues from there
     * when started again.
     */
    public void cancelAll() {
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Returns 0 only when a file name is set and the downloader reports progress for this url and
     * path; otherwise -1.
     */
    public int getStatus() {
        if (data != null && !TextUtils.isEmpty(data.fileName)) {
            // Pending, paused, completed and error states all give -1, since only progress is
            // matched.
            if (FileDownloader.getImpl().getStatus(data.url, data.path) == FileDownloadStatus.progress) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Inner class, so it reads the outer data and callback; it reports the plain download without
     * unpacking.
     */
    public class DownloadTaskListener extends FileDownloadListener {

        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Example: 512 of 2048 bytes gives 0.25 × 100 = 25; the cast truncates, so 1 of 3
            // gives 33. The value is computed before the total is checked and is not used when the
            // total is not positive.
            int progress = (int) (((float) soFarBytes / totalBytes) * 100);
            // A non-positive total counts as a failed download: the partial file is removed and
            // the no-network message is sent instead of a progress report.
            if (totalBytes <= 0) {
                FileConstants.deleteFile(data.path);
                if (callback != null) {
                    callback.onError(App.getResString(R.string.nonet));
                }
                return;
            }
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

        @Override
        public void completed(BaseDownloadTask task) {
            Logger.log("DownloadHelperdown suc");
            // If no file is at data.path, the completion passes with no callback at all.
            if(!new File(data.path).exists()){
                return;
            }
            if (callback != null) {
                callback.onComplete();
            }
        }

        @Override
        public void warn(BaseDownloadTask task) {
        }


        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            Logger.logError("DownloadHelperdownload error " + e.getMessage());
        }


    }

    /**
     * Shares the progress handling of DownloadTaskListener but reports completion only after the
     * archive is unpacked.
     */
    public class UnzipDownloadListener extends FileDownloadListener {


        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            int progress = (int) (((float) soFarBytes / totalBytes) * 100);
            if (totalBytes <= 0) {
                FileConstants.deleteFile(data.path);
                if (callback != null) {
                    callback.onError(App.getResString(R.string.nonet));
                }
                return;
            }
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

        @Override
        public void completed(BaseDownloadTask task) {
            Logger.log("DownloadHelperdownload finished");
            final File f = new File(data.path);
            if(!f.exists()){
                return;
            }
            // An archive under 5 MiB (5,242,880 bytes) is deleted and unzipping stops. With a
            // listener set, it is reported as failed.
            if(f.length() < 1024*1024*5){
                FileConstants.deleteFile(data.path);
                if(callback != null){
                    AppUtils.showToastRes(R.string.odlsavefail);
                    callback.onError(App.getResString(R.string.odlsavefail));
                }
                return;

            }
            // Unpacking runs on an io thread; any exception thrown inside, such as an IOException
            // from a bad entry, ends the Single and reaches onError below.
            Single.create(emitter -> {
                String path = data.path;
                String hearingDir = SpeechModels.HEARING_DIR;
                ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(path));
                // Closes the archive also when an entry fails and the error ends this Single.
                emitter.setCancellable(zipInputStream::close);
                ZipEntry zipEntry;
                String entryName;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    entryName = zipEntry.getName();
                    if (zipEntry.isDirectory()) {
                        //获取部件的文件夹名
                        entryName = entryName.substring(0, entryName.length() - 1);
                        File dir = new File(hearingDir + File.separator +
                                entryName);
                        // Entries that resolve outside the hearing directory are skipped, and
                        // unpacking goes on with the next one.
                        if (!isInsideDir(new File(hearingDir), dir)) {
                            continue;
                        }
                        dir.mkdirs();
                    } else {
                        Logger.logError(
                                "ZipHelper" + hearingDir + File.separator + entryName);
                        File file = new File(hearingDir +
                                File.separator + entryName);
                        if (!isInsideDir(new File(hearingDir), file)) {
                            continue;
                        }
                        if (!file.exists()) {
                            // Parent folders are made here because a file entry may come before
                            // its directory entry, or without one.
                            file
                                    .getParentFile()
                                    .mkdirs();
                            file.createNewFile();
                        }
                        // 获取文件的输出流
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            int len;
                            byte[] buffer = new byte[1024];
                            // 读取（字节）字节到缓冲区
                            while ((len = zipInputStream.read(buffer)) != -1) {
                                // 从缓冲区（0）位置写入（字节）字节
                                out.write(buffer, 0, len);
                                out.flush();
                            }
                        }
                    }
                }
                zipInputStream.close();
                // The archive is removed only after every entry is written; when an entry fails,
                // it stays on disk.
                FileConstants.deleteFile(data.path);
                emitter.onSuccess(true);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Object o) {
                            Logger.log("DownloadHelperunzip finished");
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });

        }

        @Override
        public void warn(BaseDownloadTask task) {
        }


        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            // A failed download deletes the whole hearing directory, including files unpacked
            // earlier.
            FileConstants.deleteDir(new File(SpeechModels.HEARING_DIR));
            Logger.logError("DownloadHelpererror " + e.getMessage());
        }
    }

    /**
     * Receives download events; onProgress gets a whole percent, and onError gets either a
     * resource string or an exception message.
     */
    public interface DownloadListener {

        void onProgress(int percent);

        void onComplete();

        void onError(String msg);
    }


}
