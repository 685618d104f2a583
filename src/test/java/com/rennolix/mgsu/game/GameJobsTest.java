/*
 * Plays one game through the emulator, test by test in name order, as each test starts where the
 * one before left the screen and engine. The screen from the first play is kept in a static field
 * and replaced after Continue. The helpers wait on engine fields with a time limit instead of
 * fixed delays, and Emulator.key pauses 150 ms after each press.
 */
package com.rennolix.mgsu.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.rennolix.jbf.GameApp;

import unnamed.Camera;
import unnamed.MusicPlayer;
import unnamed.ProgressBar;

/**
 * The jobs of one game, in the order a player meets them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {
    /**
     * The game screen under test, set by a2 and again by a9.
     */
    private static GameScreen screen;
    private static final GameEngine engine = GameEngine.getInstance();

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(null);
    }

    private static Camera camera() {
        return (Camera) Emulator.field(screen, "camera");
    }

    private static void waitForGame() {
        Emulator.waitFor("the game", new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() == screen;
            }
        });
    }

    private static void waitForBallToStop() {
        Emulator.waitFor("the ball to stop", new Emulator.Condition() {
            public boolean holds() {
                // Stopped means the ball speed is zero and the aimer accepts a new stroke.
                return engine.ball.speed == 0 && engine.aimer.ready;
            }
        });
    }

    /** Fire starts the meter; fire again when it shows a power that gives speed 2. */
    private static void stroke() {
        // The first SELECT starts the meter; the second, pressed once the power is between 40 and
        // 60 exclusive, ends it and strikes.
        Emulator.key(Emulator.SELECT);
        assertTrue(engine.powerMeter.isRunning());
        Emulator.waitFor("a middle power", new Emulator.Condition() {
            public boolean holds() {
                return engine.powerMeter.getPower() > 40 && engine.powerMeter.getPower() < 60;
            }
        });
        Emulator.key(Emulator.SELECT);
    }

    @Test
    public void a1_startShowsTheMainMenu() {
        assertEquals("M0", Emulator.menuName());
        assertEquals("MINIGOLF", Emulator.menuText());
        assertEquals(5, ((unnamed.MenuModel) Emulator.field(Emulator.current(), "model")).getVisibleEntries().size());
        assertEquals("1.0.0", GameApp.getInstance().getConfig().getGameVersion());
        // The sound settings hold what setUp found in the store or stored from each entry's first
        // option.
        assertEquals("ON", GameApp.getInstance().settings.get("M2-music"));
        assertEquals("LOW", GameApp.getInstance().settings.get("M2-volume"));
        assertEquals(10, GameApp.getInstance().createImage("Ag", "10x10").getHeight());
    }

    @Test
    public void a2_newGameAsksForSoundsShowsTheIntroAndPlaysMusic() throws Exception {
        // true answers the sound prompt with the left soft key, so the music player must have
        // started.
        screen = Emulator.play("New Game", true);
        assertEquals(1, engine.level);
        assertEquals(30, engine.ball.getX());
        assertTrue(engine.aimer.ready);
        Player music = (Player) Emulator.field(MusicPlayer.getInstance(), "player");
        assertEquals(Player.STARTED, music.getState());
        // With the volume setting LOW the player's volume field is expected at 33.
        assertEquals(new Integer(33), Emulator.field(MusicPlayer.getInstance(), "volume"));
    }

    @Test
    public void a3_aimTurnsAndAStrokeMovesTheBall() {
        Emulator.key(Emulator.UP);
        assertEquals(270.0, engine.aimer.getAngle(), 0.0);
        Emulator.key(Emulator.DOWN);
        Emulator.key('8');
        // After DOWN and the digit 8 the angle, taken modulo 360, must be 90.
        assertEquals(90.0, engine.aimer.getAngle() % 360.0, 0.0);
        Emulator.key('2');
        Emulator.key(Emulator.LEFT);
        // LEFT turns a small step down from 0, wrapping to just under 360; RIGHT brings it back to
        // 0.
        assertTrue(engine.aimer.getAngle() < 360.0 && engine.aimer.getAngle() > 350.0);
        Emulator.key(Emulator.RIGHT);
        assertEquals(0.0, engine.aimer.getAngle() % 360.0, 0.0);
        Emulator.key(Emulator.UP);
        // Paints a new ProgressBar into an off-screen image to run its paint code.
        new ProgressBar().paint(Image.createImage(70, 14).getGraphics());
        stroke();
        assertEquals(1, engine.strokes);
        assertFalse(engine.powerMeter.isRunning());
        assertTrue(engine.ball.speed > 0);
        waitForBallToStop();
    }

    @Test
    public void a4_freeCameraPansAndTheBallCameraReturns() {
        Emulator.key('3');
        assertEquals(1, camera().getMode());
        TiledLayer icons = (TiledLayer) Emulator.field(Emulator.field(screen, "statusBar"), "iconLayer");
        // The digit 3 turns on the free camera, mode 1, and the status bar's fourth icon cell
        // shows tile 6; the digit 1 returns to mode 0 and tile 4.
        assertEquals(6, icons.getCell(3, 0));
        Emulator.key('1');
        assertEquals(0, camera().getMode());
        assertEquals(4, icons.getCell(3, 0));
        Emulator.key('3');
        // After the free camera is turned on again, SELECT must bring back the ball camera and not
        // strike: the stroke count stays 1.
        Emulator.key(Emulator.SELECT);
        assertEquals(0, camera().getMode());
        assertEquals(1, engine.strokes);
    }

    @Test
    public void a5_hudShowsTimeStrokesScoreAndMenu() {
        // Waits over a second so the clock counts at least one.
        Emulator.pause(1200);
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(image.getGraphics());
        assertTrue(engine.elapsedTime >= 1);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 100, 12, 1, 1);
        // Pixels near the top and near the bottom edge must show the colour 0x202050, compared
        // without alpha.
        assertEquals(0x202050, pixel[0] & 0xFFFFFF);
        image.getRGB(pixel, 0, 1, 100, screen.getHeight() - 3, 1, 1);
        assertEquals(0x202050, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void a6_pauseMenuRestartsTheHole() {
        // The right soft key opens the pause node P0 and pauses the engine.
        Emulator.key(Emulator.RIGHT_SOFT);
        assertEquals("P0", Emulator.menuName());
        assertTrue(engine.paused);
        Emulator.choose("Restart Hole");
        waitForGame();
        assertFalse(engine.paused);
        assertEquals(0, engine.strokes);
        assertEquals(30, engine.ball.getX());
        // The ball is back at its start, (30, 50), and the strokes are reset.
        assertEquals(50, engine.ball.getY());
    }

    @Test
    public void a7_holeDoneScoresAgainstParAndTimeThenTheNextHole() {
        Emulator.key(Emulator.DOWN);
        // After DOWN one middle-power stroke must sink the ball, as the wait below needs level 2.
        stroke();
        Emulator.waitFor("the hole", new Emulator.Condition() {
            public boolean holds() {
                return engine.level == 2;
            }
        });
        // par 2, one stroke: 220 + 20 + 2 * 50, and the seconds under 100 (the clock may tick once more)
        assertEquals(260 + 150 + Math.max(0, 100 - engine.elapsedTime), engine.score, 1.0);
        // The next hole's intro waits for a key before play resumes.
        Emulator.dismissMessage();
        assertEquals(0, engine.strokes);
        assertTrue(engine.ball.isVisible());
    }

    @Test
    public void a8_pauseMenuSkipsTheHoleRestartsTheGameAndResumesTheLoop() {
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.choose("Skip Hole");
        waitForGame();
        // Skip Hole from level 2 moves to level 3.
        assertEquals(3, engine.level);
        Emulator.key(Emulator.RIGHT_SOFT);
        // a restart holds the engine stopped; here for longer than a frame of the game loop
        engine.stop();
        Emulator.pause(200);
        Emulator.choose("Restart Game");
        Emulator.waitFor("hole 1", new Emulator.Condition() {
            public boolean holds() {
                // Restart Game must return to hole 1 with the score reset.
                return Emulator.current() == screen && engine.level == 1;
            }
        });
        assertEquals(0, engine.score);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.choose("Resume");
        Emulator.waitFor("the game", new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() == screen && !screen.paused;
            }
        });
        assertFalse(engine.paused);
        final double angle = engine.aimer.getAngle();
        // The key is held without release, so the aim must keep turning, by more than 6 degrees.
        Emulator.display().keyPressed(Emulator.LEFT);
        Emulator.waitFor("the held key to turn the aim", new Emulator.Condition() {
            public boolean holds() {
                return Math.abs(engine.aimer.getAngle() - angle) > 6;
            }
        });
        Emulator.display().keyReleased(Emulator.LEFT);
    }

    @Test
    public void a9_mainMenuSavesAndContinueResumesAtTheHoleAndScore() {
        // Level and score are set directly so that Continue can be checked against values the play
        // so far did not reach.
        engine.level = 15;
        engine.score = 777;
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.choose("Main Menu");
        Emulator.waitForMenu("M0");
        // Main Menu stores the level as lastLevel, which makes Continue visible on M0.
        assertEquals("15", GameApp.getInstance().settings.get("lastLevel"));
        Emulator.pause(200);
        // false answers the sound prompt, if it appears, with the right soft key.
        screen = Emulator.play("Continue", false);
        assertEquals(15, engine.level);
        assertEquals(777, engine.score);
        assertTrue(screen.active);
    }

    @Test
    public void b1_onALongHoleTheBallCameraFollowsAndTheFreeCameraPans() {
        final Camera camera = camera();
        Emulator.waitFor("the view on the ball", new Emulator.Condition() {
            public boolean holds() {
                // On this long hole the ball camera must have scrolled down, y above 0, with the
                // bottom of the view more than 10 pixels below the ball.
                return camera.y + camera.viewHeight > engine.ball.getY() + 10 && camera.y > 0;
            }
        });
        // A tap near the top right corner turns on the free camera.
        Emulator.display().pointerPressed(screen.getWidth() - 10, 10);
        Emulator.pause(150);
        assertEquals(1, camera.getMode());
        final int y = camera.y;
        // UP pans the free camera upward, lowering its y.
        Emulator.key(Emulator.UP);
        Emulator.waitFor("the pan", new Emulator.Condition() {
            public boolean holds() {
                return camera.y < y;
            }
        });
        Emulator.key('1');
        assertEquals(0, camera.getMode());
    }

    @Test
    public void z_quitEndsTheMidlet() {
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.choose("Main Menu");
        Emulator.waitForMenu("M0");
        // Quit calls notifyDestroyed, after which the current MIDlet must no longer be the game.
        Emulator.choose("Quit");
        Emulator.waitFor("the emulator's launcher", new Emulator.Condition() {
            public boolean holds() {
                return !(MIDletBridge.getCurrentMIDlet() instanceof MiniGolfMidlet);
            }
        });
    }
}
