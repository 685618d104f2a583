/*
 * Holds one menu's layout settings, its full list of entries, the subset currently shown, and a
 * cursor into that subset. filter rebuilds the shown subset and the message text for a state
 * string, taking titles from VersionChecker and ScoreSubmitter and values from the GameApp
 * settings. nextEntry and previousEntry then move the cursor with wrap-around. The cursor indexes
 * visibleEntries, not entries, and filter resets it when the new subset is too short for it.
 */
package unnamed;

import com.rennolix.jbf.GameApp;

public final class MenuModel
{

	/**
	 * Menu name
	 */
	private String name;
	
	/**
	 * Message text.
	 */
	private String text = "";
	
	/**
	 * Vector collection of added items.
	 */
	private java.util.Vector items;
	
	/**
	 * Space above the menu text.
	 */
	private int topSpace;
	
	/**
	 * Space left of the menu text.
	 */
	private int leftSpace;
	
	/**
	 * Space kept free below the selected entry.
	 */
	private int bottomSpace;
	
	/**
	 * Space right of the menu text.
	 */
	private int rightSpace;
	
	/**
	 * Space between the menu text and its entries.
	 */
	private int titlePadding;
	
	/**
	 * Alignment value for menu text container.
	 */
	private String alignment;
	
	/**
	 * Vector list of menu entries.
	 */
	private java.util.Vector entries;
	
	/**
	 * Vector list of entries that are visible.
	 */
	private java.util.Vector visibleEntries;
	
	/**
	 * Cursor, that indicates selected element. 
	 */
	private int cursor;
	
	/**
	 * Font of the menu text and entries.
	 */
	private String font;
	
	/**
	 * Image of an entry's button.
	 */
	private String button;
	
	/**
	 * Image of the selected entry's button.
	 */
	private String buttonSelected;
	
	/**
	 * Creates menu model.
	 * @param name A name of menu.
	 */
	public MenuModel(final String name)
	{
		// Defaults are 5 on every side, 50 between the text and the entries, and left alignment.
		// The font and button images stay null until they are set.
		this.items = new java.util.Vector();
		
		this.topSpace = 5;
		
		this.leftSpace = 5;
		
		this.bottomSpace = 5;
		
		this.rightSpace = 5;
		
		this.titlePadding = 50;
		
		this.alignment = "left";
		
		this.entries = new java.util.Vector();
		this.visibleEntries = new java.util.Vector();
		this.cursor = 0;
		this.name = name;
	}
	
	public final String getName()
	{
		return this.name;
	}
	
	public final String getText()
	{
		return this.text;
	}
	
	/**
	 * filter overwrites this text for each state string it recognises.
	 */
	public final void setText(final String value)
	{
		this.text = value;
	}
	
	/**
	 * Returns the stored Vector itself, so changes made by a caller alter this model.
	 */
	public final java.util.Vector getItems()
	{
		return this.items;
	}
	
	public final void addItem(final ActorStats actorStats)
	{
		this.items.addElement(actorStats);
	}
	
	public final int getTopSpace()
	{
		return this.topSpace;
	}
	
	public final void setTopSpace(final int value)
	{
		this.topSpace = value;
	}
	
	public final int getLeftSpace()
	{
		return this.leftSpace;
	}
	
	public final void setLeftSpace(final int value)
	{
		this.leftSpace = value;
	}
	
	public final int getBottomSpace()
	{
		return this.bottomSpace;
	}
	
	public final void setBottomSpace(final int value)
	{
		this.bottomSpace = value;
	}
	
	public final int getRightSpace()
	{
		return this.rightSpace;
	}
	
	public final void setRightSpace(final int value)
	{
		this.rightSpace = value;
	}
	
	public final int getTitlePadding()
	{
		return this.titlePadding;
	}
	
	public final void setTitlePadding(final int value)
	{
		this.titlePadding = value;
	}

	public final String getAlignment()
	{
		return this.alignment;
	}
	
	public final void setAlignment(final String value)
	{
		this.alignment = value;
	}
	
	public final void addEntry(final TaggedItem entry)
	{
		this.entries.addElement(entry);
	}
	
	/**
	 * Entries added through this Vector do not appear in visibleEntries until filter runs again.
	 */
	public final java.util.Vector getEntries()
	{
		return this.entries;
	}
	
	public final java.util.Vector getVisibleEntries()
	{
		return this.visibleEntries;
	}
	
