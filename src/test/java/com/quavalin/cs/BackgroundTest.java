/*
 * Robolectric tests of file downloads around the running game. UpdateTest.serve serves the files
 * from a temporary folder, and the app writes them under UpdateTest.LOCAL in its files dir. The
 * network is switched with UpdateTest.network, and progress is read from the messages the engine
 * instance has received. tearDown stops the server only when a test made one, then resets Host.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.GameServer;
import standin.Host;

/**
 * The downloads around the running game: the pause while the network is gone, and the background
 * preload the game script asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private GameServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        Host.reset();
    }

    @Test
    public void updateWaitsForTheNetwork() throws Exception {
        server = UpdateTest.serve(tmp.getRoot(), 2, "js/main.js", "var game = 1;");
        // js/more.js is written straight into the served folder instead of going through serve, so
        // the later preload can fetch it.
        UpdateTest.write(new File(tmp.getRoot(), "js/more.js"), "more");
        UpdateTest.network(false);
        MainActivity activity = Host.start().get();
        File file = new File(activity.getFilesDir(), UpdateTest.LOCAL + "js/main.js");
        // Starting offline, the progress bar shows. After a further 500 ms, main.js has still not
        // been written and the engine has not started.
        Host.idleUntil(() -> activity.progressBar.getVisibility() == View.VISIBLE);
        Host.idleFor(500);
        assertFalse(file.exists());
        assertFalse(EgretNativeAndroid.instance.isRunning());

        UpdateTest.network(true);
        Host.idleUntil(() -> EgretNativeAndroid.instance.isRunning());
        assertEquals("var game = 1;", UpdateTest.read(file));
        // Reconnecting before the game runs sends no onNetworkChanged message. Only the later drop
        // reaches the game, as "false,false".
        assertNull(EgretNativeAndroid.instance.lastMessage("onNetworkChanged"));

        UpdateTest.network(false);
        Host.idleUntil(() -> EgretNativeAndroid.instance.lastMessage("onNetworkChanged") != null);
        assertEquals("false,false", EgretNativeAndroid.instance.lastMessage("onNetworkChanged"));
        // A preload queued while offline writes nothing until the network returns.
        EgretNativeAndroid.instance.scriptCall("preload", "[\"js/more.js\"]");
        Host.idleFor(500);
        File more = new File(activity.getFilesDir(), UpdateTest.LOCAL + "js/more.js");
        assertFalse(more.exists());
        UpdateTest.network(true);
        Host.idleUntil(more::exists);
    }

    @Test
    public void preloadDownloadsTheListedFiles() throws Exception {
        server = UpdateTest.serve(tmp.getRoot(), 1, "a.txt", "first", "b/c.txt", "second");
        MainActivity activity = Host.launch();
        EgretNativeAndroid engine = EgretNativeAndroid.instance;
        // gone.txt is not served, so its onError falls between the other two files. Progress
        // counts every listed file, failed or not, giving "1: 3", "2: 3" and "3: 3".
        engine.scriptCall("preload", "[\"a.txt\",\"gone.txt\",\"b/c.txt\"]");
        Host.idleUntil(() -> "3: 3".equals(engine.lastMessage("preloadProgress")));

        assertEquals("first", UpdateTest.read(new File(activity.getFilesDir(), UpdateTest.LOCAL + "a.txt")));
        assertEquals("second", UpdateTest.read(new File(activity.getFilesDir(), UpdateTest.LOCAL + "b/c.txt")));
        StringBuilder sent = new StringBuilder();
        for (String[] message : engine.messages()) {
            // Keeps only preload* and onError messages with their argument, one per line, so the
            // order in which they interleave can be compared as one string.
            if (message[0].startsWith("preload") || message[0].equals("onError")) {
                sent.append(message[0]).append(' ').append(message[1]).append('\n');
            }
        }
        String failed = engine.lastMessage("onError");
        // Only the prefix is fixed. The rest of the error text is taken from the message itself
        // and used in the expected sequence.
        assertTrue(failed, failed.startsWith("preload gone.txt failed: "));
        assertEquals("preloadProgress 1: 3\npreloadComplete a.txt\npreloadProgress 2: 3\nonError " + failed
                + "\npreloadProgress 3: 3\npreloadComplete b/c.txt\n", sent.toString());
    }

    @Test
    public void preloadOffHoldsTheQueueUntilOn() throws Exception {
        server = UpdateTest.serve(tmp.getRoot(), 1, "a.txt", "first");
        MainActivity activity = Host.launch();
        EgretNativeAndroid engine = EgretNativeAndroid.instance;
        // "off" holds the queue, so the list sent next waits. "on" releases it, and a.txt then
        // completes.
        engine.scriptCall("preload", "off");
        engine.scriptCall("preload", "[\"a.txt\"]");
        Host.idleFor(500);
        assertNull(engine.lastMessage("preloadComplete"));

        engine.scriptCall("preload", "on");
        Host.idleUntil(() -> "a.txt".equals(engine.lastMessage("preloadComplete")));
        assertEquals("first", UpdateTest.read(new File(activity.getFilesDir(), UpdateTest.LOCAL + "a.txt")));
    }
}
