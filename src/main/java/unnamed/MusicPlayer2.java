/*
 * Plays one of three numbered MIDI clips through players cached in a shared table keyed by the
 * clip number as text. load must run first, since play does nothing until it has; load opens each
 * resource and builds its player, and unload closes and drops every player. play stops any other
 * running clip, so only one plays at a time, and ignores calls made within 250 ms of the last
 * accepted one.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer2
{
	MusicPlayer2()
	{
	}

	public static MusicPlayer2 getInstance()
	{
		return MusicPlayerHolder.getInstance();
	}

	public final void load()
	{
		this.midiStreams = new InputStream[3];
		// Clip numbers are 1-based, so index i holds clip i+1, e.g. index 0 reads 1.mid.
		for (int i = midiStreams.length - 1; i >= 0; i--)
		{
			final String filename = "/res/midi/" + (i + 1) + ".mid";
			this.midiStreams[i] = this.getClass().getResourceAsStream(filename);
			// Builds and caches the player now, so play only has to look it up.
			this.getPlayer(i + 1);
		}
		this.loaded = true;
	}

	public final void unload()
	{
		this.midiStreams = null;
		final Enumeration all = players.elements();
		while (all.hasMoreElements())
		{
			((Player) all.nextElement()).close();
		}
		players.clear();
		this.loaded = false;
	}

	private Player getPlayer(final int clip)
	{
		// A failed creation caches nothing, and the method returns null.
		Player player = (Player) players.get(Integer.toString(clip));
		if (player == null)
		{
			try
			{
				player = Manager.createPlayer(midiStreams[clip - 1], "audio/midi");
				players.put(Integer.toString(clip), player);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return player;
	}

	public final void play(final int clip)
	{
		if (!this.loaded)
		{
			return;
		}
		// The last play time is static, so the gap is shared by every instance; the absolute value
		// also treats a clock that moved backwards as a recent play.
		if (Math.abs(System.currentTimeMillis() - MusicPlayer2.lastPlayTime) < 250L)
		{
			return;
		}
		MusicPlayer2.lastPlayTime = System.currentTimeMillis();
		final Player player = this.getPlayer(clip);
		try
		{
			final Enumeration all = players.elements();
			while (all.hasMoreElements())
			{
				final Player p = (Player) all.nextElement();
				if (p != player && p.getState() == Player.STARTED)
				{
					p.deallocate();
				}
			}
			// Asking again for a clip that is already running leaves it running instead of
			// restarting it.
			if (player.getState() == Player.STARTED)
			{
				return;
			}
			player.realize();
			// A volume set through setVolume reaches a player only here, when it next starts.
			this.volumeControl = (VolumeControl) player.getControl("VolumeControl");
			if (this.volumeControl != null)
			{
				this.volumeControl.setLevel(this.volume);
			}
			player.start();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final void setVolume(int volume)
	{
		if (volume < 0)
		{
			this.volume = 0;
		}
		else if (volume > 100)
		{
			this.volume = 100;
		}
		else
		{
			this.volume = volume;
		}
	}

	private static Hashtable players = new Hashtable();
	private static long lastPlayTime = 0L;
	private boolean loaded = false;
	private InputStream[] midiStreams;
	private VolumeControl volumeControl;
	private int volume = 100;

}
