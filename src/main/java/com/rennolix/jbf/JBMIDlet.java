/*
 * Starts the framework once and lets menu actions hand control to the game. startApp sets up
 * GameApp and shows the main node M0 only when the shared GameApp does not yet belong to this
 * MIDlet, so a later startApp keeps the display as it is. play and resume show currentScreen,
 * which the subclass sets in startGame or leaves from before.
 */
package com.rennolix.jbf;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

/**
 * A game MIDlet: the framework runs its menus and calls the game through these methods.
 */
public abstract class JBMIDlet extends MIDlet {
    /**
     * Set by the subclass; play and resume show it without checking it for null.
     */
    protected BaseCanvas currentScreen;

    protected final void startApp() throws MIDletStateChangeException {
        GameApp app = GameApp.getInstance();
        if (app.getMidlet() != this) {
            try {
                app.setUp(this);
            } catch (RecordStoreException e) {
                throw new MIDletStateChangeException(e.getMessage());
            }
            // A failed record store open ends the start as a state change exception, before any
            // menu is shown.
            app.show(new MenuScreen(this, "VN:M0"));
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    protected abstract void startGame(String mode);

    protected abstract void pauseGame();

    protected abstract void handleCommand(String command);

    protected abstract void saveAndExit();

    public final void openPauseMenu() {
        pauseGame();
        GameApp.getInstance().show(new MenuScreen(this, "VN:P0"));
    }

    final void play(String mode) {
        if (currentScreen != null) {
            // The old screen's active flag is cleared before startGame, so its thread, which runs
            // while active, can end.
            currentScreen.active = false;
        }
        startGame(mode);
        GameApp.getInstance().show(currentScreen);
    }

    final void resume(String command) {
        handleCommand(command);
        GameApp.getInstance().show(currentScreen);
    }
}
