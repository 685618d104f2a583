/*
 * Runs one hole of minigolf as an eager singleton, with the ball physics on a thread of its own.
 * initGame clears the course fields, replaces the Timer, loads the level set in the level field,
 * points the aim arrow at the new ball and starts a thread on run(). Roughly every 10 ms, run()
 * handles water, border, wormhole, wall, triangle wall and nail contacts for a moving, unpaused
 * ball, then slope, incline, sand and ice, then calls ball.update(). stop() ends the loop and
 * awaitThread() joins it.
 */
package com.rennolix.mgsu.game;

import java.io.IOException;
import java.util.Timer;

import unnamed.Ball;
import unnamed.CourseLayers;
import unnamed.GameController;
import unnamed.AimArrow;
import unnamed.AnimatedSod;
import unnamed.IceLayer;
import unnamed.InclineLayer;
import unnamed.LevelLoader;
import unnamed.MusicPlayer2;
import unnamed.Nail;
import unnamed.ProgressBar;
import unnamed.SandLayer;
import unnamed.TickCounterTask;
import unnamed.TriangleWall;
import unnamed.Vector2D;
import unnamed.WallLayer;
import unnamed.WaterLayer;
import unnamed.Wormhole;

public final class GameEngine implements Runnable {

	private Thread gameThread;
	public int level;
	public int strokeX;
	public int strokes;
	public int elapsedTime;
	public int score;
	public int strokeY;
	/**
	 * Volatile so that a stop() made on another thread is seen by the loop in run().
	 */
	public volatile boolean running;
	public boolean paused;
	public Ball ball;
	private int startX, startY;
	public GameController hole;
	private WallLayer[] walls;
	private TriangleWall[] triangleWalls;
	public WaterLayer water;
	private SandLayer sand;
	public AnimatedSod[] slopes;
	private InclineLayer[] inclines;
	private Wormhole[] wormholes;
	private Nail[] nails;
	private IceLayer ice;
	private Timer timer;
	public TickCounterTask timerTask;
	public AimArrow aimer;
	public ProgressBar powerMeter;
	public long sleepTime;
	private static final GameEngine instance = new GameEngine();

	private GameEngine() {
	}

	public static GameEngine getInstance() {
		return instance;
	}

