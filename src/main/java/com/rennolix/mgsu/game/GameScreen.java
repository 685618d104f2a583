/*
 * Runs one mini-golf round on screen. The constructor lays out a course view between a 16-pixel
 * top band for the status bar and a 16-pixel bottom band for the score overlay and power meter,
 * and builds a camera over the course layers that looks at the hole and tracks the ball. The run
 * method is the game thread: it applies sound settings, shows an instructions box, then loops in
 * ticks of about 50 ms, handling held keys, repainting and checking whether the ball has dropped
 * into the hole. Sinking a ball scores the hole and loads the next one or, after hole 18, saves
 * scores and exits. Key and pointer callbacks run beside that loop and share the engine
 * singleton's aimer, power meter and ball, so a shot goes aim, start meter, then release.
 */
package com.rennolix.mgsu.game;

import com.rennolix.jbf.BaseCanvas;
import com.rennolix.jbf.GameApp;
import com.rennolix.jbf.Trap;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.Camera;
import unnamed.CourseLayers;
import unnamed.HudOverlay;
import unnamed.MessageCanvas;
import unnamed.MusicPlayer;
import unnamed.MusicPlayer2;
import unnamed.LevelLoader;
import unnamed.Platform;
import unnamed.Hud;
import unnamed.SoundPromptCanvas;

