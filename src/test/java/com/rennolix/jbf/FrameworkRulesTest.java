/*
 * Checks the rules the menus depend on against the MIDlet started once for the class, through
 * GameApp's singleton with its loaded menus and settings. The tests share that state: the main
 * node's entry count depends on lastLevel, so the test that sets it removes it again. The font
 * test loads a second copy of the font class whose resource streams return short reads.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.rennolix.mgsu.game.Emulator;

import unnamed.ImageFont;
import unnamed.ImageSource;
import unnamed.MenuModel;
import unnamed.TaggedItem;
import unnamed.TeaCipher;

/**
 * The rules the menus rest on: filtering, stored settings, the cipher of the data files, the font.
 */
public class FrameworkRulesTest {
    private static final GameApp app = GameApp.getInstance();

    @BeforeClass
    public static void start() throws Exception {
        // null leaves JBF-Server out of the JAD, so getServerUrls returns the fixed list.
        Emulator.start(null);
    }

    /**
     * Filters the node for a state and counts the entries left visible.
     */
    private static int shown(MenuModel model, String state) {
        model.filter(state);
        return model.getVisibleEntries().size();
    }

    @Test
    public void menusShowEntriesByStateAndCondition() {
        MenuModel main = app.getMenu("M0");
        assertEquals(5, shown(main, null));
        app.settings.set("lastLevel", "3");
        // A stored lastLevel adds one entry to the main node, five to six.
        assertEquals(6, shown(main, null));
        app.settings.remove("lastLevel");

        MenuModel update = app.getMenu("U0");
        // The check node follows the checker's states: start and error show one entry, a success
        // with Y or A two, with N one, and the text changes with the state.
        assertEquals(1, shown(update, "check:start"));
        assertEquals("Checking for;a new version...", update.getText());
        assertEquals(2, shown(update, "check:success:Y"));
        assertEquals(2, shown(update, "check:success:A"));
        assertEquals(1, shown(update, "check:success:N"));
        assertEquals(1, shown(update, "check:error"));
        assertEquals("Could not check;for updates.", update.getText());

        MenuModel top = app.getMenu("T0");
        app.settings.set("score:mylast", "120");
        app.settings.set("score:top1", "Cy : 900");
        assertEquals(1, shown(top, "top:start"));
        // Stored score settings appear in the node's text, with ";" between lines.
        assertEquals("TOP SCORES;Your score : 120;;Cy : 900", top.getText());
        shown(top, "top:error");
        assertEquals("Could not reach;the score server.", top.getText());
    }

    @Test
    public void settingsAreKeptInTheRecordStoreAndOptionsTakeThemAtStart() throws Exception {
        app.settings.set("M2-volume", "HIGH");
        app.settings.set("score:myname", "Dee");
        app.settings.remove("score:myname");
        // A second Settings on the same store reads the records anew, so these checks prove that
        // set and remove reached the store and not only the tables.
        Settings reopened = new Settings("settings");
        assertEquals("HIGH", reopened.get("M2-volume"));
        assertNull(reopened.get("score:myname"));

        // setUp rebuilds the menus; the third entry of M2 must take its option from the stored
        // volume.
        app.setUp((JBMIDlet) MIDletBridge.getCurrentMIDlet());
        TaggedItem volume = (TaggedItem) app.getMenu("M2").getEntries().elementAt(2);
        assertEquals("HIGH", volume.currentOption());
    }

    @Test
    public void dataFilesDecryptWithTheSixteenByteKey() throws Exception {
        byte[] plain = "<game_id>minigolf</game_id>".getBytes();
        TeaCipher cipher = new TeaCipher("PLACEHOLDER_KEY0".getBytes());
        assertEquals(new String(plain), new String(cipher.decrypt(cipher.encrypt(plain))));
        assertEquals("1.0.0", app.getConfig().getGameVersion());
        try {
            // A key one byte short must be refused with this message.
            new TeaCipher("PLACEHOLDER_KEY".getBytes());
            fail("a 15-byte key");
        } catch (RuntimeException e) {
            assertEquals("Invalid key: Length was less than 16 bytes", e.getMessage());
        }
    }

    @Test
    public void theFontIndexIsReadWholeWhenItsStreamGivesItInPieces() throws Exception {
        // ImageFont, loaded where every resource stream gives at most 100 bytes a read
        ClassLoader pieces = new ClassLoader(getClass().getClassLoader()) {
            // Only ImageFont is defined by this loader, from its own class file, so its resource
            // reads go through getResourceAsStream below; every other class comes from the parent.
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(ImageFont.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                try {
                    byte[] code = Files.readAllBytes(Paths.get(ImageFont.class.getResource("ImageFont.class").toURI()));
                    return defineClass(name, code, 0, code.length);
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
            }

            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(super.getResourceAsStream(name)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        // Each read returns at most 100 bytes, so the font must keep reading until
                        // its index is whole.
                        return super.read(b, off, Math.min(len, 100));
                    }
                };
            }
        };
        ImageSource font = (ImageSource) pieces.loadClass(ImageFont.class.getName())
                .getConstructor(String.class, String.class).newInstance("/res/font/10x10.png", "/res/font/10x10.txt");
        // The width must match that of the font GameApp loaded normally.
        assertEquals(app.createImage("Ag", "10x10").getWidth(), font.render("Ag").getWidth());
    }
}
