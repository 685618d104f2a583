/*
 * Starts the game with a base URL on a free port where nothing listens yet. It then starts and
 * stops local servers on that same port to check each answer of Check Update: latest, update with
 * a Download entry, and the error when nothing answers. The menu text joins its lines with ';',
 * and entries() counts the visible items of the current menu's model.
 */
package com.rennolix.mgsu.game;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.GameApp;

import unnamed.MenuModel;
import unnamed.VersionChecker;

/**
 * The update check against the stand-in, as it is started, then stopped; and the top scores
 * with no server.
 */
public class UpdateCheckTest {
    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        // The port is kept so that the servers started later answer on the address the game
        // already uses.
        port = StubServer.freePort();
        Emulator.start("http://127.0.0.1:" + port + "/");
    }

    private static void check(final String expected) {
        Emulator.choose("Check Update");
        Emulator.waitFor(expected, new Emulator.Condition() {
            public boolean holds() {
                return expected.equals(Emulator.menuText());
            }
        });
    }

    private static int entries() {
        // Reads the private model field of the current screen; the update case expects one more
        // entry, the one chosen as Download.
        return ((MenuModel) Emulator.field(Emulator.current(), "model")).getVisibleEntries().size();
    }

    private static void back() {
        Emulator.choose("Back");
        Emulator.waitForMenu("M0");
    }

    @Test
    public void updateCheckSaysLatestOrUpdateWithDownloadOrError() throws Exception {
        String url = "http://127.0.0.1:" + port + "/MiniGolf.jad";
        StubServer server = new StubServer(port, "1.0.0", url);
        check("You have the;latest version.");
        assertEquals(1, entries());
        back();
        server.stop();

        server = new StubServer(port, "1.0.1", url);
        check("An update;is available.");
        assertEquals(2, entries());
        assertEquals(url, VersionChecker.updateUrl);
        Emulator.choose("Download");
        back();
        server.stop();

        // The server is stopped, so the request fails and the error text is expected.
        check("Could not check;for updates.");
        assertEquals(1, entries());
        back();
    }

    @Test
    public void topScoresWithoutAServerShowTheErrorText() {
        // A saved name means no prompt comes, and no server listens on the port here in either
        // test order.
        GameApp.getInstance().settings.set("score:myname", "Bob");
        Emulator.choose("Top Scores");
        Emulator.waitFor("the error text", new Emulator.Condition() {
            public boolean holds() {
                return "Could not reach;the score server.".equals(Emulator.menuText());
            }
        });
        assertEquals(1, entries());
        back();
    }
}
