package com.rennolix.mgsu.game;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.rennolix.jbf.MenuScreen;

import unnamed.MenuModel;
import unnamed.MessageCanvas;
import unnamed.SoundPromptCanvas;
import unnamed.TaggedItem;

/**
 * Starts the real MIDlet headless in this JVM (one per test class: surefire forks anew)
 * and drives it with key events as a player does.
 */
public final class Emulator {
    /**
     * Raw key codes as the display receives them; Platform.translateKey maps -5, -6 and -7 to
     * select and the soft keys.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private Emulator() {
    }

    /** Starts the MIDlet with JBF-Server set to the given URL, or absent when it is null. */
    public static void start(String server) throws IOException {
        // JBF-Server goes into the JAD only when a server is given; GameApp.getServerUrls then
        // uses it instead of the fixed list.
        File jad = File.createTempFile("minigolf", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: MiniGolf, , com.rennolix.mgsu.game.MiniGolfMidlet\nMIDlet-Name: MiniGolf\n"
                + "MIDlet-Vendor: Rennolix\nMIDlet-Version: 1.0.0\n" + (server == null ? "" : "JBF-Server: " + server + "\n"));
        out.close();
        // With the system class loader, the tests and the MIDlet share one set of classes, so
        // statics such as GameApp's instance are the same.
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.getPath(),
            "com.rennolix.mgsu.game.MiniGolfMidlet"});
        // Returns only once the main menu is up.
        waitForMenu("M0");
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a key, then lets the screens handle it. */
    public static void key(int code) {
        DisplayAccess display = display();
        display.keyPressed(code);
        display.keyReleased(code);
        // 150 ms lets the screen threads handle the key before the next step reads any state.
        pause(150);
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(String what, Condition condition) {
        // Waits up to 15 seconds, polling every 20 ms; a failure names what is on screen.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; showing " + current());
            }
            pause(20);
        }
    }

    /** On a menu, moves to the entry with that name and chooses it. */
    public static void choose(String name) {
        MenuModel model = (MenuModel) field(current(), "model");
        java.util.Vector entries = model.getVisibleEntries();
        int index = -1;
        // If two entries share the title, the last one is chosen.
        for (int i = 0; i < entries.size(); i++) {
            if (((TaggedItem) entries.elementAt(i)).getTitle().equals(name)) {
                index = i;
            }
        }
        if (index < 0) {
            throw new AssertionError(name + " is not on menu " + model.getName());
        }
        // Moves down only, so a target above the cursor is reached only if DOWN wraps round.
        while (model.getCursor() != index) {
            key(DOWN);
        }
        key(SELECT);
    }

    /** Waits for the menu screen to show the node. */
    public static void waitForMenu(final String node) {
        waitFor("menu " + node, new Condition() {
            public boolean holds() {
                // Trap is a MenuScreen too, so a trap's menu also counts.
                return current() instanceof MenuScreen && node.equals(menuName());
            }
        });
    }

    /** The text of the menu on screen. */
    public static String menuText() {
        return ((MenuModel) field(current(), "model")).getText();
    }

    public static String menuName() {
        return ((MenuModel) field(current(), "model")).getName();
    }

    /** Chooses New Game or Continue, answers the sound prompt if any, dismisses the hole intro. */
    public static GameScreen play(String entry, boolean sounds) {
        choose(entry);
        waitFor("the sound prompt or the hole intro", new Condition() {
            public boolean holds() {
                return current() instanceof SoundPromptCanvas || current() instanceof MessageCanvas;
            }
        });
        // The sound prompt may not appear; left soft answers with sounds, right soft without.
        if (current() instanceof SoundPromptCanvas) {
            key(sounds ? LEFT_SOFT : RIGHT_SOFT);
        }
        return dismissMessage();
    }

    /** Waits for the message screen to take a key, presses one, and waits for the game. */
    public static GameScreen dismissMessage() {
        waitFor("a message waiting for a key", new Condition() {
            public boolean holds() {
                // The key is pressed only once state is 0, the message waiting for a key.
                return current() instanceof MessageCanvas && ((Integer) field(current(), "state")).intValue() == 0;
            }
        });
        key(SELECT);
        waitFor("the game", new Condition() {
            public boolean holds() {
                // The game counts as back only once loading has finished and it is not paused.
                return current() instanceof GameScreen && !((Boolean) field(current(), "loading")).booleanValue()
                        && !((GameScreen) current()).paused;
            }
        });
        return (GameScreen) current();
    }

    /** Reads a private field of the program's own objects. */
    public static Object field(Object owner, String name) {
        // Walks up the superclasses, so a field declared in MenuScreen is found on a Trap.
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
