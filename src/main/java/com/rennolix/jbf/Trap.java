package com.rennolix.jbf;

import javax.microedition.lcdui.Displayable;

/**
 * A menu opened from inside the game: leaving it goes back to the given screen.
 */
public final class Trap extends MenuScreen {
    /**
     * One flag for all traps: a new trap sets it, and leaving by a VN: action clears it.
     */
    private static boolean open;
    private final Displayable back;

    public Trap(Displayable back, String action) {
        super(GameApp.getInstance().getMidlet(), action);
        this.back = back;
        open = true;
    }

    /**
     * Whether the player is still on a trap's menu.
     */
    public static boolean isOpen() {
        return open;
    }

    protected final void act(String action) {
        // back is still null while the super constructor runs act, so the first action opens its
        // node normally. Later VN: actions return to back instead.
        if (back != null && action.startsWith("VN:")) {
            open = false;
            GameApp.getInstance().show(back);
        } else {
            super.act(action);
        }
    }
}
