package unnamed;

import java.util.TimerTask;

/**
 * Moves the power meter: its value rises to 100, falls back to 0, and again.
 */
final class ProgressTask extends TimerTask {
    private int value = 0;
    private int step = 1;

    ProgressTask(ProgressBar bar) {
    }

    public final int getValue() {
        return value;
    }

    public final void run() {
        // The step turns before it would cross 0 or 100, so the value stays within 0..100: 99,
        // 100, 99.
        if (value + step > 100 || value + step < 0) {
            step = -step;
        }
        value += step;
    }
}
