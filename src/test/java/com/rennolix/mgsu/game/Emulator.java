package com.rennolix.mgsu.game;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet headless in this JVM (one per test class: surefire forks anew)
 * and drives it with key events as a player does.
 */
public final class Emulator {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private Emulator() {
    }

    /** Starts the MIDlet with JBF-Server set to the given URL, or absent when it is null. */
    public static void start(String server) throws IOException {
        File jad = File.createTempFile("minigolf", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: MiniGolf, , com.rennolix.mgsu.game.MiniGolfMidlet\nMIDlet-Name: MiniGolf\n"
                + "MIDlet-Vendor: Rennolix\nMIDlet-Version: 1.0.0\n" + (server == null ? "" : "JBF-Server: " + server + "\n"));
        out.close();
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.getPath(),
            "com.rennolix.mgsu.game.MiniGolfMidlet"});
        waitFor("the main menu", new Condition() {
            public boolean holds() {
                return current() != null && current().getClass().getName().endsWith("MenuScreen");
            }
        });
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a key, then lets the screens handle it. */
    public static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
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
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; showing " + current());
            }
            pause(20);
        }
    }

    /** Reads a private field of the program's own objects. */
    public static Object field(Object owner, String name) {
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
