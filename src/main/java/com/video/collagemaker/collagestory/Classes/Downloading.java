package com.video.collagemaker.collagestory.Classes;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloading {

    /**
     * This field is static, so calling cancelDownload on one instance stops every running
     * download.
     */
    private static volatile boolean isCancel;
    private String input;
    private File output;
    private DownloadingListener listener;

    public static Downloading getInstance() {
        return new Downloading();
    }

    public Downloading input(String input) {
        this.input = input;
        return this;
    }

    public Downloading output(File output) {
        this.output = output;
        return this;
    }

    public void execute(DownloadingListener listener) {
        this.listener = listener;
        // The flag is reset here, before the task starts, so a cancel requested from now on is kept.
        isCancel = false;

        // Each call creates a new single-thread executor, shut down once its task has run.
        ExecutorService myExecutor = Executors.newSingleThreadExecutor();
        // Results are posted to the calling thread's looper, so execute must be called from a
        // thread that has a Looper.
        Handler handler = new Handler(Looper.myLooper());
        myExecutor.execute(() -> {

            // Doing Downloading; onComplete is posted only for a whole file, while a failure or a
            // cancel reports onFailed instead.
            if (doDownload()) handler.post(() -> {
                if (listener != null) {
                    listener.onComplete(output);
                }
            });

        });
        myExecutor.shutdown();
    }

    /** The file is written under a ".part" name and renamed to output once whole. */
    private boolean doDownload() {
        File part = new File(output.getPath() + ".part");
        try {
            URL url = new URL(input);
            URLConnection connection = url.openConnection();
            connection.connect();
            long downloadSize = 0;
            try (FileOutputStream fos = new FileOutputStream(part); InputStream is = connection.getInputStream()) {
                int fileLength = connection.getContentLength();
                byte data[] = new byte[4096];
                int count;
                while ((count = is.read(data)) != -1) {
                    // The flag is checked after a read, so the buffer just read is discarded when a
                    // cancel is seen.
                    if (isCancel) throw new InterruptedIOException("Download cancelled");
                    downloadSize += count;
                    // Progress is reported only when the server sends a length. For example, 2048 of
                    // 8192 bytes reports 25.
                    if (fileLength > 0 && listener != null) {
                        // long arithmetic keeps the percentage from overflowing on large files
                        listener.onProgress((int) (downloadSize * 100 / fileLength));
                    }
                    fos.write(data, 0, count);
                }
            }
            if (!part.renameTo(output)) throw new IOException("Cannot rename " + part);
            return true;
        } catch (IOException e) {
            part.delete();
            // onFailed runs on the worker thread, not the handler thread.
            if (listener != null) listener.onFailed(e);
            return false;
        }
    }

    public void cancelDownload() {
        isCancel = true;
    }

    public interface DownloadingListener {

        void onComplete(File output);

        void onFailed(Exception e);

        void onProgress(int progress);
    }
}