	/**
	 * The level field must be set before this call. A cancelled java.util.Timer cannot schedule
	 * again, so a new one replaces it. If loading fails, the error is only printed, and run()
	 * skips physics while ball is null.
	 */
	public final void initGame() {
		startX = startY = strokes = elapsedTime = 0;
		running = true;
		paused = false;
		hole = null;
		ball = null;
		walls = null;
		triangleWalls = null;
		water = null;
		sand = null;
		slopes = null;
		wormholes = null;
		nails = null;
		ice = null;
		timerTask = null;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		aimer = new AimArrow();
		powerMeter = new ProgressBar();

		System.gc();
		try {
			loadLevel(level);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		aimer.setTarget(ball);
		aimer.ready = true;
		powerMeter.resetColors(0xFFFF00, 0xFF0000);
		powerMeter.resetProgress(0);
		powerMeter.setRunning(false);
		gameThread = new Thread(this);
		gameThread.start();
	}

	public final void stop() {
		running = false;
	}

	public final void awaitThread() {
		try {
			gameThread.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * TickCounterTask starts from the current elapsedTime, runs at once and then every 1000 ms.
	 * Each call schedules a new task, so the old one should be stopped first.
	 */
	public final void startTimer() {
		timerTask = new TickCounterTask(elapsedTime);
		timer.schedule(timerTask, 0, 1000);
	}

	public final void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * Zeroing elapsedTime here means the next startTimer counts again from zero.
	 */
	public final void resetTimer() {
		elapsedTime = 0;
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * Layers are removed from the last index down, so each removal leaves the indices still to
	 * visit unchanged. Every builder adds its layers to courseLayers before buildLayers() runs.
	 * The ball's loaded position is kept as the start for resetBall().
	 */
	public final void loadLevel(int level) throws IOException {
		this.strokes = 0;
		CourseLayers courseLayers = CourseLayers.getInstance();
		int i = courseLayers.getSize() - 1;
		for (; i >= 0; i--) {
			courseLayers.remove(courseLayers.getLayerAt(i));
		}
		walls = null;
		triangleWalls = null;
		wormholes = null;
		nails = null;
		ball = null;
		hole = null;
		sand = null;
		water = null;
		slopes = null;
		ice = null;

		courseLayers.reset();
		System.gc();

		LevelLoader loader = LevelLoader.getInstance();
		loader.loadLevel(level);
		walls = loader.buildWalls(courseLayers);
		triangleWalls = loader.buildTriangleWalls(courseLayers);
		wormholes = loader.buildWormholes(courseLayers);
		nails = loader.buildNails(courseLayers);
		ball = loader.buildBall(courseLayers);
		hole = loader.buildGoal(courseLayers);
		water = loader.buildWaterLayer(courseLayers);
		sand = loader.buildSandLayer(courseLayers);
		slopes = loader.buildAnimatedSods(courseLayers);
		inclines = loader.buildInclineLayers(courseLayers);
		ice = loader.buildIceLayer(courseLayers);

		courseLayers.buildLayers();

		startX = ball.getX();
		startY = ball.getY();
	}

	public final void resetBall() {
		this.strokes = 0;
		ball.speed = 0;
		ball.setPosition(startX, startY);
		aimer.ready = true;
	}

	public final void run() {
		while (running) {

			long time = System.currentTimeMillis();

			if (!paused && ball != null) {
				boolean collision = false;
				// A stopped ball re-arms the aimer only once the power meter has stopped, so a
				// shot being charged is not cut off.
				if (ball.speed == 0) {
					if (!aimer.ready && !powerMeter.isRunning()) {
						aimer.ready = true;
					}
				} else {
					// Water takes priority: when the ball is in water, all the other checks are
					// skipped for this tick, but ball.update() still runs.
					if (ball.collidesWith(water, true)) {
						water.handleSplash(ball);
					} else {
						if (CourseLayers.getInstance().collidesWithBorder(ball)) {
							// The collision flag is passed through each resolver in turn, so later
							// ones know this step has already been handled.
							collision = CourseLayers.getInstance().bounceOff(ball, collision);
							MusicPlayer2.getInstance().play(2);
						}
						for (int i = wormholes.length - 1; i >= 0; i--) {
							if (wormholes[i].collidesPortal(ball)) {
								collision = wormholes[i].moveAndCollide(ball, collision);
							}
						}
						for (int i = walls.length - 1; i >= 0; i--) {
							if (walls[i].checkCollision(ball)) {
								collision = walls[i].resolveCollision(ball, collision);
								MusicPlayer2.getInstance().play(2);
							}
						}
						for (int i = triangleWalls.length - 1; i >= 0; i--) {
							if (triangleWalls[i].collidesWithBall(ball)) {
								collision = triangleWalls[i].bounceOff(ball, collision);
								MusicPlayer2.getInstance().play(2);
							}
						}

						for (int i = nails.length - 1; i >= 0; i--) {
							Nail nail = nails[i];
							if (ball.collidesWith(nail, true)) {
								// The move is undone only if no earlier resolver handled this
								// step, so it is not undone twice. For example, a ball at (10,20)
								// sized 8x8 has its centre at (14,24); a 6x6 nail at (12,12) has
								// its centre at (15,15). The bounce normal is then (-1,9),
								// normalized.
								if (!collision) {
									ball.undoMove();
								}
								// bounce along the line from the nail's centre to the ball's centre
								int bcx = ball.getX() + (ball.getWidth() >> 1);
								int bcy = ball.getY() + (ball.getHeight() >> 1);
								int ncx = nail.getX() + (nail.getWidth() >> 1);
								int ncy = nail.getY() + (nail.getHeight() >> 1);
								Vector2D normal = new Vector2D(bcx - ncx, bcy - ncy);
								ball.bounce(normal.normalize());
								MusicPlayer2.getInstance().play(2);
							}
						}

						for (int i = slopes.length - 1; i >= 0; i--) {
							if (ball.collidesWith(slopes[i], false)) {
								slopes[i].applyTerrainEffect(ball);
							}
						}

						for (int i = inclines.length - 1; i >= 0; i--) {
							if (ball.collidesWith(inclines[i], false)) {
								inclines[i].steer(ball);
							}
						}

						if (ball.collidesWith(sand, true)) {
							// Sand removes 0.05 per tick and clamps to zero. A speed of 0.3
							// becomes 0.25, and 0.04 becomes 0.0, so speed never goes negative.
							if (ball.speed > 0.05) {
								ball.speed -= 0.05;
							} else {
								ball.speed = 0.0;
							}
						}

						if (ball.collidesWith(ice, true)) {
							// Ice adds speed on every tick the ball is on it.
							ball.speed += 0.0099;
						}
					}
					ball.update();
				}
			}

			try {
				// Sleeps for the rest of a 10 ms frame: 4 ms of work leaves a 6 ms sleep. Work
				// over 10 ms gives 0, because Thread.sleep rejects negative values.
				sleepTime = Math.max(0, 10 - System.currentTimeMillis() + time);
				Thread.sleep(sleepTime);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
}
