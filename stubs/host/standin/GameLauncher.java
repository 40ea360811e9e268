package standin;

import android.text.Editable;
import android.text.TextWatcher;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The start: does the Android host's part and lets a user act as the game script.
 * Run with `mvn -B test -Dtest=GameLauncher` (another script: -Dgame.script=path). It starts the
 * server stand-ins, launches the app, prints the update's progress and every message that native
 * sends to the game script, then calls the bridge names of the script file, one a line: the name,
 * a space, the message. A call that ends the process (exitGame, cleanup) ends the run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    private int printed = 0;
    private String toast = null;

    @Test
    public void start() throws Exception {
        GameServer game = new GameServer(new File("stubs/server"));
        PlatformServer platform = new PlatformServer();
        game.start();
        platform.start();
        try {
            Host.start(activity -> activity.progressText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    System.out.println("progress: " + s);
                }
            }));
            Host.idleUntil(() -> {
                printNew();
                return EgretNativeAndroid.instance.isRunning();
            }, 60000);
            System.out.println("game running: " + EgretNativeAndroid.instance.getEntry());
            File script = new File(System.getProperty("game.script", "stubs/game-script.txt"));
            for (String line : Files.readAllLines(script.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int space = line.indexOf(' ');
                String name = space < 0 ? line : line.substring(0, space);
                String message = space < 0 ? "" : line.substring(space + 1);
                System.out.println("> " + name + " " + message);
                boolean exited = Host.exits(() -> {
                    EgretNativeAndroid.instance.scriptCall(name, message);
                    Host.idleFor(1500);
                });
                printNew();
                if (exited) {
                    System.out.println("the process exited");
                    break;
                }
            }
        } finally {
            platform.stop();
            game.stop();
            Host.reset();
        }
    }

    /**
     * Prints the messages and the toast that came since the last call.
     */
    private void printNew() {
        List<String[]> messages = EgretNativeAndroid.instance.messages();
        for (; printed < messages.size(); printed++) {
            System.out.println("< " + messages.get(printed)[0] + " " + messages.get(printed)[1]);
        }
        String latest = ShadowToast.getTextOfLatestToast();
        if (latest != null && !latest.equals(toast)) {
            toast = latest;
            System.out.println("toast: " + latest);
        }
    }
}
