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
	public int par;
	public int strokes;
	public int elapsedTime;
	public int score;
	public int bonus;
	public volatile boolean running;
	public boolean paused;
	public Ball ball;
	private int startX, startY;
	public GameController tileMap;
	private WallLayer[] bumpers;
	private TriangleWall[] walls;
	public WaterLayer hole;
	private SandLayer sandTrap;
	public AnimatedSod[] hazards;
	private InclineLayer[] rails;
	private Wormhole[] ramps;
	private Nail[] posts;
	private IceLayer boostPad;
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

	public final void initGame() {
		startX = startY = strokes = elapsedTime = 0;
		running = true;
		paused = false;
		tileMap = null;
		ball = null;
		bumpers = null;
		walls = null;
		hole = null;
		sandTrap = null;
		hazards = null;
		ramps = null;
		posts = null;
		boostPad = null;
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

	public final void startTimer() {
		timerTask = new TickCounterTask(elapsedTime);
		timer.schedule(timerTask, 0, 1000);
	}

	public final void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	public final void resetTimer() {
		elapsedTime = 0;
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	public final void loadLevel(int level) throws IOException {
		this.strokes = 0;
		CourseLayers courseLayers = CourseLayers.getInstance();
		int i = courseLayers.getSize() - 1;
		for (; i >= 0; i--) {
			courseLayers.remove(courseLayers.getLayerAt(i));
		}
		bumpers = null;
		walls = null;
		ramps = null;
		posts = null;
		ball = null;
		tileMap = null;
		sandTrap = null;
		hole = null;
		hazards = null;
		boostPad = null;

		courseLayers.reset();
		System.gc();

		LevelLoader loader = LevelLoader.getInstance();
		loader.loadLevel(level);
		bumpers = loader.loadBumpers(courseLayers);
		walls = loader.loadWalls(courseLayers);
		ramps = loader.loadRamps(courseLayers);
		posts = loader.loadPosts(courseLayers);
		ball = loader.loadBall(courseLayers);
		tileMap = loader.loadGoal(courseLayers);
		hole = loader.loadHole(courseLayers);
		sandTrap = loader.loadSandTrap(courseLayers);
		hazards = loader.loadHazards(courseLayers);
		rails = loader.loadRails(courseLayers);
		boostPad = loader.loadBoostPad(courseLayers);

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
				if (ball.speed == 0) {
					if (!aimer.ready && !powerMeter.isRunning()) {
						aimer.ready = true;
					}
				} else {
					if (ball.collidesWith(hole, true)) {
						hole.handleSplash(ball);
					} else {
						if (CourseLayers.getInstance().collidesWithBorder(ball)) {
							collision = CourseLayers.getInstance().bounceOff(ball, collision);
							MusicPlayer2.getInstance().play(2);
						}
						for (int i = ramps.length - 1; i >= 0; i--) {
							if (ramps[i].collidesPortal(ball)) {
								collision = ramps[i].moveAndCollide(ball, collision);
							}
						}
						for (int i = bumpers.length - 1; i >= 0; i--) {
							if (bumpers[i].checkCollision(ball)) {
								collision = bumpers[i].resolveCollision(ball, collision);
								MusicPlayer2.getInstance().play(2);
							}
						}
						for (int i = walls.length - 1; i >= 0; i--) {
							if (walls[i].collidesWithBall(ball)) {
								collision = walls[i].bounceOff(ball, collision);
								MusicPlayer2.getInstance().play(2);
							}
						}

						for (int i = posts.length - 1; i >= 0; i--) {
							Nail post = posts[i];
							if (ball.collidesWith(post, true)) {
								Nail post1 = posts[i];
								Ball ball1 = ball;
								if (!collision) {
									ball1.undoMove();
								}
								// bounce along the line from the post's centre to the ball's centre
								int bcx = ball1.getX() + (ball1.getWidth() >> 1);
								int bcy = ball1.getY() + (ball1.getHeight() >> 1);
								int pcx = post1.getX() + (post1.getWidth() >> 1);
								int pcy = post1.getY() + (post1.getHeight() >> 1);
								Vector2D nrml = new Vector2D((bcx - pcx), (bcy - pcy));
								ball1.bounce(nrml.normalize());
								MusicPlayer2.getInstance().play(2);
							}
						}

						for (int i = hazards.length - 1; i >= 0; i--) {
							AnimatedSod hazard = hazards[i];
							if (ball.collidesWith(hazard, false)) {
								hazards[i].applyTerrainEffect(ball);
							}
						}

						for (int i = rails.length - 1; i >= 0; i--) {
							InclineLayer rail = rails[i];
							if (ball.collidesWith(rail, false)) {
								rails[i].steer(ball);
							}
						}

						SandLayer sand = sandTrap;
						if (ball.collidesWith(sand, true)) {
							if (ball.speed > 0.05) {
								ball.speed -= 0.05;
							} else {
								ball.speed = 0.0;
							}
						}

						IceLayer boost = boostPad;
						if (ball.collidesWith(boost, true)) {
							Ball pickedBall = ball;
							pickedBall.speed = (pickedBall.speed + 0.0099);
						}
					}
					ball.update();
				}
			}

			try {
				sleepTime = Math.max(0, 10 - System.currentTimeMillis() + time);
				Thread.sleep(sleepTime);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
}
