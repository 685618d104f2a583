/*
 * Full-screen yes/no prompt asking whether to enable sounds. showPrompt shows the canvas and
 * starts a thread that checks a volatile flag every 250 ms. A key press or a tap in either bottom
 * corner sets the choice and the flag, and the thread then restores whatever was on screen when
 * the canvas was built. awaitFinish blocks on that thread, so it must follow showPrompt, and
 * getChoice is only meaningful after it returns.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.rennolix.jbf.GameApp;

public final class SoundPromptCanvas extends Canvas implements Runnable {
    /**
     * Written by the input callbacks and read by the polling thread, which is why it is volatile.
     */
    private volatile boolean done = false;
    private Thread thread;
    /**
     * 1 means yes and 0 means no; it is also 0 until a choice is made.
     */
    private byte choice;
    private Displayable previous;
    private MIDlet midlet;
    private final Image titleImage;
    private final Image yesImage;
    private final Image noImage;

    public SoundPromptCanvas(final MIDlet midlet) {
        super();
        this.midlet = midlet;
        // Captured when the canvas is built, not when it is shown, and put back when the prompt
        // ends.
        this.previous = Display.getDisplay(midlet).getCurrent();
        this.setFullScreenMode(true);
        this.titleImage = GameApp.getInstance().createImage("ENABLE SOUNDS?", "10x10");
        // On the blackberry platform the labels also name the letter keys to press.
        if (Platform.getInstance().getPlatformName().equals("blackberry")) {
            this.yesImage = GameApp.getInstance().createImage("YES (q)", "10x10");
            this.noImage = GameApp.getInstance().createImage("NO (p)", "10x10");
        } else {
            this.yesImage = GameApp.getInstance().createImage("YES", "10x10");
            this.noImage = GameApp.getInstance().createImage("NO", "10x10");
        }
    }

    public final byte getChoice() {
        return this.choice;
    }

    public final void showPrompt() {
        Display.getDisplay(this.midlet).setCurrent(this);
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void awaitFinish() {
        try {
            this.thread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    protected final void keyPressed(final int keyCode) {
        // Only these two translated codes end the prompt, -201 recording yes and -202 recording
        // no; every other key is ignored.
        switch (Platform.getInstance().translateKey(keyCode)) {
            case -201: {
                this.choice = 1;
                this.done = true;
                break;
            }
            case -202: {
                this.choice = 0;
                this.done = true;
                break;
            }
            default: {}
        }
    }

    protected final void pointerPressed(final int x, final int y) {
        // A 50-pixel square in the bottom-left picks yes and one in the bottom-right picks no,
        // where the labels are drawn; e.g. on a 240x320 screen a tap at (10, 300) picks yes.
        if (x < 50 && y > this.getHeight() - 50) {
            this.choice = 1;
            this.done = true;
        } else if (x > this.getWidth() - 50 && y > this.getHeight() - 50) {
            this.choice = 0;
            this.done = true;
        }
    }

    protected final void paint(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(this.titleImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.yesImage, 0, this.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(this.noImage, this.getWidth(), this.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
    }

    public final void run() {
        // The thread ends only after a choice, and the 250 ms sleep limits how long after the
        // input the screen switches back.
        while (!this.done) {
            try {
                Thread.sleep(250L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        Display.getDisplay(this.midlet).setCurrent(this.previous);
    }
}
