/*
 * Fetches the init config, then, when updating is built in, compares the server's version number
 * with the local version file, downloads every file whose MD5 differs, checks the MD5s and saves
 * the server's version file before telling the activity to run the game. The update thread makes
 * the requests and reads the files, posts the download list to the main thread, and gets the
 * finishing step back on a new thread after the last download. Background preloading downloads a
 * queue of paths one at a time, and pauseUpdate and resumeUpdate hold and release both kinds of
 * download. getRemoteDir needs appVars, so the update must have read the config first.
 */
package com.quavalin.cs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the local copy of the game's folder up to date, and downloads more of it in the
 * background for the running game.
 *
 * update() brings the local copy to the server's version before the game runs; load() queues the
 * files the game asks for later. Requests and file work run on threads of their own. Downloads go
 * through OkDownload's shared instance, whose listener calls arrive on the main looper, where all
 * download state of this class is kept. Results go to the activity's handler as the messages that
 * MainActivity.InnerHandler reads.
 */
public class Preloader {
    /**
     * Message codes for the activity's handler; obj is the error text for
     * MSG_REMOTE_VERSION_FAILED, MSG_PRELOAD_FAILED and MSG_FILE_FAILED, and null for the rest.
     */
    static final int MSG_INIT_FAILED = 1;
    static final int MSG_NO_VERSION = 2;
    static final int MSG_BAD_VERSION = 3;
    static final int MSG_SHOW_PROGRESS = 4;
    static final int MSG_REMOTE_VERSION_FAILED = 5;
    static final int MSG_PRELOAD_FAILED = 6;
    static final int MSG_SAVE_VERSION_FAILED = 7;
    static final int MSG_RUN_GAME = 8;
    static final int MSG_FILE_FAILED = 9;

    /**
     * The version file, in the game's folder: {"version": 2, "files": {"js/main.js": "<md5>"}}.
     */
    private static final String VERSION_FILE = "version.json";

    private final MainActivity activity;
    private final Handler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SharedPreferences preferences;
    /**
     * Written by the update thread and read from others, hence volatile; initJSData is set first,
     * so a thread that sees appVars set also sees the config text.
     */
    private volatile AppVars appVars = null;
    private volatile String initJSData = "";

    // Download state, used on the main thread only.
    private boolean paused = false;
    /** Tasks cancelled by a pause whose end has not arrived yet. */
    private final Set<DownloadTask> stopping = new HashSet<>();
    /** The update's tasks not completed yet. */
    private final List<DownloadTask> pending = new ArrayList<>();
    /** Bytes done and bytes in all of each task of the update. */
    private final Map<DownloadTask, long[]> sizes = new HashMap<>();
    /** What runs, off the main thread, once every file of the update is downloaded. */
    private Runnable updateDone = null;
    /**
     * Paths waiting for background download; the head stays queued while it downloads, so a
     * cancelled download is retried.
     */
    private final LinkedList<String> preloadQueue = new LinkedList<>();
    /**
     * The running background download, null when none runs; nextPreload starts a new one only when
     * this is null.
     */
    private DownloadTask preloadTask = null;
    private boolean preloadOn = true;
    /**
     * Paths finished or failed, against all paths queued since the queue was last empty; both
     * reset to 0 when it empties.
     */
    private int preloadDone = 0;
    private int preloadTotal = 0;

    public Preloader(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        preferences = activity.getSharedPreferences("preloader", Context.MODE_PRIVATE);
    }

