package com.rennolix.jbf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

import unnamed.GameConfig;
import unnamed.MenuLoader;
import unnamed.MenuModel;
import unnamed.TaggedItem;

/**
 * The running game: its MIDlet, stored settings, config, menus and their images.
 */
public final class GameApp {
    private static final GameApp instance = new GameApp();
    public Settings settings;
    private JBMIDlet midlet;
    private GameConfig config;
    private final Hashtable menus = new Hashtable();
    private final Hashtable images = new Hashtable();

    private GameApp() {
    }

    public static GameApp getInstance() {
        return instance;
    }

    /**
     * Opens the settings, reads the config and the menus; each keyed option
     * entry takes its stored choice, or stores its first one.
     */
    final void setUp(JBMIDlet midlet) throws RecordStoreException {
        // The MIDlet is stored first; JBMIDlet.startApp compares against it to skip a second
        // set-up after a resume.
        this.midlet = midlet;
        settings = new Settings("settings");
        config = new GameConfig(midlet.getAppProperty("JBF-Directory"), midlet.getAppProperty("JBF-BaseURL"));
        // Cleared so that a later call, as from a second MIDlet or a test, rebuilds the table
        // instead of adding to old entries.
        menus.clear();
        new MenuLoader(menus);
        for (Enumeration e = menus.elements(); e.hasMoreElements();) {
            Vector entries = ((MenuModel) e.nextElement()).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                TaggedItem entry = (TaggedItem) entries.elementAt(i);
                String key = entry.getKey();
                // Entries keyed "-" carry no setting; every other entry keeps its choice under its
                // own key.
                if (MenuScreen.isKey(key)) {
                    // With nothing stored, the entry's current option is written. After this loop
                    // every keyed entry has a stored value that matches what it shows.
                    if (settings.get(key) == null) {
                        settings.set(key, entry.currentOption());
                    } else {
                        entry.selectOption(settings.get(key));
                    }
                }
            }
        }
    }

    public final JBMIDlet getMidlet() {
        return midlet;
    }

    public final void show(Displayable displayable) {
        Display.getDisplay(midlet).setCurrent(displayable);
    }

    public final GameConfig getConfig() {
        return config;
    }

    final MenuModel getMenu(String name) {
        return (MenuModel) menus.get(name);
    }

    /**
     * Loads the image a menu names, once.
     */
    public final void register(ResourceRequest request) {
        String path = request.getPath();
        // An empty path means no image, and a path already held is not read again. A failed load
        // stores nothing, so getImage gives null for it and a later request tries again.
        if (path.length() > 0 && images.get(path) == null) {
            try {
                images.put(path, Image.createImage(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    final Image getImage(String path) {
        return (Image) images.get(path);
    }

    /**
     * Draws a line of text in the named font; one at a time, as the fonts keep their work in fields.
     */
    public final synchronized Image createImage(String text, String font) {
        return config.getSource(font).render(text);
    }

    /**
     * The game servers: the one the JAD attribute JBF-Server names, else the fixed list.
     */
    public final String[] getServerUrls(String[] fixed) {
        String server = midlet.getAppProperty("JBF-Server");
        return server == null ? fixed : new String[] {server};
    }
}
