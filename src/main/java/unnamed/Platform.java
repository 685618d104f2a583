/*
 * Maps raw key codes to one set of codes shared by every screen, so game code can compare against
 * fixed numbers. The platform name is read once from the system property. translateKey takes game
 * actions from the canvas given to addListener, so one must be set before any key other than a
 * soft key, select or a digit arrives.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * One key map for every screen: digits, game actions and soft keys.
 */
public final class Platform {
    private static final Platform instance = new Platform();
    private final String name;
    private Canvas listener;

    private Platform() {
        String platform = System.getProperty("microedition.platform");
        // A platform property containing the checked name, in any case, selects the alternative
        // map; a missing property gives midp.
        name = (platform != null && platform.toLowerCase().indexOf("blackberry") != -1) ? "blackberry" : "midp";
    }

    public static Platform getInstance() {
        return instance;
    }

    public final String getPlatformName() {
        return name;
    }

    public final void addListener(Canvas canvas) {
        listener = canvas;
    }

    /**
     * Digits 0..9 give 200..209, UP, DOWN, LEFT, RIGHT and FIRE 221..225,
     * the left and right soft keys -201 and -202, select -203.
     */
    public final int translateKey(int keyCode) {
        // On that platform the letter keys q and p also act as the left and right soft keys.
        if (keyCode == -6 || (name.equals("blackberry") && keyCode == 'q')) {
            return -201;
        } else if (keyCode == -7 || (name.equals("blackberry") && keyCode == 'p')) {
            return -202;
        } else if (keyCode == -5) {
            return -203;
        } else if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            // E.g. KEY_NUM3 gives 203.
            return 200 + keyCode - Canvas.KEY_NUM0;
        }
        switch (listener.getGameAction(keyCode)) {
            case Canvas.UP:
                return 221;
            case Canvas.DOWN:
                return 222;
            case Canvas.LEFT:
                return 223;
            case Canvas.RIGHT:
                return 224;
            case Canvas.FIRE:
                return 225;
        }
        // A key with none of these game actions gives 0.
        return 0;
    }
}
