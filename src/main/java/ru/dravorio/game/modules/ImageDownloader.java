/*
 * Downloads a batch of images through Glide on a background thread and copies each one to
 * folder/fileName, reporting to a listener on the main thread. doInBackground first submits a
 * request for every remote item not yet on disk. It then walks the items in order, waiting for
 * each request and copying the cached file into place. Local items and files already present count
 * as successes without any copying. The listener gets onProgress after each success and
 * onDownloadFinished with the collected DownloadResult.
 */
package ru.dravorio.game.modules;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import ru.dravorio.game.utils.info.Utility;

public class ImageDownloader extends AsyncTask<ImageDownloader.DownloadItem, ImageDownloader.DownloadProgress, ImageDownloader.DownloadResult> {
    /**
     * When true, Glide's cached copy is deleted once it has been copied to the target path.
     */
    public boolean deleteAfterCopy;

    public static class DownloadResult {
        //the success file names, relative to the puzzle folder
        public List<String> successPaths = new ArrayList<>();
        //the failed file names, mapped with the individual errors
        public Map<String, Exception> errors = new HashMap<>();
    }

    public static class DownloadItem {
        public String url = "";
        public String folder = "";
        public String fileName = "";

        /**
         * The stored url is whatever Utility.getBestImagePathByScreenSize returns for the given
         * url, so getUrl may differ from the argument.
         */
        public DownloadItem(Context context, String url, String folder, String localFileName) {
            this.url = Utility.getBestImagePathByScreenSize(context, url);
            this.folder = folder;
            this.fileName = localFileName;
        }

        public String getUrl() {
            return url;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFolder() {
            return folder;
        }

        //fileName is the file relative path inside the folder
        public String getFilePath() {
            return folder + "/" + fileName;
        }

        public boolean isLocal() {
            return !getUrl().toLowerCase().contains("http://") && !getUrl().toLowerCase().contains("https://");
        }

        public boolean isDownloaded() {
            return new File(getFilePath()).exists();
        }
    }

    public static class DownloadProgress {
        public int position;
        public DownloadItem item;

        public DownloadProgress(int position, DownloadItem item) {
            this.position = position;
            this.item = item;
        }

        public DownloadItem getItem() {
            return item;
        }

        public int getPosition() {
            return position;
        }
    }

    public interface DownloadListener {
        void onProgress(DownloadProgress progress);

        void onDownloadFinished(DownloadResult result);
    }

    public final RequestManager requestManager;
    /**
     * timeoutSeconds bounds the wait for each single download; sleepMillis is a pause before every
     * item, including the first, applied only when the batch has more than one item.
     */
    public int timeoutSeconds, sleepMillis;
    public final DownloadListener listener;

    public ImageDownloader(RequestManager requestManager, int timeoutSeconds, int sleepMillis, boolean deleteAfterCopy, DownloadListener listener) {
        this.requestManager = requestManager;
        this.timeoutSeconds = timeoutSeconds;
        this.sleepMillis = sleepMillis;
        this.deleteAfterCopy = deleteAfterCopy;
        this.listener = listener;
    }

    @Override
    public DownloadResult doInBackground(DownloadItem... inputs) {
        // Holds one Glide request per input, or null where nothing must be fetched; if the task is
        // cancelled during this loop, the remaining slots stay null.
        FutureTarget<File>[] pending = new FutureTarget[inputs.length];
        for (int q = 0; q < inputs.length && !isCancelled(); q++) {
            if (inputs[q].isLocal())
                pending[q] = null;
            else if (!inputs[q].isDownloaded())
                pending[q] = requestManager.downloadOnly().load(inputs[q].getUrl()).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            else
                pending[q] = null;
        }

        DownloadResult results = new DownloadResult();
        for (int w = 0; w < inputs.length; w ++) {
            // On cancel, each remaining item has its request cleared and a CancellationException
            // recorded under its file name before the loop stops.
            if (isCancelled()) {
                for (int r = w; r < inputs.length; r++) {
                    if (pending[r] != null)
                        requestManager.clear(pending[r]);

                    results.errors.put(inputs[r].fileName, new CancellationException());
                }
                break;
            }

            try {
                if (inputs.length > 1 && sleepMillis > 0)
                    Thread.sleep(sleepMillis);

                if (pending[w] != null) {
                    if (!inputs[w].isDownloaded()) {
                        // Waits up to timeoutSeconds for Glide's file; a timeout or download
                        // failure throws, and the catch below records the item in errors.
                        File cached = pending[w].get(timeoutSeconds, TimeUnit.SECONDS);
                        if (cached.exists()) {
                            Utility.createFileAndParents(inputs[w].getFolder());
                            Utility.deleteFolderOrFile(inputs[w].getFilePath());
                            Utility.copyFile(cached, new File(inputs[w].getFilePath()));
                            if (deleteAfterCopy)
                                cached.delete();
                        } else
                            throw new Exception("Missing cache file");
                    }
                }

                results.successPaths.add(inputs[w].getFileName());
                // The position is the number of successes so far, not the item's index: with three
                // items where the second fails, progress reports 1 for the first and 2 for the
                // third.
                publishProgress(new DownloadProgress(results.successPaths.size(), inputs[w]));
            }
            catch (Exception ex) {
                results.errors.put(inputs[w].getFileName(), ex);
            }
            finally {
                // Clearing the request in finally releases it whether the item succeeded, failed
                // or timed out.
                if (pending[w] != null)
                    requestManager.clear(pending[w]);
            }
        }

        return results;
    }

    @Override
    public void onPostExecute(DownloadResult result) {
        if (listener != null)
            listener.onDownloadFinished(result);
    }

    @Override
    public void onProgressUpdate(DownloadProgress... values) {
        // Runs on the main thread; each publishProgress call above passes exactly one value, and
        // that value is forwarded.
        if (listener != null && values.length == 1)
            listener.onProgress(values[0]);
    }
}
