/*
 * Checks the engine's course rules on the shipped holes. It covers how a level image becomes
 * tiles, walls, ball and hole positions and par, and how borders, walls, triangles, nails,
 * wormholes, water, sand, ice, slopes and inclines change a ball's angle and speed. Some tests
 * call collision and terrain methods directly on a stopped engine. Others start its physics
 * through roll and wait for the result; roll and stopRolling use the shared rolling flag so that
 * at most one run goes on at a time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.mgsu.game.Emulator;
import com.rennolix.mgsu.game.GameEngine;

/**
 * How the course acts on the ball, on the shipped holes.
 */
public class CourseRulesTest {
    /**
     * Every test works on this one engine, so each first stops any run left by an earlier test.
     */
    private static final GameEngine engine = GameEngine.getInstance();
    /**
     * True while a run started by roll may still be moving the ball.
     */
    private static boolean rolling;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(null);
    }

    /** Starts the engine's physics on a hole with the ball at x,y moving at angle and speed. */
    private static Ball roll(int level, int x, int y, double angle, double speed) {
        // Ends any earlier run first, so two runs never move the same ball.
        stopRolling();
        rolling = true;
        engine.level = level;
        engine.initGame();
        // Set after initGame, so the test's position and motion replace the hole's start values.
        engine.ball.setPosition(x, y);
        engine.ball.angle = angle;
        engine.ball.speed = speed;
        return engine.ball;
    }

    /** Stops the engine's physics, so that a test moves the ball alone. */
    private static void stopRolling() {
        if (rolling) {
            engine.stop();
            // Waits for the thread to end, so no late step changes the ball after the test has
            // moved it.
            engine.awaitThread();
        }
        rolling = false;
    }

    private static Object part(String name) {
        return Emulator.field(engine, name);
    }

    @Test
    public void levelImageIsReadIntoTilesRegionsAndPar() throws Exception {
        stopRolling();
        engine.loadLevel(2);
        LevelLoader loader = LevelLoader.getInstance();
        // Hole 2 is 14 tiles wide, so index 14 + 1 is column 1 of row 1 and 2 * 14 + 2 is column 2
        // of row 2.
        assertEquals(14, loader.getWidth());
        int[] tiles = loader.buildTileMap();
        assertEquals(0, tiles[0]);
        assertTrue(tiles[14 + 1] == 1 || tiles[14 + 1] == 2);
        assertTrue(tiles[2 * 14 + 2] >= 3);
        WallLayer[] walls = (WallLayer[]) part("walls");
        assertEquals(2, walls.length);
        assertEquals(50, walls[0].getX());
        assertEquals(40, walls[0].getY());
        assertEquals(30, walls[0].getWidth());
        assertEquals(20, walls[0].getHeight());
        assertEquals(30, engine.ball.getX());
        assertEquals(100, engine.ball.getY());
        assertEquals(100, engine.hole.getX());
        engine.loadLevel(7);
        assertEquals(1, ((Wormhole[]) part("wormholes")).length);
        // readPar takes a hole number: hole 1 has par 2 and hole 15 has par 5.
        assertEquals(2, loader.readPar(1));
        assertEquals(5, loader.readPar(15));
    }

    @Test
    public void ballBouncesOffTheBorderWallsAndTriangles() throws Exception {
        stopRolling();
        engine.loadLevel(1);
        Ball ball = engine.ball;
        ball.setPosition(15, 50);
        ball.angle = 180;
        ball.speed = 2;
        // At x 15 and heading left (180) the ball touches the left border.
        assertTrue(CourseLayers.getInstance().collidesWithBorder(ball));
        CourseLayers.getInstance().bounceOff(ball, false);
        // The bounce turns 180 into 0 and keeps 90% of the speed: 2 × 0.9 = 1.8.
        assertEquals(0, ball.angle % 360, 1);
        assertEquals(1.8, ball.speed, 1e-9);

        engine.loadLevel(2);
        ball = engine.ball;
        WallLayer wall = ((WallLayer[]) part("walls"))[0];
        // Just left of the wall at x 50 and inside its rows 40 to 60, heading right, so it must
        // come back at 180.
        ball.setPosition(41, 45);
        ball.angle = 0;
        ball.speed = 2;
        assertTrue(wall.checkCollision(ball));
        wall.resolveCollision(ball, false);
        assertEquals(180, ball.angle, 1);

        // the lower-left triangle of hole 10, hit on its slope from above right
        engine.loadLevel(10);
        ball = engine.ball;
        TriangleWall triangle = ((TriangleWall[]) part("triangleWalls"))[0];
        ball.setPosition(triangle.getX() + 2, triangle.getY() - 6);
        ball.angle = 135;
        ball.speed = 2;
        assertTrue(triangle.bounceOff(ball, false));
        // From 135 to 315: straight back the way it came.
        assertEquals(315, ball.angle, 1);
    }

    @Test
    public void ballBouncesBackOffANail() {
        final Ball ball = roll(3, 25, 48, 0, 1);
        Emulator.waitFor("the bounce", new Emulator.Condition() {
            public boolean holds() {
                // A cosine below -0.9 means the ball heads left within about 25 degrees of 180, so
                // it has turned back.
                return Math.cos(Math.toRadians(ball.angle)) < -0.9;
            }
        });
        assertTrue(ball.getX() < 40);
    }

    @Test
    public void wormholeCarriesTheBallToItsOtherEnd() {
        // Heading almost straight left, the ball is taken to have passed the wall only once its y
        // is below 50.
        final Ball ball = roll(7, 100, 80, 177, 2);
        Emulator.waitFor("the ball past the wall", new Emulator.Condition() {
            public boolean holds() {
                return ball.getY() < 50;
            }
        });
        assertTrue(Math.cos(Math.toRadians(ball.angle)) < -0.9);
    }

    @Test
    public void waterPutsTheBallBackWhereItWasStruck() {
        final Ball ball = roll(14, 40, 80, 270, 1);
        // Sets the point the stroke started from; water must put the ball back there at 60,90 and
        // stop it.
        engine.strokeX = 60;
        engine.strokeY = 90;
        Emulator.waitFor("the splash", new Emulator.Condition() {
            public boolean holds() {
                return ball.getX() == 60;
            }
        });
        assertEquals(90, ball.getY());
        assertEquals(0, ball.speed, 0);
    }

    @Test
    public void sandStopsTheBallAndIceKeepsItRolling() {
        final Ball ball = roll(4, 50, 60, 0, 1);
        // Fixed pauses: 400 ms must be enough for sand to stop the ball within 20 px, and 300 ms
        // on ice must keep more than 90% of 0.5.
        Emulator.pause(400);
        assertEquals(0, ball.speed, 0);
        assertTrue(ball.getX() < 70);

        Ball onIce = roll(9, 40, 40, 0, 0.5);
        Emulator.pause(300);
        assertTrue(onIce.speed > 0.45);
    }

    @Test
    public void slopesAndInclinesBendTheBall() throws Exception {
        CourseLayers layers = CourseLayers.getInstance();
        // A separate ball, not the engine's, so each terrain call can be checked on its own.
        Ball ball = new Ball(layers, 0, 0);
        // slope down the screen to the right: a ball going down turns right
        AnimatedSod slope = new AnimatedSod(layers, 20, 20, 0, 0, 1);
        ball.angle = 90;
        slope.applyTerrainEffect(ball);
        // The last constructor argument picks the slope variant; on variant 1 a ball heading down
        // (90) turns one degree, to 89.
        assertEquals(89, ball.angle, 0);
        ball.angle = 0;
        ball.speed = 1;
        slope.applyTerrainEffect(ball);
        // Heading right (0) gains 0.005, from 1 to 1.005; heading left (180) loses the same, back
        // to 1.0.
        assertEquals(1.005, ball.speed, 1e-9);
        ball.angle = 180;
        slope.applyTerrainEffect(ball);
        assertEquals(1.0, ball.speed, 1e-9);
        // along the slope of variants 2 and 3 the ball speeds up
        ball.angle = 180;
        new AnimatedSod(layers, 20, 20, 0, 0, 2).applyTerrainEffect(ball);
        // The speed carries over between calls: 1.0 becomes 1.005 here, then 1.01 on variant 3.
        assertEquals(1.005, ball.speed, 1e-9);
        ball.angle = 270;
        new AnimatedSod(layers, 20, 20, 0, 0, 3).applyTerrainEffect(ball);
        assertEquals(1.01, ball.speed, 1e-9);

        // incline up: a ball going left turns up and speeds up
        InclineLayer up = new InclineLayer(layers, 20, 20, 0, 0, 3);
        ball.angle = 180;
        ball.speed = 1;
        up.steer(ball);
        // 180 turns to 181 and the speed gains 0.03.
        assertEquals(181, ball.angle, 0);
        assertEquals(1.03, ball.speed, 1e-9);
        // going up at top speed it stays at top speed
        ball.angle = 270;
        ball.speed = 3.99;
        up.steer(ball);
        // 3.99 + 0.03 would be 4.02, but the speed is held at 4.0.
        assertEquals(4.0, ball.speed, 1e-9);
        // incline right: a slow ball going left rolls back
        InclineLayer right = new InclineLayer(layers, 20, 20, 0, 0, 1);
        ball.angle = 180;
        ball.speed = 0.02;
        right.steer(ball);
        // At 0.02 the ball cannot climb: it turns to 0 and its speed becomes 0.05.
        assertEquals(0, ball.angle, 0);
        assertEquals(0.05, ball.speed, 1e-9);
        // a ball going just above right is turned right and speeds up
        ball.angle = 350;
        right.steer(ball);
        // 350 moves one degree toward 0, and 0.05 gains 0.03 to make 0.08.
        assertEquals(351, ball.angle, 0);
        assertEquals(0.08, ball.speed, 1e-9);
    }
}
