/*
 * Draws the in-game status bar: a PowerBar background, the elapsed time and stroke count as digit
 * images beside clock and club icons, and a tiled strip of camera icons. The last two icon cells
 * change with the camera mode: tiles 5 and 4 for mode 0, 3 and 6 otherwise. paint refreshes
 * GameEngine's elapsedTime from its timer before drawing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import com.rennolix.jbf.GameApp;
import com.rennolix.mgsu.game.GameEngine;

public final class Hud {

    private PowerBar panel;
    private TiledLayer iconLayer;
    private Image iconSheet;
    private Image clockImage, clubImage;
    private final Image[] digitImages;

    public Hud(int width) {
        try {
            // bar behind the time, strokes and camera icons
            panel = new PowerBar(width);
            
            clockImage = Image.createImage("/res/image/ingame/clock.png");
            clubImage = Image.createImage("/res/image/ingame/club.png");
            
            // camera icon tiles
            iconSheet = Image.createImage("/res/image/ingame/camera.png");
            // The sheet is cut into 11 by 11 pixel tiles; the layer gets 2 fewer columns than the
            // sheet has tiles across, and as many rows as tiles down.
            iconLayer = new TiledLayer((iconSheet.getWidth() / 11) - 2, (iconSheet.getHeight() / 11), iconSheet, 11, 11);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        
        // Cells 0 and 1 hold fixed tiles 1 and 2; cells 2 and 3 stay empty until setMode fills
        // them.
        iconLayer.setCell(0, 0, 1);
        iconLayer.setCell(1, 0, 2);
        
        digitImages = new Image[10];
        for(int i = 9; i >= 0; i--)
        	digitImages[i] = GameApp.getInstance().createImage(Integer.toString(i), "10x10");
    }
    
    public final void setPosition(int x, int y) {
        panel.setPosition(x, 0);
        // Only x reaches the panel, which stays at y 0; the icons sit 5 pixels in from the panel's
        // right edge, centred vertically, e.g. a 20 pixel panel and 11 pixel icons give a 4 pixel
        // offset.
        iconLayer.setPosition(panel.getPanelWidth() - iconLayer.getWidth() - 5, panel.getY() + (panel.getHeight() - iconLayer.getHeight()) / 2);
    }

    public final int getWidth() {
        return panel.getWidth();
    }
    
    public final void setMode(int cameraMode) {
    	if(cameraMode == 0) {
    		iconLayer.setCell(2, 0, 5);
            iconLayer.setCell(3, 0, 4);
    	} else {
    		iconLayer.setCell(2, 0, 3);
            iconLayer.setCell(3, 0, 6);
    	}
    }

    public final void paint(Graphics graphics) {
    	try {
    		// Any exception while reading the timer count shows 0 instead of aborting the paint.
    		GameEngine.getInstance().elapsedTime = GameEngine.getInstance().timerTask.getCount();
    	} catch (Exception exc) {
    		GameEngine.getInstance().elapsedTime = 0;
    	}
        panel.paint(graphics);
        
        int leftX = 5, topY = panel.getY() + 8;
        graphics.drawImage(clockImage, leftX, topY - 1, Graphics.VCENTER | Graphics.LEFT);
        
        // the elapsed time digits are drawn as images
        String eTime = Integer.toString(GameEngine.getInstance().elapsedTime);
        leftX += clockImage.getWidth() + 2; // padding
        // Each character is parsed as one digit that indexes digitImages, so only non-negative
        // values render; a minus sign would make parseInt throw.
        for(int i = 0; i < eTime.length(); i++) {
        	int digit = Integer.parseInt(eTime.substring(i, i + 1));
        	graphics.drawImage(digitImages[digit], leftX, topY, Graphics.VCENTER | Graphics.LEFT);
        	leftX += digitImages[digit].getWidth();
        }
        
        // The stroke count starts at a fixed x of 45, however wide the time digits were.
        leftX = 45;
        graphics.drawImage(clubImage, leftX, topY, Graphics.VCENTER | Graphics.LEFT);
        
        String s = Integer.toString(GameEngine.getInstance().strokes);
        leftX += clubImage.getWidth() + 1; // padding
        for(int i = 0; i < s.length(); i++) {
        	int digit = Integer.parseInt(s.substring(i, i + 1));
        	graphics.drawImage(digitImages[digit], leftX, topY, Graphics.VCENTER | Graphics.LEFT);
        	leftX += digitImages[digit].getWidth();
        }
        
        iconLayer.paint(graphics);
    }
}
