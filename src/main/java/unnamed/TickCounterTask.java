/*
 * Timer task that counts its runs from a start value; count is volatile, so other threads see each
 * new value.
 */
package unnamed;

import java.util.TimerTask;

public final class TickCounterTask extends TimerTask {
    private volatile int count = 0;

    public TickCounterTask(int start) {
        count = start;
    }

    public final int getCount() {
        return count;
    }

    public final void run() {
        ++count;
    }
}
