/*
 * Draws a horizontal bar whose filled part is a ProgressTask's value, taken as a percentage of the
 * width. setRunning(true) cancels any earlier task and schedules a new one every 10 ms on the
 * bar's Timer. paint reads the task's value on each call. It fills columns with a colour blended
 * from startColor at the left toward endColor at the full-width right end, or plain startColor
 * when gradient is off. While not running, paint draws nothing.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

/**
 * Animasyonlu gradyan progress bar.
 */
public class ProgressBar {

	private int width;
	private int height;
	private int x;
	private int y;
	private int startColor = 0xffff00;
	private int endColor = 0xff0000;
	private boolean gradient = true;
	private boolean running = false;
	private int progress = 0;
	private Timer timer = new Timer();
	private ProgressTask task;

	public ProgressBar() {
	}

	public void setPosition(int posX, int posY) {
		x = posX;
		y = posY;
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public void resetColors(int color1, int color2) {
		startColor = 0xffff00;
		endColor = 0xff0000;
		gradient = true;
	}

	public void resetProgress(int pct) {
		progress = 0;
	}

	public int getPower() {
		return progress;
	}

	public void setRunning(boolean state) {
		running = state;
		// Cancelling first leaves at most one task of this bar scheduled at a time.
		if (task != null) {
			task.cancel();
		}
		if (running) {
			task = new ProgressTask(this);
			timer.scheduleAtFixedRate(task, 0, 10);
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void paint(Graphics g) {
		if (!running) {
			return;
		}

		g.setColor(0);
		g.fillRect(x, y, width, height);
		// paint relies on task existing, which holds once setRunning(true) has run.
		progress = task.getValue();
		if (gradient) {
			// Draws columns 0 to width*progress/100-1, so width 100 at progress 40 draws 0 to 39.
			// width must be at least 2, since it divides by width-1.
			for (int n = (width * progress / 100) - 1; n >= 0; n--) {
				// pos falls from width at n=0 to 0 at n=width-1, which weights startColor fully at
				// the left and endColor fully at the right.
				int pos = width * ((width - 1) - n) / (width - 1);
				// Each channel is a weighted mean. With width 100 and pos 50, red is
				// (255*50+255*50)/100 = 255 and green is (255*50+0*50)/100 = 127.
				int r = (((startColor >> 16) & 0xff) * pos
						+ ((endColor >> 16) & 0xff) * (width - pos)) / width;
				int gColor = (((startColor >> 8) & 0xff) * pos
						+ ((endColor >> 8) & 0xff) * (width - pos)) / width;
				int b = ((startColor & 0xff) * pos + (endColor & 0xff)
						* (width - pos))
						/ width;
				g.setColor((r << 16) | (gColor << 8) | b);
				g.setStrokeStyle(Graphics.SOLID);
				g.drawLine(x + n, y, x + n, y + height - 1);
			}
		} else {
			g.setColor(startColor);
			g.fillRect(x, y, width * progress / 100, height);
		}
	}
}
