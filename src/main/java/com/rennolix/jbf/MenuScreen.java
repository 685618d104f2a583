/*
 * Shows one menu node from GameApp's menus and turns a chosen entry into an action. act reads an
 * action as prefix and argument and either hands control to the MIDlet (play, resume, leave, quit,
 * open the update) or opens a node through open, which filters its entries by a state string; the
 * check and score actions then start a job on that model. While the screen is shown, a thread
 * repaints every 200 ms so that job results appear. A score action with no stored name waits in
 * nameAction until a name is entered.
 */
package com.rennolix.jbf;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.ActorStats;
import unnamed.MenuModel;
import unnamed.ScoreSubmitter;
import unnamed.TaggedItem;
import unnamed.TextUtil;
import unnamed.VersionChecker;

/**
 * The menu canvas: draws a menu node and carries out the action of the chosen entry.
 * Actions: SG:new, SG:continue start a game; PC:command is a pause command; LV:game
 * leaves the game; VN:node opens a node; CK:node checks for an update; TOP:node submits
 * and lists the top scores; GO:download opens the update; QT:app quits.
 */
public class MenuScreen extends Canvas implements CommandListener, Runnable {
    /**
     * Height in pixels of one text line, and of a button when the menu's button image is not
     * loaded.
     */
    private static final int LINE_HEIGHT = 12;
    protected final JBMIDlet midlet;
    private MenuModel model;
    /**
     * A TOP: action waiting for the player's name; while it is set, showNotify asks for the name
     * instead of starting the repaint thread.
     */
    private String nameAction;
    /**
     * Loop flag of run; hideNotify clears it so the thread ends at its next check.
     */
    private boolean shown;

    public MenuScreen(JBMIDlet midlet, String action) {
        this.midlet = midlet;
        setFullScreenMode(true);
        // act runs before the screen is shown, so a TOP: action with no stored name only records
        // itself here and showNotify asks later.
        act(action);
    }

    static boolean isKey(String key) {
        // Entries keyed "-" carry an action; any other key names a setting whose value is the
        // entry's current option.
        return !key.equals("-");
    }

