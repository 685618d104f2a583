/*
 * Keeps one shared player for a looping MIDI resource. enable and disable gate both play and stop.
 * setVolume clamps to 0 to 100 and takes effect only at the next play, through the VolumeControl
 * if the player offers one. Each play creates a new Player and overwrites the field, so stop
 * affects only the most recent one.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * MusicPlayer is a singleton class which plays
 * midi files. It allows changing volume globally.
 */
public final class MusicPlayer {
    private static final MusicPlayer instance = new MusicPlayer();
    private Player player;
    private boolean enabled = false;
    private int volume = 100;

    private MusicPlayer() {
    }

    public static MusicPlayer getInstance() {
        return instance;
    }

    public final void enable() {
        enabled = true;
    }

    public final void disable() {
        enabled = false;
    }

    public final void setVolume(int vol) {
        // For example 150 becomes 100 and -5 becomes 0.
        if (vol < 0) volume = 0; else if (vol > 100) volume = 100; else volume = vol;
    }

    public final void play() {
        if (enabled) {
            try {
                player = Manager.createPlayer(getClass().getResourceAsStream("/res/midi/minigolf.mid"), "audio/midi");
                // Prefetching acquires the player's resources before the volume is set and
                // playback starts.
                player.prefetch();
                VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
                if (control != null) {
                    control.setLevel(volume);
                }
                // A loop count of -1 repeats until the player is stopped.
                player.setLoopCount(-1);
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public final void stop() {
        // Does nothing while disabled or before the first play.
        if (player != null && enabled) {
            player.deallocate();
            player.close();
        }
    }
}
