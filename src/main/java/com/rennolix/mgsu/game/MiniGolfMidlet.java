/*
 * Hooks that drive the GameEngine singleton. startGame picks the level and score, restoring them
 * from settings on "continue", then initialises the engine and a GameScreen. pauseGame and
 * handleCommand pause and resume the engine and its clock. saveAndExit stops the game loop, stores
 * progress and returns to the menu.
 */
package com.rennolix.mgsu.game;

import com.rennolix.jbf.GameApp;
import com.rennolix.jbf.JBMIDlet;
import com.rennolix.jbf.MenuScreen;

import unnamed.MusicPlayer;

public class MiniGolfMidlet extends JBMIDlet {

	private GameScreen gameScreen;

	protected final void startGame(String mode) {
		try {
			if (mode.equals("continue")) {
				try {
					GameEngine.getInstance().level = Integer.parseInt(GameApp.getInstance().settings.get("lastLevel"));
					GameEngine.getInstance().score = Integer.parseInt(GameApp.getInstance().settings.get("lastLevelScore"));
				} catch (Exception ex) {
					GameEngine.getInstance().level = 1;
					GameEngine.getInstance().score = 0;
				}
			} else {
				GameEngine.getInstance().level = 1;
				GameEngine.getInstance().score = 0;
			}
			GameEngine.getInstance().initGame();
			gameScreen = new GameScreen(this);
			currentScreen = gameScreen;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected final void pauseGame() {
		GameEngine.getInstance().paused = true;
		GameEngine.getInstance().stopTimer();
	}

	protected final void handleCommand(String command) {
		// Every command resumes play. For restartLevel, resetTimer cancels the task just started,
		// resetBall returns the ball to its start, and a new task counts from zero.
		GameEngine.getInstance().paused = false;
		GameEngine.getInstance().startTimer();
		if (command.equals("skipLevel")) {
			gameScreen.loadNextHole();
		} else if (command.equals("restartLevel")) {
			GameEngine.getInstance().resetTimer();
			GameEngine.getInstance().resetBall();
			GameEngine.getInstance().startTimer();
		} else if (command.equals("restartGame")) {
			gameScreen.restartGame();
		}
	}

	protected final void saveAndExit() {
		GameEngine.getInstance().stop();
		gameScreen.active = false;
		// Progress is saved only for levels below 19.
		if (GameEngine.getInstance().level < 19) {
			GameApp.getInstance().settings.set("lastLevel", Integer.toString(GameEngine.getInstance().level));
			GameApp.getInstance().settings.set("lastLevelScore", Integer.toString(GameEngine.getInstance().score));
		}
		MusicPlayer.getInstance().stop();
		GameApp.getInstance().show(new MenuScreen(this, "clearti"));
	}
}
