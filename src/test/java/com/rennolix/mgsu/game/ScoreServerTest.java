/*
 * Plays the last hole of a saved game to its end against a local score server run by StubServer.
 * It then checks the name prompt, the stored scores, the top-score menu built from the server's
 * answer, and that the saved progress is cleared. The second test relies on the name Ann submitted
 * by the first. The methods therefore run in name order and share one server for the class.
 */
package com.rennolix.mgsu.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.rennolix.jbf.GameApp;

/**
 * The end of a game and the top scores, against the stand-in of stubs/.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreServerTest {
    /**
     * One process serves both tests, so the score submitted in the first is still known to it in
     * the second.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        // The server and the game's base URL use the same port, taken from freePort.
        int port = StubServer.freePort();
        server = new StubServer(port, "1.0.0", "http://127.0.0.1:" + port + "/MiniGolf.jad");
        Emulator.start("http://127.0.0.1:" + port + "/");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void a_finalHoleStoresTheScoreAsksTheNameListsTopScoresThenMainMenu() {
        // A saved run at level 18 with 5000 points, so Continue resumes there; the wait below
        // takes level 19 as the end of the game.
        GameApp.getInstance().settings.set("lastLevel", "18");
        GameApp.getInstance().settings.set("lastLevelScore", "5000");
        Emulator.choose("Options");
        Emulator.choose("Back");
        Emulator.play("Continue", false);
        final GameEngine engine = GameEngine.getInstance();
        engine.strokes = 15;
        // The ball is set a few pixels from the hole, so the running engine sinks it on its next
        // steps.
        engine.ball.setPosition(engine.hole.getX() + 3, engine.hole.getY() + 1);
        Emulator.waitFor("the final score", new Emulator.Condition() {
            public boolean holds() {
                return engine.level == 19;
            }
        });
        // A MessageCanvas whose state field is 0 is taken as the message ready to be dismissed
        // with SELECT.
        Emulator.waitFor("the final message", new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() instanceof unnamed.MessageCanvas
                        && ((Integer) Emulator.field(Emulator.current(), "state")).intValue() == 0;
            }
        });
        Emulator.key(Emulator.SELECT);
        Emulator.waitFor("the name prompt", new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() instanceof TextBox;
            }
        });
        TextBox box = (TextBox) Emulator.current();
        box.setString("Ann");
        // Sends OK straight to the display's command listener, as a soft-key press would.
        Emulator.display().commandAction(new Command("OK", Command.OK, 1), box);
        Emulator.waitForMenu("T0");
        // Read once the game is over, so the exact text compares below use the final score.
        String score = Integer.toString(engine.score);
        // par 4 and 15 strokes: no stroke score, only the seconds under 100 (the clock may tick once more)
        assertEquals(5000 + Math.max(0, 100 - engine.elapsedTime), engine.score, 1.0);
        assertEquals(score, GameApp.getInstance().settings.get("score:mylast"));
        assertEquals(score, GameApp.getInstance().settings.get("score:mytop"));
        // The header lines can show before the server answers; only Ann's line proves the answer
        // has come.
        Emulator.waitFor("the server's list", new Emulator.Condition() {
            public boolean holds() {
                return Emulator.menuText().indexOf("Ann : ") >= 0;
            }
        });
        // Lines are joined by ';', with an empty line before the server's list. For example, 10
        // seconds gives 5000 + 90 = 5090 and ends in ";;Ann : 5090".
        assertEquals("TOP SCORES;Your score : " + score + ";Your top : " + score + ";;Ann : " + score, Emulator.menuText());
        Emulator.choose("Back");
        Emulator.waitForMenu("M0");
        // Finishing the game removes the saved level and score, so Continue has nothing left to
        // resume.
        assertNull(GameApp.getInstance().settings.get("lastLevel"));
        assertNull(GameApp.getInstance().settings.get("lastLevelScore"));
    }

    @Test
    public void b_topScoresFromTheMainMenuDoNotAskTheNameAgain() {
        // The list must then show Ann with 99999, so the stored top goes out under the saved name
        // with no new prompt.
        GameApp.getInstance().settings.set("score:mytop", "99999");
        Emulator.choose("Top Scores");
        Emulator.waitForMenu("T0");
        Emulator.waitFor("the server's list", new Emulator.Condition() {
            public boolean holds() {
                return Emulator.menuText().endsWith(";Ann : 99999");
            }
        });
        Emulator.choose("Back");
        Emulator.waitForMenu("M0");
    }
}
