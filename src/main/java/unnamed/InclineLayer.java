/*
 * Builds a grid of slope tiles that is filled with one tile from the incline image. Each steer
 * call turns a Ball one degree toward a target angle and changes its speed. The mode sets both the
 * tile index and the target: 1 gives 0, 2 gives 180, 3 gives 270 and 4 gives 90.
 */
package unnamed;

public final class InclineLayer extends javax.microedition.lcdui.game.TiledLayer
{

	/*
	 * incline cell w and h 10x10
	 */

	private int mode;

	/**
	 * 
	 * @param courseLayers
	 * @param width
	 * @param height
	 * @param x 
	 * @param y
	 * @param mode
	 */
	public InclineLayer(final CourseLayers courseLayers,
						final int width, 
						final int height, 
						final int x,
						final int y,
						final int mode) throws java.io.IOException
	{
		// Cells are 10 by 10 pixels and integer division sets the grid, so a width of 95 gives 9
		// columns.
		super(width / 10, 
			  height / 10, 
			  javax.microedition.lcdui.Image.createImage("/res/image/ingame/incline.png"), 
			  10, 
			  10);
		this.mode = mode;
		this.fillCells(0, 
					   0, 
					   this.getColumns(), 
					   this.getRows(), 
					   mode);
		courseLayers.append(this);
		this.setPosition(x, y);
	}
	
	/**
	 * Bends the ball's angle according to the incline mode and adjusts its speed.
	 * @param ball
	 */
	public final void steer(final Ball ball)
	{
		// With any mode outside 1 to 4 the angle is not turned and the target stays 0.
		int targetAngle = 0;
		switch (this.mode)
		{
			case 1:
			{
				// Angles strictly between 0 and 180 step down toward 0, and the rest step up
				// toward 360. An angle of exactly 0 or 180 is left alone.
				if ((ball.angle > 0)
				&&(ball.angle < 180))
				{
					--ball.angle;
				}
				else if ((ball.angle < 0) 
				||(ball.angle > 180))
				{
					++ball.angle;
				}
			}
			break;
			
			case 2:
			{
				targetAngle = 180;
				if ((ball.angle > 0)
				&& (ball.angle < 180))
				{
					++ball.angle;
				}
				else if ((ball.angle < 0) 
				|| (ball.angle > 180))
				{
					--ball.angle;
				}
			}
			break;
			
			case 3:
			{
				targetAngle = 270;
				if ((ball.angle > 90)
				&& (ball.angle < 270))
				{
					++ball.angle;
				}
				else if ((ball.angle < 90) 
				|| (ball.angle > 270))
				{
					--ball.angle;
				}
			}
			break;
			
			case 4:
			{
				targetAngle = 90;
				if ((ball.angle > 90)
				&&(ball.angle < 270))
				{
					--ball.angle;
				}
				else if ((ball.angle < 90) 
				||(ball.angle > 270))
				{
					++ball.angle;
				}
			}
			break;
		}
		if (ball.angle < 0)
		{
			ball.angle += 360.0;
		}
		else if (ball.angle >= 360)
		{
			ball.angle -= 360.0;
		}
		
		
		// Circular distance to the target: target 90 and angle 300 give 210, which folds to 150.
		double deltaAngle = Math.abs(targetAngle - ball.angle);
		if (deltaAngle > 180.0)
		{
			deltaAngle = 360.0 - deltaAngle;
		}
		// At 90 or more the ball heads away from the target. It slows by 0.03 until its speed is
		// at most 0.04, then its angle is mirrored and it speeds up again.
		if (deltaAngle >= 90.0)
		{
			if (ball.speed > 0.04)
			{
				ball.speed -= 0.03;
			}
			else
			{
				if ((targetAngle == 0) || (targetAngle == 180))
				{
					// The mirrored angle may fall outside 0 to 359 until the next call wraps it.
					ball.angle = 180.0 - ball.angle;
				}
				else
				{
					ball.angle = -ball.angle;
				}
				ball.speed += 0.03;
			}
		}
		else
		{
			ball.speed += 0.03;
		}
		ball.speed = Math.min(ball.speed, 4.0);
	}
}
