/*
 * Drives the running game through the Options menu with Emulator and checks the values each choice
 * stores in the shared settings. It then starts a new game and reads private fields of the game
 * screen and of both music players, to see that the stored options reached them.
 */
package com.rennolix.mgsu.game;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.GameApp;

import unnamed.MusicPlayer;
import unnamed.MusicPlayer2;

public class OptionsTest {
    @BeforeClass
    public static void start() throws Exception {
        // The game starts once for the whole class with a null base address, where the server
        // tests pass a local URL.
        Emulator.start(null);
    }

    @Test
    public void optionsCycleAreStoredAndTheNextGameUsesThem() {
        Emulator.choose("Options");
        Emulator.choose("Music:");
        Emulator.choose("Volume:");
        Emulator.choose("Vibration:");
        Emulator.choose("Show FPS:");
        // The effects setting is never chosen here, so its ON is the value it already had.
        assertEquals("OFF", GameApp.getInstance().settings.get("M2-music"));
        assertEquals("ON", GameApp.getInstance().settings.get("M2-sfx"));
        assertEquals("MEDIUM", GameApp.getInstance().settings.get("M2-volume"));
        assertEquals("OFF", GameApp.getInstance().settings.get("M2-vibration"));
        assertEquals("ON", GameApp.getInstance().settings.get("M2-fps"));
        Emulator.choose("Back");
        // effects on: the sound prompt still comes; yes loads the effects at the chosen volume
        GameScreen screen = Emulator.play("New Game", true);
        assertEquals(Boolean.FALSE, Emulator.field(screen, "vibrationEnabled"));
        assertEquals(Boolean.TRUE, Emulator.field(screen, "fpsVisible"));
        assertEquals(Boolean.FALSE, Emulator.field(MusicPlayer.getInstance(), "enabled"));
        assertEquals(Boolean.TRUE, Emulator.field(MusicPlayer2.getInstance(), "loaded"));
        // Volume MEDIUM reaches the effects player as 66.
        assertEquals(new Integer(66), Emulator.field(MusicPlayer2.getInstance(), "volume"));
        assertEquals(3, ((Hashtable) Emulator.field(MusicPlayer2.getInstance(), "players")).size());
    }
}
