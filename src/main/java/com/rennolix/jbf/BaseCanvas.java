package com.rennolix.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * A game screen: its thread starts when it is first shown and runs while it is active;
 * it is paused while another screen hides it.
 */
public abstract class BaseCanvas extends GameCanvas implements Runnable {
    public volatile boolean active = true;
    public volatile boolean paused = false;
    private Thread thread;

    protected BaseCanvas() {
        super(false);
    }

    /**
     * Showing the screen again after a pause keeps its one thread; only the first showing starts
     * it.
     */
    protected void showNotify() {
        paused = false;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    protected void hideNotify() {
        paused = true;
    }
}
