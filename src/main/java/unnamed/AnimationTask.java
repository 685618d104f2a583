/*
 * Timer task that moves the given flag sprite on by one frame each time it runs; the controller
 * argument is not kept.
 */
package unnamed;

import java.util.TimerTask;

final class AnimationTask extends TimerTask
{
	AnimationTask(FlagSprite flag, GameController c)
	{
		this.flag = flag;
	}

	public final void run()
	{
		this.flag.nextFrame();
	}

	private final FlagSprite flag;
}