    /**
     * Starts the update on a thread of its own; it ends with MSG_RUN_GAME or an error
     * message.
     */
    public void update() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runUpdate();
            }
        }, "preloader-update").start();
    }

    private void runUpdate() {
        // An INIT_URL string resource, when the app defines one, overrides MainActivity.initUrl.
        int resId = activity.getResources().getIdentifier("INIT_URL", "string", activity.getPackageName());
        String initUrl = resId != 0 ? activity.getString(resId) : MainActivity.initUrl;
        String text = utils.requestURL(initUrl);
        AppVars vars = null;
        // Malformed JSON is caught and ends the update with MSG_INIT_FAILED, as does a config
        // without an entry.
        try {
            vars = JSON.parseObject(text, AppVars.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The entry is required because every remote and local path below is derived from its
        // folder.
        if (vars == null || vars.getEntry() == null) {
            send(MSG_INIT_FAILED, null);
            return;
        }
        // Both are set before any message goes out, so the handler can read them when it gets
        // MSG_RUN_GAME.
        initJSData = text.trim();
        appVars = vars;
        if (!BuildConfig.UPDATE) {
            send(MSG_RUN_GAME, null);
            return;
        }

        JSONObject local;
        try {
            // FileNotFoundException is caught first as it is also an IOException: no version file
            // at all gives MSG_NO_VERSION, while a read error or unparsable text gives
            // MSG_BAD_VERSION.
            local = parseVersion(readLocalVersion());
        } catch (FileNotFoundException e) {
            send(MSG_NO_VERSION, null);
            return;
        } catch (IOException e) {
            local = null;
        }
        if (local == null) {
            send(MSG_BAD_VERSION, null);
            return;
        }

        // Only a higher server version triggers downloads; e.g. server 5 against local 4 updates,
        // while 4 against 4, or 3 against 4, runs the game at once.
        if (vars.getVersion() > local.getIntValue("version")) {
            final String remoteText;
            JSONObject remote;
            try {
                remoteText = fetch(getRemoteDir() + VERSION_FILE);
                remote = parseVersion(remoteText);
                if (remote == null) {
                    throw new IOException("not a version file: " + getRemoteDir() + VERSION_FILE);
                }
            } catch (IOException e) {
                send(MSG_REMOTE_VERSION_FAILED, e.getMessage());
                return;
            }
            final JSONObject files = remote.getJSONObject("files");
            JSONObject localFiles = local.getJSONObject("files");
            final List<String> paths = new ArrayList<>();
            for (String path : files.keySet()) {
                // A path missing from the local list has a null hash there and so is downloaded;
                // paths only in the local list are left alone.
                if (!files.getString(path).equals(localFiles.getString(path))) {
                    paths.add(path);
                }
            }
            Runnable done = new Runnable() {
                @Override
                public void run() {
                    finishUpdate(paths, files, remoteText);
                }
            };
            // With nothing to download, the new version file is saved right here on the update
            // thread.
            if (paths.isEmpty()) {
                done.run();
                return;
            }
            final long[] lengths = new long[paths.size()];
            for (int i = 0; i < lengths.length; i++) {
                // One HEAD request per file, made one after another before any download, gives the
                // first totals for the progress bar; -1 marks an unknown size.
                lengths[i] = contentLength(getRemoteDir() + paths.get(i));
            }
            send(MSG_SHOW_PROGRESS, null);
            // Download state may be touched only on the main thread, so the tasks are created
            // there.
            main.post(new Runnable() {
                @Override
                public void run() {
                    startUpdate(paths, lengths, done);
                }
            });
            return;
        }
        send(MSG_RUN_GAME, null);
    }

    /**
     * The local version file's text: the downloaded copy unless it is older than the cache base
     * version (then the cache is cleared), else the packaged one.
     *
     * @throws FileNotFoundException when there is neither
     */
    private String readLocalVersion() throws IOException {
        File copy = new File(getLocalPath(VERSION_FILE));
        if (copy.isFile()) {
            String text = utils.readString(new FileInputStream(copy));
            JSONObject version = parseVersion(text);
            // With cacheBaseVersion unset (0) every copy is kept; e.g. with base 3 a copy at
            // version 2 is dropped, while an unparsable copy is returned and later gives
            // MSG_BAD_VERSION.
            if (version == null || version.getIntValue("version") >= preferences.getInt("cacheBaseVersion", 0)) {
                return text;
            }
            // cleanup removes the copy along with all downloads, so the packaged version file is
            // read below.
            cleanup();
        }
        // AssetManager.open throws FileNotFoundException when the asset is missing, which reaches
        // runUpdate as MSG_NO_VERSION.
        return utils.readString(activity.getAssets().open(getAssetPath(VERSION_FILE)));
    }

    /**
     * Queues the update's downloads; they start unless a pause holds them.
     */
    private void startUpdate(List<String> paths, long[] lengths, Runnable done) {
        updateDone = done;
        for (int i = 0; i < paths.size(); i++) {
            DownloadTask task = newTask(paths.get(i));
            pending.add(task);
            // Each task starts with 0 bytes done and the HEAD size, which the listener replaces
            // once the download reports a real total.
            sizes.put(task, new long[]{0, lengths[i]});
        }
        // While paused the tasks stay in pending only; resumeUpdate enqueues them.
        if (!paused) {
            for (DownloadTask task : pending) {
                task.enqueue(updateListener);
            }
        }
    }

    /**
     * A download of the game folder's file at path into getLocalPath(path), replacing what is there.
     */
    private DownloadTask newTask(String path) {
        File file = new File(getLocalPath(path));
        file.getParentFile().mkdirs();
        // The old file is removed first, and setPassIfAlreadyCompleted(false) makes OkDownload
        // fetch even a task it has seen completed.
        file.delete();
        // The task saves into the file's folder under the file's own name; progress callbacks come
        // at most every 100 ms.
        return new DownloadTask.Builder(getRemoteDir() + path, file.getParentFile())
                .setFilename(file.getName())
                .setPassIfAlreadyCompleted(false)
                .setPreAllocateLength(false)
                .setMinIntervalMillisCallbackProcess(100)
                .build();
    }

    /**
     * One listener serves every update task; pending and sizes are looked up by the task it
     * reports.
     */
    private final DownloadListener2 updateListener = new DownloadListener2() {
        @Override
        public void taskStart(DownloadTask task) {
        }

        @Override
        public void downloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause) {
            // A fresh start counts from 0 again, even after bytes were counted for an earlier try.
            setSize(task, 0, info.getTotalLength());
        }

        @Override
        public void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {
            setSize(task, info.getTotalOffset(), info.getTotalLength());
        }

        @Override
        public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {
            long[] size = sizes.get(task);
            if (size != null) {
                setSize(task, size[0] + increaseBytes, size[1]);
            }
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
            // Removed first, so a later resumeUpdate treats the task as idle whatever happens
            // below.
            stopping.remove(task);
            // Tasks dropped after a failure are ignored here, including the CANCELED ends that
            // their cancel produces.
            if (!pending.contains(task)) {
                return;
            }
            // A cancelled task still pending was stopped by a pause: it restarts now if the pause
            // is over, else resumeUpdate restarts it, since it has left stopping.
            if (cause == EndCause.CANCELED) {
                // Stopped by a pause that has been lifted since.
                if (!paused) {
                    task.enqueue(this);
                }
            } else if (cause == EndCause.COMPLETED) {
                pending.remove(task);
                // The real file length replaces both counts, correcting a HEAD size that was wrong
                // or unknown.
                long length = task.getFile().length();
                setSize(task, length, length);
                if (pending.isEmpty()) {
                    // finishUpdate hashes files and writes to disk, so it runs on a new thread,
                    // not on the main looper.
                    new Thread(updateDone, "preloader-update").start();
                }
            } else {
                // On the first failure the other tasks are copied, the state is cleared so their
                // cancel ends are ignored, and then they are cancelled; updateDone never runs.
                DownloadTask[] rest = pending.toArray(new DownloadTask[0]);
                pending.clear();
                sizes.clear();
                DownloadTask.cancel(rest);
                send(MSG_FILE_FAILED, failedText(task.getUrl(), describe(cause, realCause)));
            }
        }
    };

    /**
     * Sums all tasks: e.g. A at {50, 100} and B at {0, -1} give 50 done of max(50, 100) + max(0,
     * -1) = 100; the max keeps each total at least its done count.
     */
    private void setSize(DownloadTask task, long done, long total) {
        long[] size = sizes.get(task);
        if (size == null) {
            return;
        }
        size[0] = done;
        // A total of 0 or less means unknown, so the earlier value is kept.
        if (total > 0) {
            size[1] = total;
        }
        long allDone = 0;
        long all = 0;
        for (long[] s : sizes.values()) {
            allDone += s[0];
            all += Math.max(s[0], s[1]);
        }
        // No report until some size is known, so the activity never gets a total of 0.
        if (all > 0) {
            activity.onUpdateProgress(allDone, all);
        }
    }

    /**
     * Checks the downloaded files against the remote list, then saves that list as the local copy.
     */
    private void finishUpdate(List<String> paths, JSONObject files, String remoteText) {
        for (String path : paths) {
            // The first mismatch ends the update before the version file is written, so the next
            // update compares against the old list again.
            if (!files.getString(path).equals(utils.getFileMD5(new File(getLocalPath(path))))) {
                send(MSG_FILE_FAILED, failedText(getRemoteDir() + path, "checksum mismatch"));
                return;
            }
        }
        File copy = new File(getLocalPath(VERSION_FILE));
        copy.getParentFile().mkdirs();
        try {
            utils.writeString(remoteText, new FileOutputStream(copy));
        } catch (IOException e) {
            send(MSG_SAVE_VERSION_FAILED, null);
        }
        send(MSG_RUN_GAME, null);
    }

    private static String failedText(String url, String cause) {
        // UPDATE_FAILED holds one template per language, picked by MainActivity.multiLangIdx;
        // "$url" and "$cause" are replaced, e.g. a template "$url: $cause" gives the URL, a colon
        // and the cause.
        return BuildConfig.UPDATE_FAILED[MainActivity.multiLangIdx].replace("$url", url).replace("$cause", cause);
    }

    private static String describe(EndCause cause, Exception realCause) {
        return realCause != null && realCause.getMessage() != null ? realCause.getMessage() : cause.name();
    }

    /**
     * The parsed version file, or null when the text is not one.
     */
    private static JSONObject parseVersion(String text) {
        try {
            JSONObject version = JSON.parseObject(text);
            // Both keys must exist and "files" must be an object, so {"version": 2} alone gives
            // null; text fastjson cannot parse as an object throws, which also gives null.
            return version != null && version.get("version") != null && version.get("files") instanceof JSONObject ? version : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The body of a GET answered 200.
     */
    private static String fetch(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // Any status but 200 becomes an IOException whose message, "HTTP 404: " and the URL for
        // example, is sent as MSG_REMOTE_VERSION_FAILED's text.
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + con.getResponseCode() + ": " + url);
        }
        return utils.readString(con.getInputStream());
    }

    /**
     * The size a HEAD request announces, or -1.
     */
    private static long contentLength(String url) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("HEAD");
            long length = con.getResponseCode() == HttpURLConnection.HTTP_OK ? con.getContentLengthLong() : -1;
            con.disconnect();
            return length;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Runs r now on the main thread, else posts it there.
     */
    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    private void send(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /**
     * The URL of the entry page's folder, ending with "/".
     */
    private String getRemoteDir() {
        String entry = appVars.getEntry();
        // Example: entry "a/b/index.html" gives "a/b/"; an entry with no "/" gives an empty
        // prefix.
        return entry.substring(0, entry.lastIndexOf('/') + 1);
    }

    public String getAssetPath(String name) {
        return MainActivity.assetsRoot + name;
    }

    /**
     * The folder, ending with "/", under which the engine looks for preloaded files.
     */
    public String getPreloadPath() {
        return activity.getFilesDir().getAbsolutePath() + "/preload/";
    }

    /**
     * The local copy of the file name in the entry page's folder.
     */
    public String getLocalPath(String name) {
        // Read once into a local, so the null check and the use see the same value even while the
        // update thread sets it.
        AppVars vars = appVars;
        return getPreloadPath() + utils.getFileDirByUrl(vars == null ? "" : vars.getEntry()) + name;
    }

    public AppVars getAppVars() {
        return appVars;
    }

    /**
     * The init config's text, "" before the update read it.
     */
    public String getInitJSData() {
        return initJSData;
    }

    /**
     * Deletes every downloaded file and the local version copy.
     */
    public void cleanup() {
        delete(new File(getPreloadPath()));
    }

    private static void delete(File file) {
        // Children first, since File.delete fails on a folder that is not empty; failures are not
        // reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * A downloaded version copy older than this is dropped, with the cache, by the next update.
     */
    public void setCacheBaseVersion(int version) {
        // Takes effect at the next update's readLocalVersion; e.g. setting 6 drops a downloaded
        // copy at version 5 there.
        preferences.edit().putInt("cacheBaseVersion", version).apply();
    }

    /**
     * Stops the running downloads, and holds back those about to start, until resumeUpdate.
     */
    public void pauseUpdate() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    return;
                }
                paused = true;
                // Recorded so resumeUpdate does not enqueue a task whose cancel has not ended yet;
                // its CANCELED end restarts it instead.
                stopping.addAll(pending);
                DownloadTask.cancel(pending.toArray(new DownloadTask[0]));
                if (preloadTask != null) {
                    // Its CANCELED end keeps the path at the queue's head, and nextPreload holds
                    // it while paused.
                    preloadTask.cancel();
                }
            }
        });
    }

    /**
     * Restarts the downloads that pauseUpdate stopped.
     */
    public void resumeUpdate() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    return;
                }
                paused = false;
                for (DownloadTask task : pending) {
                    // A task still stopping is restarted when its end arrives.
                    if (!stopping.contains(task)) {
                        task.enqueue(updateListener);
                    }
                }
                nextPreload();
            }
        });
    }

    /**
     * Queues a JSON array of paths in the game's folder for background download; files already
     * there are skipped.
     */
    public void load(String list) {
        final JSONArray paths;
        try {
            paths = JSON.parseArray(list);
        } catch (RuntimeException e) {
            send(MSG_PRELOAD_FAILED, "preload: not a list: " + list);
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < paths.size(); i++) {
                    String path = paths.getString(i);
                    // Example: loading ["a", "b"] when "a" is on disk or already queued adds only
                    // "b" and raises the total by one.
                    if (!preloadQueue.contains(path) && !new File(getLocalPath(path)).exists()) {
                        preloadQueue.add(path);
                        preloadTotal++;
                    }
                }
                nextPreload();
            }
        });
    }

    /**
     * Off pauses the background download queue, on resumes it.
     */
    public void start(final boolean on) {
        onMain(new Runnable() {
            @Override
            public void run() {
                preloadOn = on;
                if (!on && preloadTask != null) {
                    // The CANCELED end keeps the path queued, so start(true) downloads it anew.
                    preloadTask.cancel();
                }
                nextPreload();
            }
        });
    }

    /**
     * Downloads the queue's first file unless one is running or the queue is stopped.
     */
    private void nextPreload() {
        if (preloadTask != null || paused || !preloadOn) {
            return;
        }
        if (preloadQueue.isEmpty()) {
            // Counts reset once the queue is drained, so a later batch reports from 0, e.g. 1/2
            // and 2/2 after an earlier 3/3.
            preloadDone = 0;
            preloadTotal = 0;
            return;
        }
        // peek, not poll: the path leaves the queue only when its download ends other than by
        // cancel.
        preloadTask = newTask(preloadQueue.peek());
        preloadTask.enqueue(preloadListener);
    }

    private final DownloadListener2 preloadListener = new DownloadListener2() {
        @Override
        public void taskStart(DownloadTask task) {
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
            if (task != preloadTask) {
                return;
            }
            // Cleared before nextPreload below, which starts the next file only when this is null.
            preloadTask = null;
            if (cause != EndCause.CANCELED) {
                String path = preloadQueue.poll();
                // Failures count as done too, so the count still reaches the total.
                preloadDone++;
                if (cause != EndCause.COMPLETED) {
                    // The partial file is deleted so that load() does not take it for a finished
                    // one and skip it.
                    task.getFile().delete();
                    send(MSG_PRELOAD_FAILED, "preload " + path + " failed: " + describe(cause, realCause));
                }
                activity.onPreloadProgress(preloadDone, preloadTotal);
                if (cause == EndCause.COMPLETED) {
                    activity.onPreloadComplete(path);
                }
            }
            nextPreload();
        }
    };
}