	/**
	 * Rebuilds the visible entries and the text for the given state.
	 * A null state shows the entries without a condition or whose condition key is stored.
	 * @param action
	 */
	public final void filter(String action)
	{
		// Cleared first so that repeated calls do not pile up entries.
		this.visibleEntries.removeAllElements();
		if (action != null)
		{
			// check:start, check:success:N, check:error, top:error and top:success keep only
			// entries whose action is exactly "VN:M0". Entries with a null action are skipped.
			if (action.equals("check:start"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					if ((element.getAction() != null)
					&& (element.getAction().equals("VN:M0")))
					{
						this.visibleEntries.addElement(element);
					}
				}
				// Titles are read from the VersionChecker static fields at the time filter runs.
				this.text = VersionChecker.checkStartTitle;
			}
			else if (action.equals("check:success:A"))
			{
				// Shows every entry, whatever its action.
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					this.visibleEntries.addElement(element);
				}
				this.text = VersionChecker.checkSuccessATitle;
			}
			else if (action.equals("check:success:Y"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					// Keeps entries whose action is either "VN:M0" or "GO:download".
					if ((element.getAction() != null) 
					&&((element.getAction().equals("VN:M0")) || (element.getAction().equals("GO:download"))))
					{
						this.visibleEntries.addElement(element);
					}
				}
				this.text = VersionChecker.checkSuccessYTitle;
			}
			else if (action.equals("check:success:N"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					if ((element.getAction() != null)
					&& (element.getAction().equals("VN:M0")))
					{
						this.visibleEntries.addElement(element);
					}
				}
				this.text = VersionChecker.checkSuccessNTitle;
			}
			else if (action.equals("check:error"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					if ((element.getAction() != null) 
					&& (element.getAction().equals("VN:M0")))
					{
						this.visibleEntries.addElement(element);
					}
				}
				this.text = VersionChecker.checkErrorTitle;
			}
			else if (action.equals("top:start"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					this.visibleEntries.addElement(element);
				}
				// Builds the score text with ';' as separator: the start title, then the
				// your-score part and the top-score part when those keys are stored, an extra ';',
				// then one ';'-prefixed part for each stored score:top key. For example, with last
				// stored as 120, no top, and only score:top1 stored as 500, the result is
				// startTitle;yourScoreTitle : 120;;500.
				String title = ScoreSubmitter.scoreStartTitle;
				final String last = GameApp.getInstance().settings.get("score:mylast");
				final String top = GameApp.getInstance().settings.get("score:mytop");
				if (last != null)
				{
					title += (";" + ScoreSubmitter.yourScoreTitle + " : " + last);
				}
				if (top != null)
				{
					title += (";" + ScoreSubmitter.yourTopScoreTitle + " : " + top);
				}
				title += ";";
				// Ranks 1 to 10 are read in order, and missing ranks are skipped, so the list
				// closes up and leaves no blanks.
				for (int i = 1; i <= 10; ++i)
				{
					final String temp = GameApp.getInstance().settings.get("score:top" + i);
					if (temp != null)
					{
						title += (";" + temp);
					}
				}
				this.text = title;
			}
			else if (action.equals("top:error"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					if ((element.getAction() != null) 
					&& (element.getAction().equals("VN:M0")))
					{
						this.visibleEntries.addElement(element);
					}
				}
				this.text = ScoreSubmitter.scoreErrorTitle;
			}
			else if (action.equals("top:success"))
			{
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					if ((element.getAction() != null) 
					&& (element.getAction().equals("VN:M0")))
					{
						this.visibleEntries.addElement(element);
					}
				}
				// Builds the same text as top:start, but only "VN:M0" entries stay visible.
				String title = ScoreSubmitter.scoreStartTitle;
				final String last = GameApp.getInstance().settings.get("score:mylast");
				final String top = GameApp.getInstance().settings.get("score:mytop");
				if (last != null)
				{
					title += (";" + ScoreSubmitter.yourScoreTitle + " : " + last);
				}
				if (top != null)
				{
					title += (";" + ScoreSubmitter.yourTopScoreTitle + " : " + top);
				}
				title += ";";
				for (int i = 1; i <= 10; ++i)
				{
					final String temp = GameApp.getInstance().settings.get("score:top" + i);
					if (temp != null)
					{
						title += (";" + temp);
					}
				}
				this.text = title;
			}
			else
			{
				// Any other state string shows every entry and leaves the text as it was.
				for (int i = 0; i < this.entries.size(); ++i)
				{
					final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
					this.visibleEntries.addElement(element);
				}
			}
		}
		else
		{
			for (int i = 0; i < this.entries.size(); ++i)
			{
				final TaggedItem element = (TaggedItem)this.entries.elementAt(i);
				// The condition string is used directly as the settings key, so a condition "x"
				// shows its entry once settings.get("x") returns non-null.
				if ((element.getCondition() == null) 
				|| (GameApp.getInstance().settings.get(element.getCondition()) != null))
				{
					this.visibleEntries.addElement(element);
				}
			}
		}

		// Keeps the cursor inside the new subset. When nothing is visible, size - 1 is -1 and the
		// cursor goes to 0.
		if (this.cursor > this.visibleEntries.size() - 1)
		{
			this.cursor = 0;
		}
	}
	
	public final int nextEntry()
	{
		// The guard checks entries, not visibleEntries. With 3 visible entries and the cursor at
		// 2, the increment reaches 3 and wraps to 0.
		if (this.entries.size() == 0)
		{
			return 0;
		}
		++this.cursor;
		if (this.cursor > this.visibleEntries.size() - 1)
		{
			this.cursor = 0;
		}
		return this.cursor;
	}
	
	public final int previousEntry()
	{
		if (this.entries.size() == 0)
		{
			return 0;
		}
		// Wraps from 0 to the last visible index. If entries exist but none are visible, this
		// gives -1.
		--this.cursor;
		if (this.cursor < 0)
		{
			this.cursor = this.visibleEntries.size() - 1;
		}
		return this.cursor;
	}
	
	public final int getCursor()
	{
		return this.cursor;
	}
	
	public final String getFont() 
	{
		return this.font;
	}
	
	public final void setFont(final String value) 
	{
		this.font = value;
	}
	
	public final String getButton() 
	{
		return this.button;
	}
	
	public final void setButton(final String value) 
	{
		this.button = value;
	}
	
	public final String getButtonSelected() 
	{
		return this.buttonSelected;
	}
	
	public final void setButtonSelected(final String value)
	{
		this.buttonSelected = value;
	}
}