    protected void act(String action) {
        GameApp app = GameApp.getInstance();
        // The text after the first colon, e.g. "VN:M0" gives "M0"; with no colon indexOf returns
        // -1 and arg is the whole action.
        String arg = action.substring(action.indexOf(':') + 1);
        if (action.startsWith("SG:")) {
            midlet.play(arg);
        } else if (action.startsWith("PC:")) {
            midlet.resume(arg);
        } else if (action.startsWith("LV:")) {
            midlet.saveAndExit();
        } else if (action.startsWith("QT:")) {
            midlet.notifyDestroyed();
        } else if (action.startsWith("GO:")) {
            try {
                midlet.platformRequest(VersionChecker.updateUrl);
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
        } else if (action.startsWith("CK:")) {
            // The node is opened in its start state first, so the checker is given the model now
            // on screen.
            open(arg, "check:start");
            new VersionChecker(model).start();
        } else if (action.startsWith("TOP:")) {
            open(arg, "top:start");
            if (app.settings.get("score:myname") == null) {
                nameAction = action;
                if (isShown()) {
                    askName();
                }
            } else {
                new ScoreSubmitter(model).start();
            }
        } else {
            // Any other prefix opens the main node M0.
            open(action.startsWith("VN:") ? arg : "M0", null);
        }
    }

    private void open(String node, String state) {
        model = GameApp.getInstance().getMenu(node);
        // The state decides which entries are visible; plain nodes pass null.
        model.filter(state);
        repaint();
    }

    private void askName() {
        // Up to 12 characters of any kind.
        TextBox box = new TextBox("Your name", "", 12, TextField.ANY);
        box.addCommand(new Command("OK", Command.OK, 1));
        box.setCommandListener(this);
        GameApp.getInstance().show(box);
    }

    public final void commandAction(Command command, Displayable displayable) {
        String name = ((TextBox) displayable).getString().trim();
        // An empty or all-space name leaves the box on screen and the action pending.
        if (name.length() > 0) {
            GameApp.getInstance().settings.set("score:myname", name);
            String action = nameAction;
            // nameAction is cleared before act runs again, so act now finds the stored name and
            // starts the submitter instead of asking once more.
            nameAction = null;
            act(action);
            // Showing this screen again calls showNotify, which with nameAction cleared starts the
            // repaint thread.
            GameApp.getInstance().show(this);
        }
    }

    protected final void showNotify() {
        if (nameAction != null) {
            askName();
        } else {
            shown = true;
            new Thread(this).start();
        }
    }

    protected final void hideNotify() {
        shown = false;
    }

    /**
     * Repaints while shown, so that answers from the servers appear.
     */
    public final void run() {
        while (shown) {
            repaint();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP) {
            model.previousEntry();
        } else if (action == DOWN) {
            model.nextEntry();
        } else if (action == FIRE || keyCode == -5) {
            select();
        }
        repaint();
    }

    protected final void pointerPressed(int x, int y) {
        // The hit test uses the same entryTop and buttonHeight as paint, so a tap lands on the
        // button drawn there.
        Vector entries = model.getVisibleEntries();
        for (int i = 0; i < entries.size(); i++) {
            int top = entryTop(i);
            if (y >= top && y < top + buttonHeight()) {
                // Steps the cursor with nextEntry until it stands on the touched entry, then
                // chooses it as the fire key would.
                while (model.getCursor() != i) {
                    model.nextEntry();
                }
                select();
                repaint();
                return;
            }
        }
    }

    private void select() {
        Vector entries = model.getVisibleEntries();
        if (entries.size() > 0) {
            TaggedItem entry = (TaggedItem) entries.elementAt(model.getCursor());
            // A keyed entry moves to its next option and the new value is stored at once; other
            // entries run their action, if they have one.
            if (isKey(entry.getKey())) {
                GameApp.getInstance().settings.set(entry.getKey(), entry.nextOption());
            } else if (entry.getAction() != null) {
                act(entry.getAction());
            }
        }
    }

    private int buttonHeight() {
        Image button = GameApp.getInstance().getImage(model.getButton());
        // Two pixels of gap are added below each button; with no image a button takes 12 + 2 = 14.
        return (button == null ? LINE_HEIGHT : button.getHeight()) + 2;
    }

    /**
     * The top of entry i: below the text and the title padding, moved up so that
     * the selected entry stays above the bottom space.
     */
    private int entryTop(int i) {
        int top = model.getTopSpace() + TextUtil.split(model.getText(), ';').length * LINE_HEIGHT + model.getTitlePadding();
        int bottom = getHeight() - model.getBottomSpace();
        int selectedBottom = top + (model.getCursor() + 1) * buttonHeight();
        // Example: top space 10, three text lines (36) and padding 4 give top 50; a 160-pixel
        // screen with bottom space 20 gives bottom 140; cursor 6 with 14-pixel buttons gives 50 +
        // 7 * 14 = 148, so every entry moves up 8.
        if (selectedBottom > bottom) {
            top -= selectedBottom - bottom;
        }
        return top + i * buttonHeight();
    }

    protected final void paint(Graphics g) {
        GameApp app = GameApp.getInstance();
        // Clears to black, then draws the menu's images, the text lines and the entries over them
        // in that order.
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        Vector items = model.getItems();
        for (int i = 0; i < items.size(); i++) {
            ActorStats item = (ActorStats) items.elementAt(i);
            Image image = app.getImage(item.getPath());
            if (image != null) {
                g.drawImage(image, item.getX(), item.getY(), item.getAnchorH() | item.getAnchorV());
            }
        }
        int left = model.getLeftSpace();
        int right = getWidth() - model.getRightSpace();
        int center = (left + right) / 2;
        // An alignment other than left or right centres the text between the side spaces; entries
        // are always centred.
        int x = center;
        int anchor = Graphics.HCENTER;
        if (model.getAlignment().equals("left")) {
            x = left;
            anchor = Graphics.LEFT;
        } else if (model.getAlignment().equals("right")) {
            x = right;
            anchor = Graphics.RIGHT;
        }
        String[] lines = TextUtil.split(model.getText(), ';');
        for (int i = 0; i < lines.length; i++) {
            // An empty line, e.g. from ";;", draws nothing but still takes a line's height.
            if (lines[i].length() > 0) {
                g.drawImage(app.createImage(lines[i], model.getFont()), x, model.getTopSpace() + i * LINE_HEIGHT, anchor | Graphics.TOP);
            }
        }
        Vector entries = model.getVisibleEntries();
        for (int i = 0; i < entries.size(); i++) {
            TaggedItem entry = (TaggedItem) entries.elementAt(i);
            int top = entryTop(i);
            Image button = app.getImage(i == model.getCursor() ? model.getButtonSelected() : model.getButton());
            if (button != null) {
                g.drawImage(button, center, top, Graphics.HCENTER | Graphics.TOP);
            }
            // A keyed entry shows its title, a space and its current option.
            String text = isKey(entry.getKey()) ? entry.getTitle() + " " + entry.currentOption() : entry.getTitle();
            // The text is centred in the button without its 2-pixel gap.
            g.drawImage(app.createImage(text, model.getFont()), center, top + (buttonHeight() - 2) / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
