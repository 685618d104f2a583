/*
 * Renders text into one transparent image by copying glyph rectangles out of a single sheet image.
 * The constructor reads a description resource in which each line is glyph:x:y:w:h: and stores the
 * rectangle under its glyph key. render turns each character of the text into an uppercase hex
 * key, sums the glyph widths, and copies each glyph's pixels side by side into one ARGB buffer.
 * Every key render produces must exist in the description.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageFont implements ImageSource {
    private String[] codes;
    private Hashtable glyphs = new Hashtable();
    private int length;
    private int area = 0;
    private int width = 0;
    private int height;
    private Image sheet;

    public ImageFont(String sheet, String desc) {
        loadMetrics(desc);
        try {
            this.sheet = Image.createImage(sheet);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void loadMetrics(String fontDesc) {
        StringBuffer desc = new StringBuffer();
        try {
            InputStream is = getClass().getResourceAsStream(fontDesc);
            // Reads the resource in chunks of up to 50000 bytes and turns each chunk into a String
            // with the platform default encoding.
            byte[] b = new byte[50000];
            int n;
            while ((n = is.read(b)) != -1) {
                desc.append(new String(b, 0, n));
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String currentLine;
        // The added newline makes the last line end in '\n' like the others, so the loop treats
        // every line the same. Each line must hold five colon-terminated fields, or parsing
        // throws.
        String remaining = desc.toString().trim() + "\n";
        while (remaining.indexOf('\n') != -1) {
            currentLine = remaining.substring(0, remaining.indexOf('\n')); // next line
            remaining = remaining.substring(remaining.indexOf('\n') + 1); // rest

            String glyph = currentLine.substring(0, currentLine.indexOf(':')); // glyph
            currentLine = currentLine.substring(currentLine.indexOf(':') + 1);
            int x = Integer.parseInt(currentLine.substring(0, currentLine.indexOf(':'))); // x
            currentLine = currentLine.substring(currentLine.indexOf(':') + 1);
            int y = Integer.parseInt(currentLine.substring(0, currentLine.indexOf(':'))); // y
            currentLine = currentLine.substring(currentLine.indexOf(':') + 1);
            int w = Integer.parseInt(currentLine.substring(0, currentLine.indexOf(':'))); // width
            currentLine = currentLine.substring(currentLine.indexOf(':') + 1);
            int h = Integer.parseInt(currentLine.substring(0, currentLine.indexOf(':'))); // height
            // A repeated glyph key replaces the earlier rectangle.
            glyphs.put(glyph, new int[]{x, y, w, h});
        }
    }

    public final Image render(String text) {
        // The first pass counts glyphs. An &# sequence counts as one glyph and uses five
        // characters in total, with the loop's own increment; any other character counts as one.
        length = 0;
        for (int i = 0; i < text.length(); i++) {
            if ((text.charAt(i) == '&') && (text.charAt(i + 1) == '#')) {
                length++;
                i += 4;
            } else {
                length++;
            }
        }

        String[] s1 = new String[length];
        for (int j = 0, i = 0; j < length; j++) {
            if ((text.charAt(i) == '&') && (text.charAt(i + 1) == '#')) {
                // An entity without x takes the three characters after &# as its key; one with x
                // takes the two after &#x. Both use five characters.
                if (text.charAt(i + 2) != 'x') {
                    s1[j] = text.substring(i + 2, i + 5).toUpperCase();
                    i += 5;
                } else {
                    s1[j] = text.substring(i + 3, i + 5).toUpperCase();
                    i += 5;
                }
            } else {
                // A plain character becomes its code in uppercase hex, so 'A' (65) becomes 41.
                s1[j] = Integer.toHexString(text.charAt(i)).toUpperCase();
                i++;
            }
        }

        codes = s1;
        width = 0;
        area = 0;
        // width is the total output width, and area sums w*h over the glyphs. The buffer matches
        // width*height only when all glyphs share one height. An unknown key gives a null lookup
        // and throws here.
        for (int i = 0; i < codes.length; i++) {
            int[] metrics = (int[]) glyphs.get(codes[i]);
            width += metrics[2];
            area += metrics[2] * metrics[3];
        }

        int[] rgb = new int[area];
        int counter;
        for (int i = 0; i < codes.length; i++) {
            int[] metrics = (int[]) glyphs.get(codes[i]);
            // Cuts the glyph out of the sheet and reads its pixels row by row.
            Image img = Image.createImage(sheet, metrics[0], metrics[1], metrics[2], metrics[3], Sprite.TRANS_NONE);
            int[] rgbImg = new int[img.getWidth() * img.getHeight()];
            img.getRGB(rgbImg, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
            counter = 0;
            // counter starts at the sum of the earlier glyphs' widths, which is this glyph's x
            // offset; with widths 6 and 5, the second glyph starts at 6.
            for (int a = 0; a < i; a++) {
                int cw = ((int[]) glyphs.get(codes[a]))[2];
                counter += cw;
            }

            for (int row = 0, pos = 0; row < metrics[3]; row++) {
                for (int col = 0; col < metrics[2]; col++) {
                    rgb[counter++] = rgbImg[pos++];
                }
                // Skips the rest of the output row so the next glyph row starts at the same
                // offset. With width 11, a 5-wide glyph at offset 6 fills 6 to 10 and counter
                // jumps to 17.
                counter += width - metrics[2];
            }
        }

        // The first glyph sets the output height, so empty text throws here.
        height = ((int[]) glyphs.get(codes[0]))[3];
        return Image.createRGBImage(rgb, width, height, true);
    }
}