public final class GameScreen extends BaseCanvas
            implements Runnable {

    /**
     * Its x and y are the top-left of the view in course pixels, and offsetX and offsetY shift a
     * course that is smaller than the view so it sits centred, as paint's arrow drawing shows.
     */
    private Camera camera;
    private Hud statusBar;
    private MessageCanvas messageBox;
    private HudOverlay hud;
    /**
     * areaHeight is the course view height: the screen height less 16 pixels above and 16 below,
     * which is why drawing adds 16 to vertical positions.
     */
    private int screenWidth, areaHeight;
    private MiniGolfMidlet midlet;
    /**
     * Both flags are read from settings at the start of run, so they stay false until the game
     * thread has begun.
     */
    private boolean vibrationEnabled;
    private boolean fpsVisible;

    public GameScreen(MiniGolfMidlet midlet) {
        this.midlet = midlet;

        setFullScreenMode(true);
        Platform.getInstance().addListener(this);

        screenWidth = getWidth();
        areaHeight = getHeight() - 32;

        // Places the 70x14 meter in the bottom band with a 1-pixel margin at the right and the
        // top; on a 240x320 screen areaHeight is 288, so the meter sits at (169, 305).
        GameEngine.getInstance().powerMeter.setPosition(screenWidth - 71, areaHeight + 16 + 1);
        GameEngine.getInstance().powerMeter.setSize(70, 14);

        camera = new Camera(CourseLayers.getInstance(), CourseLayers.getWidthPixels(), CourseLayers.getHeightPixels());
        camera.setViewport(screenWidth, areaHeight);
        // Focus goes to the hole and the mode-0 target to the ball; centerCamera needs screenWidth
        // and areaHeight, so it must run after they are set.
        camera.setFocus(GameEngine.getInstance().hole.getX(), GameEngine.getInstance().hole.getY());
        camera.setTarget(0, GameEngine.getInstance().ball);
        centerCamera();

        statusBar = new Hud(screenWidth);
        // The status bar is centred horizontally at the top of the screen.
        statusBar.setPosition((screenWidth - statusBar.getWidth()) / 2, 0);
        statusBar.setMode(camera.getMode());

        hud = new HudOverlay(screenWidth);
        // The overlay is centred using the status bar's width and placed at the top of the bottom
        // band.
        hud.setPosition((screenWidth - statusBar.getWidth()) / 2, areaHeight + 16);
    }

    /**
     * Waits until the player has left the top-score screen.
     */
    private void showTopScores() {
        // Polls every 100 ms; an interrupt is only logged and polling goes on, so the caller stays
        // blocked until the Trap screen is closed.
        while (Trap.isOpen()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Centres a course smaller than the view on each axis and leaves 0 where the course fills the
     * view; a 200-pixel-wide course on a 240-pixel screen gives offsetX = 20, a wider course gives
     * 0.
     */
    private void centerCamera() {
        int x = 0, y = 0;

        if (CourseLayers.getWidthPixels() < screenWidth) {
            x = (screenWidth - CourseLayers.getWidthPixels()) / 2;
        }
        if (CourseLayers.getHeightPixels() < areaHeight) {
            y = (areaHeight - CourseLayers.getHeightPixels()) / 2;
        }
        camera.offsetX = x;
        camera.offsetY = y;
    }

    /**
     * Loads the next hole.
     **/
    public final void loadNextHole() {
        GameEngine ref = GameEngine.getInstance();
        // The level counter is raised before the bounds check, so past 18 it still grows while
        // nothing is loaded.
        ref.level++;

        if (ref.level <= 18) {
            try {
                // If loading throws IOException, the camera keeps the previous bounds and focus,
                // and the steps below still run.
                ref.loadLevel(ref.level);
                camera.setBounds(CourseLayers.getInstance(), CourseLayers.getWidthPixels(), CourseLayers.getHeightPixels());
                camera.setFocus(ref.hole.getX(), ref.hole.getY());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // These steps set up a fresh shot: centring for the new course, the camera following
            // the ball, the aimer pointing from the ball and ready, and the hole timer restarting
            // from zero.
            centerCamera();
            camera.setTarget(0, ref.ball);
            ref.aimer.setTarget(ref.ball);
            ref.aimer.ready = true;
            ref.ball.setVisible(true);
            ref.resetTimer();
            ref.startTimer();
        }
    }

    /**
     * Restart the game from level 1.
     **/
    public final void restartGame() {
        GameEngine ref = GameEngine.getInstance();
        ref.resetTimer();
        // The engine thread is stopped and awaited before level and score are reset, so initGame
        // does not run while that thread is still going.
        ref.stop();
        ref.awaitThread();
        ref.level = 1;
        ref.score = 0;
        ref.initGame();
        // Repeats the constructor's layout of the meter and the camera against the course that
        // initGame set up.
        ref.powerMeter.setPosition(screenWidth - 71, areaHeight + 16 + 1);
        ref.powerMeter.setSize(70, 14);
        camera.setBounds(CourseLayers.getInstance(), CourseLayers.getWidthPixels(), CourseLayers.getHeightPixels());
        camera.setFocus(ref.hole.getX(), ref.hole.getY());
        centerCamera();
        camera.setTarget(0, ref.ball);
        // Refreshes the overlay after the score was set back to zero.
        hud.updateScore();
        ref.startTimer();
    }

    /**
     * Sets the camera mode: 0 follows the ball, 1 is the free camera.
     */
    private void setCameraMode(int mode) {
        // Mode 0 goes through setTarget so the camera attaches to the ball again; any other value
        // switches the camera to mode 1 and leaves its position unchanged, while the status bar
        // receives the value as passed.
        if (mode == 0) {
            camera.setTarget(mode, GameEngine.getInstance().ball);
        } else {
            camera.setMode(1);
        }
        statusBar.setMode(mode);
    }

    public final void keyPressed(int keyCode) {
        // Cases use the platform's translated codes, not raw key codes, and several actions are
        // bound to two codes.
        switch (Platform.getInstance().translateKey(keyCode)) {
            case 203: // free camera
                setCameraMode(1);
                break;
            case 201: // ball camera
                setCameraMode(0);
                break;
            case 202:
            case 221:
                // Aim turns only while the camera follows the ball, the aimer is ready and the
                // meter is idle, so the angle cannot change once the meter runs.
                if (camera.getMode() != 1) {
                    if (GameEngine.getInstance().aimer.ready
                            && !GameEngine.getInstance().powerMeter.isRunning()) {
                        GameEngine.getInstance().aimer.rotateCcw();
                    }
                }
                break;
            case 208:
            case 222:
                if (camera.getMode() != 1) {
                    if (GameEngine.getInstance().aimer.ready
                            && !GameEngine.getInstance().powerMeter.isRunning()) {
                        GameEngine.getInstance().aimer.rotateCw();
                    }
                }
                break;
            case -203:
            case 205:
            case 225:
                if (camera.getMode() != 1) { // Stroke
                    GameEngine ref = GameEngine.getInstance();
                    // A shot takes two presses: the first copies the aim angle to the ball and
                    // starts the meter from zero; the second, while the meter runs, fires with its
                    // current power.
                    if (ref.aimer.ready
                            && !ref.powerMeter.isRunning()) {
                        ref.ball.angle = ref.aimer.getAngle();
                        ref.powerMeter.resetProgress(0);
                        ref.powerMeter.setRunning(true);
                    } else if (ref.aimer.ready && ref.powerMeter.isRunning()) {
                        // The start point is kept in the engine's strokeX and strokeY before the
                        // ball is set moving.
                        ref.strokeX = ref.ball.getX();
                        ref.strokeY = ref.ball.getY();
                        // If the power is an int, each division truncates: power 70 gives 100 * 10
                        // / 13 = 76, then 76 * 4 / 100 = 3; the added 30 gives a base before the
                        // scaling.
                        ref.ball.speed = ((30 + ref.powerMeter.getPower()) * 10 / 13) * 4 / 100;
                        ref.powerMeter.setRunning(false);
                        // Clearing ready stops aiming and further shots until it is set true
                        // again, as the hole-loading code does.
                        ref.aimer.ready = false;
                        ref.strokes++;
                        if (vibrationEnabled) {
                            Display.getDisplay(midlet).vibrate(200);
                        }
                        MusicPlayer2.getInstance().play(1);
                    }
                } else {
                    // In free camera the fire action only returns to ball camera.
                    setCameraMode(0);
                }
                break;
            case -202:
                midlet.openPauseMenu();
                break;
        }
    }

    /**
     * lastTouchX and lastTouchY hold the previous drag point; lastPointerTime is the time of the
     * last tap, used for the double-tap test.
     */
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    private long lastPointerTime = 0;

    public final void pointerPressed(int x, int y) {
        // A tap in the top-right 50x36 corner toggles the camera mode instead of acting on the
        // shot.
        if (x > screenWidth - 50 && y < 36) {
            if (camera.getMode() == 1) {
                setCameraMode(0);
            } else {
                setCameraMode(1);
            }
        } else {
            if (camera.getMode() != 1) { //Game logic
                GameEngine ref = GameEngine.getInstance();
                // Taps follow the same two steps as the fire key: with the meter idle a quick
                // double tap starts it, and with it running any tap fires.
                if (ref.aimer.ready
                        && !ref.powerMeter.isRunning()) {
                    // a quick second tap starts the power meter
                    if (System.currentTimeMillis() - lastPointerTime < 500) {
                        ref.ball.angle = ref.aimer.getAngle();
                        ref.powerMeter.resetProgress(0);
                        ref.powerMeter.setRunning(true);
                    }
                } else if (ref.aimer.ready && ref.powerMeter.isRunning()) {
                    ref.strokeX = ref.ball.getX();
                    ref.strokeY = ref.ball.getY();
                    ref.powerMeter.setRunning(false);
                    ref.aimer.ready = false;
                    ref.ball.speed = ((30 + ref.powerMeter.getPower()) * 10 / 13) * 4 / 100;
                    ref.strokes++;
                }
            }
        }
        // Stored after every tap, corner taps included, so the next tap's 500 ms test is measured
        // from this one.
        lastPointerTime = System.currentTimeMillis();
    }

    public final void pointerDragged(int x, int y) {
        // In free camera each drag event pans one pixel per axis in the finger's direction,
        // clamped to the course edges; an unchanged coordinate counts as the increasing direction.
        if (camera.getMode() == 1) {
            if (lastTouchX > x) {
                if (camera.x > 0) {
                    camera.x--;
                }
            } else {
                if (camera.x < CourseLayers.getWidthPixels() - camera.viewWidth) {
                    camera.x++;
                }
            }
            if (lastTouchY > y) {
                if (camera.y > 0) {
                    camera.y--;
                }
            } else {
                if (camera.y < CourseLayers.getHeightPixels() - camera.viewHeight) {
                    camera.y++;
                }
            }
            lastTouchX = x;
            lastTouchY = y;
        } else if (GameEngine.getInstance().aimer.ready
                && !GameEngine.getInstance().powerMeter.isRunning()) {
            // Outside free camera a horizontal drag turns the aim while a shot is being set up,
            // again one step per event.
            if (lastTouchX < x) {
                GameEngine.getInstance().aimer.rotateRight();
            } else {
                GameEngine.getInstance().aimer.rotateLeft();
            }
            lastTouchX = x;
            lastTouchY = y;
        }
        // Zeroing the tap time makes the first tap after a drag fail the 500 ms double-tap test.
        lastPointerTime = 0;
        repaint();
    }
    /**
     * Time of the previous paint, used only for the FPS readout.
     */
    private long lastFrameTime = 0;
    /**
     * Stays true until run has finished the instructions box; until then paint draws only the
     * loading text.
     */
    private boolean loading = true;

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (loading) {
            g.setColor(0xffffff);
            g.drawString("Loading...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
        } else {
            GameEngine ref = GameEngine.getInstance();
            // Slope animations advance once per paint, so their pace follows the repaint rate
            // rather than a clock.
            if (ref.slopes != null) {
                for (int i = ref.slopes.length - 1; i >= 0; i--) {
                    ref.slopes[i].advanceFrame();
                }
            }
            // The camera moves before anything is drawn, so the course and the arrow use the same
            // position.
            camera.update();

            CourseLayers.getInstance().paint(g, 0, 16);
            // Turns course coordinates into screen ones: subtract the camera position, add the
            // centring offset and the 16-pixel top band.
            ref.aimer.drawArrow(g, (-camera.x + camera.offsetX), (-camera.y + camera.offsetY + 16));
            statusBar.paint(g);
            hud.paint(g);
            ref.powerMeter.paint(g);
            if (camera.getMode() == 1) {
                g.setColor(0xff0000);
                // The label is anchored to the bottom-right corner of the course view.
                g.drawString("Free Camera", screenWidth, areaHeight + 16,
                        Graphics.RIGHT | Graphics.BOTTOM);
            }
            if (fpsVisible) {
                // FPS is 1000 over the milliseconds since the previous paint, with 0 taken as 1 to
                // avoid dividing by zero; 40 ms gives 25.
                long frameTime = System.currentTimeMillis();
                long delta = frameTime - lastFrameTime;
                lastFrameTime = frameTime;
                g.setColor(0x000000);
                g.drawString("FPS: " + (1000 / ((delta == 0) ? 1 : delta)), 0, 11, Graphics.LEFT | Graphics.TOP);
                g.drawString("PPS: " + (1000 / ((ref.sleepTime == 0) ? 1 : ref.sleepTime)), 0, 31, Graphics.LEFT | Graphics.TOP);
                // Shows free memory in KB and as a percentage of total; 512 KB free of 2048 KB
                // gives 25.
                g.drawString("FM: " + Runtime.getRuntime().freeMemory() / 1024 + " KB (%" + (int) ((double) Runtime.getRuntime().freeMemory() / Runtime.getRuntime().totalMemory() * 100) + ")",
                        0, 51, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Runs the game loop until the engine stops.
     */
    public final void run() {
        long startTime;
        String volume;
        GameEngine ref = GameEngine.getInstance();
        boolean soundOn;

        // Both players are reset, then given 33, 66 or 100 by the M2-volume setting; any value
        // other than LOW or MEDIUM gives 100.
        MusicPlayer.getInstance().disable();
        MusicPlayer2.getInstance().unload();
        volume = GameApp.getInstance().settings.get("M2-volume");
        if (volume.equals("LOW")) {
            MusicPlayer2.getInstance().setVolume(33);
            MusicPlayer.getInstance().setVolume(33);
        } else if (volume.equals("MEDIUM")) {
            MusicPlayer2.getInstance().setVolume(66);
            MusicPlayer.getInstance().setVolume(66);
        } else {
            MusicPlayer2.getInstance().setVolume(100);
            MusicPlayer.getInstance().setVolume(100);
        }
        // Music and effects share one prompt: music is checked first, so with music ON the effects
        // branch is not reached and effects are not loaded here.
        if (GameApp.getInstance().settings.get("M2-music").equals("ON")) {
            SoundPromptCanvas spc = new SoundPromptCanvas(midlet);
            spc.showPrompt();
            spc.awaitFinish();
            // Choice 1 turns sound on; any other choice leaves the players as they were reset
            // above.
            soundOn = spc.getChoice() == 1;
            if (soundOn) {
                MusicPlayer.getInstance().enable();
                MusicPlayer.getInstance().play();
            }
        } else if (GameApp.getInstance().settings.get("M2-sfx").equals("ON")) {
            SoundPromptCanvas spc = new SoundPromptCanvas(midlet);
            spc.showPrompt();
            spc.awaitFinish();
            soundOn = spc.getChoice() == 1;
            if (soundOn) {
                MusicPlayer2.getInstance().load();
            }
        }
        vibrationEnabled = GameApp.getInstance().settings.get("M2-vibration").equals("ON");
        fpsVisible = GameApp.getInstance().settings.get("M2-fps").equals("ON");
        // The instructions box returns to this canvas when done; its icon is set only on screens
        // taller than 200 pixels.
        messageBox = new MessageCanvas(midlet);
        messageBox.setState(1);
        messageBox.setReturnDisplayable(this);
        messageBox.setLargeLineSpacing(4);
        // A missing image throws IOException, which is logged and skips the remaining icon
        // entries, so the box then holds only the lines added after the try.
        try {
            if (getHeight() > 200) {
                messageBox.setIcon(Image.createImage("/res/image/ingame/girl.png"));
            }
            messageBox.addMessageWithIcon("Rotate CCW    ",
                    Image.createImage("/res/image/ingame/leftarrow.png"));
            messageBox.addMessageWithIcon("Rotate CW      ",
                    Image.createImage("/res/image/ingame/rightarrow.png"));
            messageBox.addMessageWithIcon("Stroke ball   ",
                    Image.createImage("/res/image/ingame/fire.png"));
            messageBox.addMessageWithIcon("Ball Camera   ",
                    Image.createImage("/res/image/ingame/key1.png"));
            messageBox.addMessageWithIcon("Free Camera  ",
                    Image.createImage("/res/image/ingame/key3.png"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        messageBox.addMessage(" ");
        messageBox.addMessage("Hit a key for HOLE " + ref.level);
        messageBox.addMessage("Par: " + LevelLoader.getInstance().readPar(ref.level));
        messageBox.show();
        System.gc();
        // The game loop and the engine timer start only after joinThread returns.
        messageBox.setState(0);
        messageBox.joinThread();

        // With loading false, paint switches from the loading text to the course.
        loading = false;
        ref.startTimer();
        // paused and active belong to the base class; the loop keeps running while paused so play
        // can resume, but skips input and hole checks until unpaused.
        while ((ref.running || paused) && active) {
            startTime = System.currentTimeMillis();
            if (!paused) {
                int keyMask = super.getKeyStates();
                // Held keys are polled each tick: in free camera they pan 5 pixels, clamped to the
                // course edges, and left or up wins over right or down on the same axis.
                if (camera.getMode() == 1) {
                    if ((keyMask & GameCanvas.LEFT_PRESSED) != 0) {
                        if (camera.x > 0) {
                            camera.x = Math.max(0, camera.x - 5);
                        }
                    } else if ((keyMask & GameCanvas.RIGHT_PRESSED) != 0) {
                        if (camera.x < CourseLayers.getWidthPixels() - camera.viewWidth) {
                            camera.x = Math.min(CourseLayers.getWidthPixels() - camera.viewWidth, camera.x + 5);
                        }
                    }
                    if ((keyMask & GameCanvas.UP_PRESSED) != 0) {
                        if (camera.y > 0) {
                            camera.y = Math.max(0, camera.y - 5);
                        }
                    } else if ((keyMask & GameCanvas.DOWN_PRESSED) != 0) {
                        if (camera.y < CourseLayers.getHeightPixels() - camera.viewHeight) {
                            camera.y = Math.min(CourseLayers.getHeightPixels() - camera.viewHeight, camera.y + 5);
                        }
                    }
                } else {
                    // In ball camera held left and right turn the aim, under the same ready and
                    // idle-meter rule as key presses.
                    if (ref.aimer.ready && !ref.powerMeter.isRunning()) {
                        if ((keyMask & GameCanvas.LEFT_PRESSED) != 0) {
                            ref.aimer.rotateLeft();
                        }
                        if ((keyMask & GameCanvas.RIGHT_PRESSED) != 0) {
                            ref.aimer.rotateRight();
                        }
                    }
                }
                repaint();
                try {
                    if (ref.hole != null && ref.ball != null) {
                        // The ball centre is its top-left plus half its size, compared against a
                        // point offset into the hole sprite.
                        double ballX = ref.ball.getX() + (ref.ball.getWidth() / 2);
                        double ballY = ref.ball.getY() + (ref.ball.getHeight() / 2);
                        // ball centre within 6 px of the hole
                        boolean ballInHole = Math.sqrt(
                                (ballX - (ref.hole.getX() + 8)) * (ballX - (ref.hole.getX() + 8))
                                + (ballY - (ref.hole.getY() + 6)) * (ballY - (ref.hole.getY() + 6))) < 6;
                        // A speed below 2 lets a fast ball roll across the hole; the visibility
                        // test stops one sink from scoring twice, since the ball is hidden at
                        // once.
                        if (ballInHole && ref.ball.speed < 2 && ref.ball.isVisible()) {
                            int newScore = 0;
                            int timeScore = 0;
                            MusicPlayer2.getInstance().play(3);
                            ref.ball.setVisible(false);
                            ref.hole.reset();

                            //Stroke score relative to par
                            if (ref.strokes < LevelLoader.getInstance().getPar() + 11) {
                                // With par 3, three strokes give 220 - (-1) * 20 = 240 plus (5 -
                                // 3) * 50 = 100, so 340; thirteen strokes give 40, and fourteen or
                                // more give 0.
                                newScore = (220 - (ref.strokes - LevelLoader.getInstance().getPar() - 1) * 20);
                                if (ref.strokes <= (LevelLoader.getInstance().getPar() + 2)) {
                                    newScore += ((LevelLoader.getInstance().getPar() + 2) - ref.strokes) * 50;
                                }
                            }
                            //Time bonus for finishing the hole quickly
                            if (ref.elapsedTime < 100) {
                                // Finishing in 40 seconds adds 60; 100 seconds or more adds
                                // nothing.
                                timeScore = 100 - ref.elapsedTime;
                            }
                            newScore += timeScore;
                            ref.score += newScore;
                            System.gc();

                            messageBox.clearMessages();
                            messageBox.addMessage(" ");
                            messageBox.addMessage("HOLE " + ref.level
                                    + " COMPLETED");
                            messageBox.addMessage(" ");
                            messageBox.addMessage("Stroke: " + ref.strokes);
                            messageBox.addMessage("Time: " + ref.elapsedTime + " sec");
                            messageBox.addMessage("Level Score: " + newScore);
                            // The level is raised here directly, and the load below repeats
                            // loadNextHole's steps inside this try, so a failed load reaches the
                            // catch below.
                            ref.level++;
                            if (ref.level <= 18) {
                                if (getHeight() > 200) {
                                    messageBox.setIcon(Image.createImage("/res/image/ingame/bigflag.png"));
                                }
                                messageBox.addMessage("Total Score: " + ref.score);
                                messageBox.addMessage(" ");
                                messageBox.addMessage(" ");
                                // The two loading lines are shown during the load, then removed by
                                // removeLastMessages(2) and replaced with the prompt for the next
                                // hole.
                                messageBox.addMessageOfKind("LOADING NEXT HOLE", 1);
                                messageBox.addMessageOfKind("Please be patient", 1);
                                messageBox.setState(1);
                                messageBox.show();
                                ref.loadLevel(ref.level);
                                camera.setBounds(CourseLayers.getInstance(), CourseLayers.getWidthPixels(), CourseLayers.getHeightPixels());
                                camera.setFocus(ref.hole.getX(), ref.hole.getY());
                                centerCamera();
                                camera.setTarget(0, ref.ball);
                                ref.aimer.setTarget(ref.ball);
                                ref.aimer.ready = true;
                                ref.ball.setVisible(true);
                                messageBox.removeLastMessages(2);
                                messageBox.addMessage("Hit a key for HOLE " + ref.level);
                                messageBox.addMessage("Par: " + LevelLoader.getInstance().readPar(ref.level));
                                messageBox.repaint();
                                hud.updateScore();
                                System.gc();
                                messageBox.setState(0);
                                messageBox.joinThread();
                                // The timer restarts only after the box is done, so time spent on
                                // it does not count toward the next hole.
                                ref.resetTimer();
                                ref.startTimer();
                            } else {
                                messageBox.addMessage(" ");
                                messageBox.addMessage("FINAL SCORE: " + ref.score);
                                messageBox.addMessage(" ");
                                messageBox.addMessage(" ");
                                messageBox.addMessage("CONGRATULATIONS!");
                                if (getHeight() > 200) {
                                    messageBox.setIcon(Image.createImage("/res/image/ingame/cup.png"));
                                }
                                messageBox.setState(1);
                                messageBox.show();
                                // The last score is always stored; the top score is replaced when
                                // lower, and any failure reading or parsing the stored value also
                                // stores the current score.
                                GameApp.getInstance().settings.set("score:mylast",
                                        Integer.toString(ref.score));
                                //Save top score
                                try {
                                    if (Integer.parseInt(GameApp.getInstance().settings.get("score:mytop")) < ref.score) {
                                        GameApp.getInstance().settings.set("score:mytop",
                                                Integer.toString(ref.score));
                                    }
                                } catch (Exception e) {
                                    GameApp.getInstance().settings.set("score:mytop",
                                            Integer.toString(ref.score));
                                }
                                // The saved level and level score are cleared because the round is
                                // over.
                                GameApp.getInstance().settings.remove("lastLevel");
                                GameApp.getInstance().settings.remove("lastLevelScore");
                                messageBox.setState(0);
                                messageBox.joinThread();
                                // Opens the pause menu, shows the top-score screen, blocks until
                                // it closes, then saves and exits.
                                midlet.openPauseMenu();
                                GameApp.getInstance().show(new Trap(this, "TOP:T0"));
                                showTopScores();
                                midlet.saveAndExit();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // a hole that cannot be finished or loaded ends the game; its progress is kept
                    messageBox.setState(2);
                    messageBox.joinThread();
                    midlet.saveAndExit();
                }
            }
            try {
                // Sleeps the rest of a 50 ms tick, about 20 ticks a second; a tick that took 12 ms
                // sleeps 38, and one over 50 ms does not sleep.
                Thread.sleep(Math.max(0L, 50L - System.currentTimeMillis() + startTime));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Stops the engine whenever the loop ends, whether the engine stopped running or the
        // canvas became inactive.
        ref.stop();
    }
}
