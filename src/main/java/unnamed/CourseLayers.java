/*
 * Singleton layer manager for a course: buildLayers turns the level loader's tile map into border
 * and grass layers and adds prop and background layers. It keeps the tile array that tileAt,
 * isOpen and bounceOff read to push a ball off the border. After reset, buildLayers must run again
 * before bounceOff is used.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

import com.rennolix.mgsu.game.GameEngine;

public final class CourseLayers extends LayerManager {
	private static final Vector2D LEFT = new Vector2D(-1.0, 0.0);
	private static final Vector2D RIGHT = new Vector2D(1.0, 0.0);
	private static final Vector2D DOWN = new Vector2D(0.0, 1.0);
	private static final Vector2D UP = new Vector2D(0.0, -1.0);
	private int mapColumns = 0;
	private int mapRows = 0;
	private static final CourseLayers INSTANCE = new CourseLayers();
	private int[] tiles;
	private TiledLayer wallLayer;
	private TiledLayer grassLayer;
	private Image borderImage;
	private Image grassImage;
	private Image backgroundImage;

	private CourseLayers() {
		try {
			borderImage = Image.createImage("/res/image/ingame/golfcourseborder.png");
			grassImage = Image.createImage("/res/image/ingame/golfcoursegrass.png");
			backgroundImage = Image.createImage("/res/image/ingame/background.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public static CourseLayers getInstance() {
		return INSTANCE;
	}

	public final void reset() {
		tiles = null;
		wallLayer = null;
		grassLayer = null;
	}

	public final void buildLayers() throws IOException {
		Prop mapSize = LevelLoader.getInstance().createBounds();
		// Map size in 10-pixel tiles, e.g. a 240 by 320 bound gives 24 columns and 32 rows.
		mapColumns = mapSize.width / 10;
		mapRows = mapSize.height / 10;

		tiles = LevelLoader.getInstance().buildTileMap();

		wallLayer = new TiledLayer(mapColumns, mapRows, borderImage, 10, 10);
		grassLayer = new TiledLayer(mapColumns, mapRows, grassImage, 10, 10);

		// tile values above 2 are grass tiles, the rest belong to the border
		for (int i = mapRows * mapColumns - 1; i >= 0; i--) {
			int _x = i % mapColumns;
			int _y = (i - _x) / mapColumns;
			if (tiles[i] > 2) {
				// A grass cell's index is the tile value minus 2, so tile 3 becomes grass tile 1;
				// other values go to the border unchanged, and 0 leaves the cell empty.
				grassLayer.setCell(_x, _y, tiles[i] - 2);
			} else {
				wallLayer.setCell(_x, _y, tiles[i]);
			}
		}

		Prop[] props = LevelLoader.getInstance().buildProps();
		for (int j = props.length - 1; j >= 0; --j) {
			TiledLayer _prop;
			(_prop = new TiledLayer(1, 1, props[j].image, props[j].image.getWidth(), props[j].image.getHeight()))
					.setCell(0, 0, 1);
			// Each prop is a one-cell layer the size of its image, inserted at index 0 above all
			// layers added so far; looping backward leaves props[0] on top.
			insert(_prop, 0);
			_prop.setPosition(props[j].x, props[j].y);
		}

		// Each appended layer goes beneath the previous ones, so the order is grass over border
		// over background.
		append(grassLayer);
		append(wallLayer);

		boolean isEmpty = false;

		for (int _y = 0; _y < GameEngine.getInstance().water.getColumns(); _y++) {
			for (int _x = 0; _x < GameEngine.getInstance().water.getRows(); _x++) {
				if (this.tileAt(_y, _x) > 0) {
					isEmpty = true;
					break;
				}
			}
			if (isEmpty)
				break;
		}

		// The background overhangs each side by 50 pixels only when the scan finds no tile above
		// zero. E.g. a 240-pixel map and a 20-pixel background image give (240 + 100) / 20 = 17
		// columns, placed at x -50.
		int GRID_EXPANDED_UNITS = 0;
		if (!isEmpty) {
			GRID_EXPANDED_UNITS = 50;
		}

		int totalColumns = (mapSize.width + GRID_EXPANDED_UNITS * 2) / backgroundImage.getWidth();
		int totalRows = (mapSize.height + GRID_EXPANDED_UNITS * 2) / backgroundImage.getHeight();

		TiledLayer _background = new TiledLayer(totalColumns, totalRows, backgroundImage, backgroundImage.getWidth(),
				backgroundImage.getHeight());

		_background.fillCells(0, 0, totalColumns, totalRows, 1);

		this.append(_background);

		_background.setPosition(-GRID_EXPANDED_UNITS, -GRID_EXPANDED_UNITS);
	}

	public static int getWidthPixels() {
		return LevelLoader.getInstance().getWidth() * 10;
	}

	public static int getHeightPixels() {
		return LevelLoader.getInstance().getHeight() * 10;
	}

	private int tileAt(int x, int y) {
		// Converts pixels to a tile index, e.g. (25, 37) on a 20-column map is row 3, column 2,
		// index 62.
		return tiles[y / 10 * mapColumns + x / 10];
	}

	private boolean isOpen(int x, int y) {
		// True for points in the outer ring of tiles or on a tile below 3. The bounds tests run
		// first, so tileAt is only reached with an index inside the map.
		return !(x > 10 && x < 10 * (mapColumns - 1) && y > 10 && y < 10 * (mapRows - 1) && tileAt(x, y) >= 3);
	}

	public final boolean collidesWithBorder(Ball ball) {
		return ball.collidesWith(wallLayer, true);
	}

	public final boolean bounceOff(Ball ball, boolean bounced) {
		int centerX = ball.getX() + ball.getWidth() / 2;
		int centerY = ball.getY() + ball.getHeight() / 2;
		int rightX = ball.getX() + ball.getWidth() - 1;
		int bottomY = ball.getY() + ball.getHeight() - 1;
		// Horizontal probes (right, then left) and vertical probes (bottom, then top) at edge
		// midpoints are checked separately, so a corner contact can bounce on both axes. undoMove
		// runs at most once, and a caller passing bounced as true skips it.
		if (isOpen(rightX, centerY)) {
			ball.undoMove();
			bounced = true;
			ball.bounce(RIGHT);
		} else if (isOpen(ball.getX(), centerY)) {
			ball.undoMove();
			bounced = true;
			ball.bounce(LEFT);
		}
		if (isOpen(centerX, bottomY)) {
			if (!bounced) {
				ball.undoMove();
				bounced = true;
			}
			ball.bounce(UP);
		} else if (isOpen(centerX, ball.getY())) {
			if (!bounced) {
				ball.undoMove();
				bounced = true;
			}
			ball.bounce(DOWN);
		}
		if (!bounced) {
			// no side hit: bounce away from the first corner that touches the border
			ball.undoMove();
			bounced = true;
			int x = 0;
			int y = 0;
			// The direction runs from the first border corner to the ball centre, e.g. top-left
			// (100, 50) with centre (103, 53) gives (3, 3); if no corner matches, x and y stay 0.
			if (tileAt(ball.getX(), ball.getY()) < 3) {
				x = ball.getX();
				y = ball.getY();
			} else if (tileAt(rightX, ball.getY()) < 3) {
				x = rightX;
				y = ball.getY();
			} else if (tileAt(ball.getX(), bottomY) < 3) {
				x = ball.getX();
				y = bottomY;
			} else if (tileAt(rightX, bottomY) < 3) {
				x = rightX;
				y = bottomY;
			}
			ball.bounce(new Vector2D(centerX - x, centerY - y).normalize());
		}

		return bounced;
	}
}
