/*
 * Manages a pair of linked 20x20 portal tiles added to the course layers. Each tile's cell index
 * marks its open side: with 1 or 2, the ball's left or right probe enters, and with 3 or 4, its
 * bottom or top probe enters. Each step, collidesPortal must run first to set portal; only when it
 * returns true may moveAndCollide run, because moveAndCollide divides by portal. moveAndCollide
 * teleports a ball that lies wholly over a portal, and bounces it off the closed sides and the
 * corners.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class Wormhole
{
	// left edge
	private static final Vector2D LEFT = new Vector2D(-1.0, 0.0);

	// right edge
	private static final Vector2D RIGHT = new Vector2D(1.0, 0.0);

	// bottom edge
	private static final Vector2D BOTTOM = new Vector2D(0.0, 1.0);

	// top edge
	private static final Vector2D TOP = new Vector2D(0.0, -1.0);

	// in
	private TiledLayer entry;

	// out
	private TiledLayer exit;

	// portal the ball currently touches: 0 none, 1 entry, 2 exit
	private int portal = 0;

	/**
	 * Set after a teleport. The next collidesPortal call then returns false and clears both flags,
	 * so only one step is skipped.
	 */
	private boolean teleported = false;

	/**
	 * Once the ball enters through the open side, wall bounces are skipped until collidesPortal
	 * clears this flag.
	 */
	private boolean warped = false;

	public Wormhole(final CourseLayers layers, final int x1, final int y1, final int p1, final int x2, final int y2, final int p2)
			throws IOException
	{
		// get hole
		this.entry = new TiledLayer(1, 1, Image.createImage("/res/image/ingame/wormhole.png"), 20, 20);
		// The cell index both picks the tile graphic and encodes the open side that portalCell
		// reads.
		this.entry.setCell(0, 0, p1);
		layers.append(this.entry);
		this.entry.setPosition(x1, y1);

		// get hole
		this.exit = new TiledLayer(1, 1, Image.createImage("/res/image/ingame/wormhole.png"), 20, 20);
		this.exit.setCell(0, 0, p2);
		layers.append(this.exit);
		this.exit.setPosition(x2, y2);
	}

	/**
	 * Tell what hole is occupying the current point
	 */
	private int portalAt(final int x, final int y)
	{
		// Bounds are half-open. The entry is tested first, so a point inside both tiles reports 1.
		if (x >= this.entry.getX() && x < this.entry.getX() + this.entry.getWidth() && y >= this.entry.getY()
				&& y < this.entry.getY() + this.entry.getHeight()) {
			return 1;
		}

		if (x >= this.exit.getX() && x < this.exit.getX() + this.exit.getWidth() && y >= this.exit.getY()
				&& y < this.exit.getY() + this.exit.getHeight()) {
			return 2;
		}

		return 0;
	}

	/**
	 * Return current cell for the hole specified
	 */
	private int portalCell(final int hole)
	{
		switch (hole) {
		case 1:
			return this.entry.getCell(0, 0);
		case 2:
			return this.exit.getCell(0, 0);
		}

		return 0;
	}

	/**
	 * Return current hole X position
	 */
	private int getPortalX(final int hole)
	{
		if (hole == 1) {
			return this.entry.getX();
		}

		return this.exit.getX();
	}

	/**
	 * Return current hole Y position
	 */
	private int getPortalY(final int hole)
	{
		if (hole == 1) {
			return this.entry.getY();
		}

		return this.exit.getY();
	}

	/**
	 * Check collision
	 */
	public final boolean collidesPortal(final Ball ball)
	{
		if (ball.collidesWith(this.entry, true)) {
			this.portal = 1;
		} else if (ball.collidesWith(this.exit, true)) {
			this.portal = 2;
		} else {
			this.portal = 0;
		}

		// Touching either tile returns true unless a teleport just happened; otherwise both flags
		// are cleared.
		if (this.portal != 0 && !this.teleported) {
			return true;
		}

		this.teleported = false;
		this.warped = false;
		return false;
	}

	/**
	 * Move if necessary or process collision
	 */
	public final boolean moveAndCollide(final Ball ball, boolean moved)
	{
		final int cell = this.portalCell(this.portal);
		final int right_collision = this.portalAt(ball.getX() + ball.getWidth() - 1, ball.getY() + ball.getHeight() / 2);

		final int left_collision = this.portalAt(ball.getX(), ball.getY() + ball.getHeight() / 2);

		final int bottom_collision = this.portalAt(ball.getX() + ball.getWidth() / 2, ball.getY() + ball.getHeight() - 1);

		final int top_collision = this.portalAt(ball.getX() + ball.getWidth() / 2, ball.getY());

		// Each probe gives 0, 1 or 2. With portal 2 and all four probes in the exit, the sum is 8,
		// and 8 / 2 gives 4, meaning the ball is wholly inside the current portal.
		final int all = (right_collision + left_collision + bottom_collision + top_collision) / this.portal;

		final int cx = ball.getX() + ball.getWidth() / 2 - 1;
		final int cy = ball.getY() + ball.getHeight() / 2 - 1;
		final int portal_collision_x = this.getPortalX(this.portal);
		final int portal_collision_y = this.getPortalY(this.portal);
		// These are the far corners of the 20-pixel tile set in the constructor.
		final int portal_collision_x2 =
				this.getPortalX(this.portal) + 20 - 1;
		final int portal_collision_y2 =
				this.getPortalY(this.portal) + 20 - 1;

		// The ball moves to the other portal, on the side given by that portal's cell, and gets a
		// fixed angle. An unknown cell leaves the ball where it is but still sets teleported.
		if (all == 4) {
			final int otherPortal = this.portal == 1 ? 2 : 1;

			final TiledLayer other = otherPortal == 1 ? this.entry : this.exit;
			switch (this.portalCell(otherPortal)) {
				// left origin
				case 1:
					ball.setPosition(other.getX() + other.getWidth() - ball.getWidth() + 1, other.getY()
							+ other.getHeight() / 2 - ball.getHeight() / 2);
					ball.angle = 0.0;
					break;
					// right origin
				case 2:
					ball.setPosition(other.getX() - 1, other.getY() + other.getHeight() / 2
							- ball.getHeight() / 2);
					ball.angle = 180.0;
					break;
					// top origin
				case 3:
					ball.setPosition(other.getX() + other.getWidth() / 2 - ball.getWidth() / 2, other.getY() - 1);
					ball.angle = 270.0;
					break;
					// bottom origin
				case 4:
					ball.setPosition(other.getX() + other.getWidth() / 2 - ball.getWidth() / 2, other.getY()
							+ other.getHeight() - ball.getHeight() + 1);
					ball.angle = 90.0;
					break;
				default:
					break;
			}

			this.teleported = true;
		}

		// A probe on the open side sets warped; any other touched side is treated as a wall, and
		// its normal points away from that side.
		if (!this.warped) {
			if (right_collision != 0) {
				switch (cell) {
					case 2:
						this.warped = true;
						break;
					default: {
						// The move is undone at most once per step, so several bounces in one step
						// share one rollback.
						if (!moved) {
							ball.undoMove();
							moved = true;
						}

						ball.bounce(Wormhole.LEFT);
						break;
					}
				}
			}

			if (left_collision != 0) {
				switch (cell) {
					case 1:
						this.warped = true;
						break;
					default: {
						if (!moved) {
							ball.undoMove();
							moved = true;
						}

						ball.bounce(Wormhole.RIGHT);
						break;
					}
				}
			}

			if (bottom_collision != 0) {
				switch (cell) {
					case 3:
						this.warped = true;
						break;
					default: {
						if (!moved) {
							ball.undoMove();
							moved = true;
						}

						ball.bounce(Wormhole.BOTTOM);
						break;
					}
				}
			}

			if (top_collision != 0) {
				switch (cell) {
					case 4:
						this.warped = true;
						break;
					default: {
						if (!moved) {
							ball.undoMove();
							moved = true;
						}

						ball.bounce(Wormhole.TOP);
						break;
					}
				}
			}
		}

		int p2x = 0;
		int p2y = 0;
		// The first portal corner found inside the ball is used, and the ball is bounced along the
		// vector from that corner to the ball centre.
		if (ball.isInside(portal_collision_x, portal_collision_y)) {
			p2x = portal_collision_x;
			p2y = portal_collision_y;
		} else if (ball.isInside(portal_collision_x, portal_collision_y2)) {
			p2x = portal_collision_x;
			p2y = portal_collision_y2;
		} else if (ball.isInside(portal_collision_x2, portal_collision_y)) {
			p2x = portal_collision_x2;
			p2y = portal_collision_y;
		} else if (ball.isInside(portal_collision_x2, portal_collision_y2)) {
			p2x = portal_collision_x2;
			p2y = portal_collision_y2;
		}

		if (p2x != 0 || p2y != 0) {
			if (!moved) {
				ball.undoMove();
				moved = true;
			}

			ball.bounce(new Vector2D(cx - p2x, cy - p2y).normalize());
		}

		// This tells the caller whether the ball's last move was undone.
		return moved;
	}
}
