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
		FlagSprite te = GameController.getAnimator(FlagSprite.getGame(this.flag));
		te.nextFrame();
	}

	private final FlagSprite flag;
}
