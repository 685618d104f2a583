/*
 * Turns a level image into game objects, treating each pixel as a 10 by 10 pixel cell of the
 * course. The constructor loads reference colours from colorcodes.png, indexed by element type.
 * loadLevel must run before any build method, since they all read the pixels, width and height it
 * stores. Walls, nails, the ball, the goal and props come from near-matching colour rectangles
 * found by findRegions. Sand, ice and water layers come from exact colour matches, then get tiles
 * chosen by their neighbours.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// Level elements are read from the level image: each element type is marked by a color
// taken from colorcodes.png.
// sand, ice and water are tile based and each is handled separately.

public final class LevelLoader {
	private int level;
	private int[] colorCodes;
	private int[] pixels;
	private int width, height;
	private static LevelLoader instance = new LevelLoader();
	
	public static LevelLoader getInstance () {
		return instance;
	}
	
	private LevelLoader () {
		try {
			Image colorCodeIm = Image.createImage("/res/image/level/colorcodes.png");
			colorCodes = new int[colorCodeIm.getWidth() * colorCodeIm.getHeight()];
			// Colour codes are read in row-major order, so code n is the n-th pixel counted across
			// rows.
			colorCodeIm.getRGB(colorCodes, 0, colorCodeIm.getWidth(), 0, 0, colorCodeIm.getWidth(), colorCodeIm.getHeight());
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public final void loadLevel (int l) throws IOException {
		this.level = l;
		this.pixels = null;
		
		// A missing image throws IOException here, leaving pixels null.
		Image levelIm = Image.createImage("/res/image/level/" + this.level + ".png");
		
		this.pixels = new int [levelIm.getWidth() * levelIm.getHeight()];
		levelIm.getRGB(this.pixels, 0, levelIm.getWidth(), 0, 0, levelIm.getWidth(), levelIm.getHeight());
		
		this.width = levelIm.getWidth();
		this.height = levelIm.getHeight();
	}
	
	public final int getWidth () {
		return width;
	}
	
	public final int getHeight () {
		return height;
	}
	
	public final int getPar() {
		return readPar(level);
	}
	
	public final int readPar (int level) {
		InputStream is = null;
		StringBuffer sb = new StringBuffer();
		
		try	{
			is = getClass().getResourceAsStream("/res/text/level/par.txt");
			
			// Only the first 18 bytes are read, one character per level, so pars are single digits
			// for levels 1 to 18; e.g. level 3 takes the third character.
			byte data[] = new byte[18];
			is.read(data, 0, data.length);
			sb.append(new String(data));
			
			is.close();
		} catch (Exception e)  {
			e.printStackTrace();
		}
		
		// A failed read leaves the buffer short, and substring then throws for the requested
		// level.
		return Integer.parseInt(sb.toString().substring(level - 1, level));
	}
	
	private int getColorCode (int code) {
		return colorCodes[code] & 0xFFFFFF;
	}
	
	public final Prop createBounds() throws IOException {
		Image levelIm = Image.createImage("/res/image/level/" + level + ".png");
		Prop bounds = new Prop();
		// The image size times 10 matches the 10 pixel cell used by findRegions.
		bounds.width = levelIm.getWidth() * 10;
		bounds.height = levelIm.getHeight() * 10;
		return bounds;
	}
	
	private static boolean isSimilar (int color1, int color2) {
		int red1 = (color1 >> 0x10) & 0XFF;
		int green1 = (color1 >> 0x08) & 0xFF;
		int blue1 = color1 & 0xFF;
		int red2 = (color2 >> 0x10) & 0XFF;
		int green2 = (color2 >> 0x08) & 0xFF;
		int blue2 = color2 & 0xFF;

		// Each channel must differ by less than 16; e.g. red 100 matches 85 to 115 but not 116.
		if ((red1 > (red2-16) && red1 < (red2+16)) && (green1 > (green2-16) && green1 < (green2+16)) && (blue1 > (blue2-16) && blue1 < (blue2+16)))
			return true;
		else
			return false;
	}
	
	/**
	 * buildTileMap() builds the playable level as an int array of tile values, one per pixel of the level image.
	 */
	public final int[] buildTileMap () {
		// Code 2 marks wall pixels and code 0 marks pixels that stay empty; any other colour
		// becomes floor if it continues a row from a wall or floor cell.
		int brickColor = getColorCode(2);
		int sandColor = getColorCode(0);
		int[] result = new int[(width * height)];
		int x, y;
		
		for(int i = 0; i < result.length; i ++) {
			x = i % width;
			y = (i - x) / width;
			int current = pixels[i] & 0xFFFFFF;
			// Neighbour reads at negative indices, such as the left cell at i 0 or the cell above
			// in row 0, throw, and the catch leaves that cell 0.
			try {
				if (isSimilar(current, brickColor)) {
					result[y * width + x] = 1;
				} else if (!isSimilar(current, sandColor)) {
					// skip when the tile to the left is empty
					if (result[y * width + x - 1] == 0)
						continue;
					
					// With a wall then five floor cells, the row gets 3, 4, 5, 6, 3; in the next
					// row the first floor cell after a wall is 3 again and the rest take 4 plus
					// the value above: 8, 9, 10, 7. Once the cell above is 13 or more, the
					// left-based cycle is used.
					if (result[y * width + x - 1] > 2) {
						if (result[(y-1) * width + x] > 2 && result[(y-1) * width + x] < 13) {
							result[y * width + x] = 4 + result[(y-1) * width + x];
						} else {
							result[y * width + x] = 3 + ((result[y * width + x - 1] -2) % 4);
						}
					} else {
						result[y * width + x] = 3;
					}
				}
			} catch (Exception e) {
				continue;
			}
		}
		
		int rightPos, bottomPos, topPos, leftPos;
		// Wall cells become 2 when the cell below is wall, when the cell above is floor and a side
		// cell is floor, or when wall is above and floor below; leftPos + 1 equals i here,
		// including at i 0. Cells above and to the left are already rewritten, so an upper wall
		// turned 2 no longer counts as 1 in the last test.
		for (int i = 0; i < result.length; i ++) {
			x = i % width;
			y = (i - x) / width;
			topPos = (y-1) * width + x < 0 ? -1 : (y-1) * width + x;
			leftPos = y * width + x - 1 < 0 ? -1 : y * width + x - 1;
			rightPos = y * width + x + 1 >= (y+1) * width ? -1 : y * width + x + 1;
			bottomPos = (y+1) * width + x >= height * width ? -1 : (y+1) * width + x;
			
			if(result[i] == 1 && ((bottomPos != -1 && (result[bottomPos] == 1 ||result[bottomPos] == 2) && result[bottomPos] != 0) ||
					(topPos != -1 && result[topPos] > 2 && ((leftPos != -1 && result[leftPos] > 2) || (rightPos != -1 && result[rightPos] > 2))) ||
					(topPos != -1 && result[topPos] == 1 && bottomPos != -1 && result[bottomPos] > 2 && result[bottomPos] != 0)))
				result[leftPos + 1] = 2;
		}
		
		return result;
	}
	
	private Vector findRegions (int colorCode) {
		Vector tempList = new Vector();
		Prop r;
		
		for (int i = 0; i < (width * height); i++) {
			// A region starts at a matching pixel whose left and upper neighbours, where they
			// exist, do not match: the top-left corner of a block.
			if (isSimilar(pixels[i] & 0xFFFFFF, colorCode) && (i % width == 0 || !isSimilar (pixels[i-1] & 0xFFFFFF, colorCode)) &&
					(i < width || !isSimilar (pixels[i - width] & 0xFFFFFF, colorCode))) {
				int x = i % width;
				int y = (i - x) / width;
				r = new Prop();
				r.x = x * 10;
				r.y = y * 10;
				int j = i;
				while (j < i - x + width && isSimilar (pixels[j] & 0xFFFFFF, colorCode)) j++;
				r.width = (j - i) * 10;
				j = i;
				while (j < pixels.length && isSimilar (pixels[j] & 0xFFFFFF, colorCode)) j += width;
				r.height = ((j - i) / width) * 10;
				tempList.addElement(r);
			}
		}
		
		return tempList;
	}
	
	public final WallLayer[] buildWalls (CourseLayers parent) throws IOException {
		Vector tempList = findRegions(getColorCode(3));
		WallLayer[] result = new WallLayer[tempList.size()];
		Prop r;

		for (int i = 0; i < result.length; i++) {
			r = (Prop) tempList.elementAt(i);
			result[i] = new WallLayer(parent, r.width, r.height, r.x, r.y);
		}

		return result;
	}
	
	public final TriangleWall[] buildTriangleWalls (CourseLayers parent) throws IOException {
		Vector tempList = new Vector(), angles = new Vector();
		Vector temp;
		Prop r;

		for (int i = 17; i <= 20; i++) {
			temp = findRegions(getColorCode(i));
			for (int j = 0; j < temp.size(); j++) {
				tempList.addElement(temp.elementAt(j));
				angles.addElement(new Integer(i));
			}
		}
		
		TriangleWall[] result = new TriangleWall[tempList.size()];
		
		for (int i = 0; i < result.length; i++) {
			r = (Prop) tempList.elementAt(i);
			// Codes 17 to 20 become triangle orientations 1 to 4, gathered code by code in scan
			// order.
			result[i] = new TriangleWall(parent, r.x, r.y, ((Integer) angles.elementAt(i)).intValue() - 17 + 1);
		}
		
		return result;
	}
	
	public final Wormhole[] buildWormholes (CourseLayers parent) throws IOException {
		Vector tempList = new Vector(), angles = new Vector(); 
		Vector temp;
		Prop r1, r2;
		
		for (int i = 12; i <= 15; i++) {
			temp = findRegions(getColorCode(i));
			for (int j = 0; j < temp.size(); j++) {
				tempList.addElement(temp.elementAt(j));
				angles.addElement(new Integer(i));
			}
		}
		
		// Regions pair up in collection order: all code 12 regions in scan order, then 13, 14 and
		// 15, with each consecutive two forming one wormhole and its two variants 1 to 4; an odd
		// count makes elementAt(i + 1) throw.
		Wormhole[] result = new Wormhole[tempList.size()/2];
		
		for (int i = 0; i < tempList.size(); i += 2) {
			r1 = (Prop) tempList.elementAt(i);
			r2 = (Prop) tempList.elementAt(i+1);
			result[i/2] = new Wormhole(parent, r1.x, r1.y, ((Integer) angles.elementAt(i)).intValue() - 12 + 1, r2.x, r2.y,
			                           ((Integer) angles.elementAt(i+1)).intValue() - 12 + 1);
		}
		
		return result;
	}
	
	public final Nail[] buildNails (CourseLayers parent) throws IOException {
		Vector tempList = findRegions(getColorCode(4));
		Nail[] result = new Nail[tempList.size()];
		Prop r;

		for (int i = 0; i < result.length; i++) {
			r = (Prop) tempList.elementAt(i);
			result[i] = new Nail(parent, r.x, r.y);
		}

		return result;
	}
	
	public final Ball buildBall (CourseLayers parent) throws IOException {
		Vector tempList = findRegions(getColorCode(5));
		// Uses the first code 5 region in scan order; a level without one makes elementAt throw.
		Prop r = (Prop) tempList.elementAt(0);

		return new Ball(parent, r.x, r.y);
	}
	
	public final GameController buildGoal (CourseLayers parent) throws IOException {
		Vector tempList = findRegions(getColorCode(6));
		// Same as buildBall with code 6, so the level needs at least one goal marker.
		Prop r = (Prop) tempList.elementAt(0);

		return new GameController(parent, r.x, r.y, true);
	}
	
	public final SandLayer buildSandLayer (CourseLayers parent) throws IOException {
		// Sand uses exact colour equality, not isSimilar, so near shades of code 7 are ignored.
		int sandColor = getColorCode(7) & 0xFFFFFF;
		SandLayer s = new SandLayer(parent);
		int y, x;

		for (int i = 0; i < (width * height); i++) {
			if ((pixels[i] & 0xFFFFFF) == sandColor) {
				x = i % width;
				y = (i - x) / width;
				s.setCell(x, y, 1);
			}
		}

		int cols, rows, tile;
		cols = s.getColumns();
		rows = s.getRows();
		
		// Each sand cell's tile is 1 plus a neighbour mask (right 1, left 2, up 4, down 8), giving
		// 1 to 16; e.g. sand to the right and below gives 10. Neighbours already rewritten still
		// count because the test is > 0.
		for (x = 0; x < cols; x++) {
			for (y = 0; y < rows; y++) {
				if (s.getCell(x, y) == 1) {
					tile = 0;
					tile += (x < cols - 1) ? (s.getCell(x + 1, y) > 0 ? 1 : 0) : 0; // right
					tile += (x > 0) ? (s.getCell(x - 1, y) > 0 ? 2 : 0) : 0; // left
					tile += (y > 0) ? (s.getCell(x, y - 1) > 0 ? 4 : 0) : 0; // upper
					tile += (y < rows - 1) ? (s.getCell(x, y + 1) > 0 ? 8 : 0) : 0; // lower
					tile++;
					s.setCell(x, y, tile);
				}
			}
		}

		return s;
	}
	
	public final IceLayer buildIceLayer (CourseLayers parent) throws IOException {
		// Ice uses code 16 with the same exact match and neighbour tiling as sand.
		int iceColor = getColorCode(16) & 0xFFFFFF;
		IceLayer s = new IceLayer(parent);
		int y, x;

		for (int i = 0; i < (width * height); i++) {
			if ((pixels[i] & 0xFFFFFF) == iceColor) {
				x = i % width;
				y = (i - x) / width;
				s.setCell(x, y, 1);
			}
		}

		int cols, rows, tile;
		cols = s.getColumns();
		rows = s.getRows();
		
		for (x = 0; x < cols; x++) {
			for (y = 0; y < rows; y++) {
				if (s.getCell(x, y) == 1) {
					tile = 0;
					tile += (x < cols - 1) ? (s.getCell(x + 1, y) > 0 ? 1 : 0) : 0; // right
					tile += (x > 0) ? (s.getCell(x - 1, y) > 0 ? 2 : 0) : 0; // left
					tile += (y > 0) ? (s.getCell(x, y - 1) > 0 ? 4 : 0) : 0; // upper
					tile += (y < rows - 1) ? (s.getCell(x, y + 1) > 0 ? 8 : 0) : 0; // lower
					tile++;
					s.setCell(x, y, tile);
				}
			}
		}

		return s;
	}
	
	public final WaterLayer buildWaterLayer (CourseLayers parent) throws IOException {
		// Water uses code 25 with the same exact match and neighbour tiling.
		int waterColor = getColorCode(25) & 0xFFFFFF;
		WaterLayer s = new WaterLayer(parent);
		int y, x;

		for (int i = 0; i < (width * height); i++) {
			if ((pixels[i] & 0xFFFFFF) == waterColor) {
				x = i % width;
				y = (i - x) / width;
				s.setCell(x, y, 1);
			}
		}

		int cols, rows, tile;
		cols = s.getColumns();
		rows = s.getRows();
		
		for (x = 0; x < cols; x++) {			
			for (y = 0; y < rows; y++) {
				if (s.getCell(x, y) == 1) {
					tile = 0;
					tile += (x < cols - 1) ? (s.getCell(x + 1, y) > 0 ? 1 : 0) : 0; // right
					tile += (x > 0) ? (s.getCell(x - 1, y) > 0 ? 2 : 0) : 0; // left
					tile += (y > 0) ? (s.getCell(x, y - 1) > 0 ? 4 : 0) : 0; // upper
					tile += (y < rows - 1) ? (s.getCell(x, y + 1) > 0 ? 8 : 0) : 0; // lower
					tile++;
					s.setCell(x, y, tile);
				}
			}
		}

		return s;
	}
	
	public final AnimatedSod[] buildAnimatedSods (CourseLayers parent) throws IOException {
		Vector tempList = new Vector(), angles = new Vector(); 
		Vector temp;
		Prop r;

		for (int i = 8; i <= 11; i++) {
			temp = findRegions(getColorCode(i));
			for (int j = 0; j < temp.size(); j++) {
				tempList.addElement(temp.elementAt(j));
				angles.addElement(new Integer(i));
			}
		}

		AnimatedSod[] result = new AnimatedSod[tempList.size()];

		for (int i = 0; i < result.length; i++) {
			r = (Prop) tempList.elementAt(i);
			// Codes 8 to 11 give variants 1 to 4, keeping each region's size.
			result[i] = new AnimatedSod(parent, r.width, r.height, r.x, r.y, ((Integer) angles.elementAt(i)).intValue() - 8 + 1);
		}

		return result;
	}
	
	public final InclineLayer[] buildInclineLayers (CourseLayers parent) throws IOException {
		Vector tempList = new Vector(), angles = new Vector(); 
		Vector temp;
		Prop r;

		for (int i = 21; i <= 24; i++) {
			temp = findRegions(getColorCode(i));
			for (int j = 0; j < temp.size(); j++) {
				tempList.addElement(temp.elementAt(j));
				angles.addElement(new Integer(i));
			}
		}

		InclineLayer[] result = new InclineLayer[tempList.size()];

		for (int i = 0; i < result.length; i++) {
			r = (Prop) tempList.elementAt(i);
			// Codes 21 to 24 give incline variants 1 to 4 with the region's size.
			result[i] = new InclineLayer(parent, r.width, r.height, r.x, r.y, ((Integer) angles.elementAt(i)).intValue() - 21 + 1);
		}

		return result;
	}
	
	public final Prop[] buildProps () throws IOException {
		Vector tempList = new Vector();
		Vector temp;
		Prop r;

		for (int i = 100; i <= 112; i++) {
			// Prop types 100 to 112 map to colour codes 26 to 38, and each region loads its own
			// image named after its type; e.g. type 103 uses code 29 and 103.png.
			temp = findRegions(getColorCode((i%100) + 25 + 1 ));
			for (int j = 0; j < temp.size(); j++) {
				r = (Prop) temp.elementAt(j);
				r.image = Image.createImage("/res/image/ingame/" + i + ".png");
				tempList.addElement(r);
			}
		}
		
		Prop[] result = new Prop[tempList.size()];
		tempList.copyInto(result);
		
		return result;
	}
}
