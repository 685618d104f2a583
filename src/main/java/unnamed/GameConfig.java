/*
 * Loads the game id, version strings and image fonts once, during construction, from the resource
 * returned by TextUtil.readDecrypted, then serves them through getters. Fonts go into a Hashtable
 * keyed by their name tag, and getSource falls back to a stored font when a name is unknown.
 */
package unnamed;

public final class GameConfig
{

	private java.util.Hashtable sources;
	
	private String directory;
	
	private String baseUrl;

	private String gameId;
	
	private String coreVersion;
	
	private String gameVersion;
	
	private String jbfVersion;
	
	/**
	 * 
	 * @param directory
	 * @param baseUrl
	 */
	public GameConfig(final String directory, final String baseUrl)
	{
		this.sources = new java.util.Hashtable();
		
		this.directory = directory;
		this.baseUrl = baseUrl;
		// Runs last so that directory and baseUrl are already set. Any exception is only printed,
		// which leaves every field it had not yet read as null.
		this.loadConfig();
	}
	
	/**
	 * Reads the game info and the font definitions from the config resource.
	 */
	private void loadConfig()
	{
		try
		{
			final String configData = TextUtil.readDecrypted("/res/config.enc");
			this.gameId = TaggedItem
					.getTagContent(configData, "game_id");
			TaggedItem.getTagContent(configData, "resolution");
			this.jbfVersion = TaggedItem
					.getTagContent(configData, "jbf_version");
			this.coreVersion = 
				TaggedItem.getTagContent(configData, "core_version");
			this.gameVersion = 
				TaggedItem.getTagContent(configData, "game_version");
			String modifiedData = configData;
			// Each pass cuts the text from the first <font> through the first </font>, reads that
			// block's tags, then drops everything up to and including that </font>. For
			// "<font>A</font><font>B</font>" the passes read A, then B, and the empty remainder
			// ends the loop.
			while (modifiedData.indexOf("</font>") != -1)
			{
				final String tempData = 
					modifiedData.substring(
						modifiedData.indexOf(
							"<font>"), 
							modifiedData.indexOf("</font>") + "</font>".length());
				final String fontId = TaggedItem.getTagContent(tempData, "name");
				final String fontType = 
					TaggedItem.getTagContent(tempData, "type");
				final String pngFile = TaggedItem.getTagContent(tempData, "png_file");
				final String indexFile = TaggedItem.getTagContent(tempData, "index_file");
				if (fontType.equalsIgnoreCase("HEX"))
				{
					this.sources.put(
							fontId, 
							new ImageFont(pngFile, 
									indexFile));
				}
				else
				{
					// A repeated font name replaces the earlier Hashtable entry.
					this.sources.put(fontId, 
							new ImageFont(
									pngFile, 
									indexFile));
				}
				modifiedData = modifiedData.substring(
						modifiedData.indexOf(
								"</font>") + "</font>".length());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final String getDirectory()
	{
		return this.directory;
	}
	
	public final String getBaseUrl()
	{
		return this.baseUrl;
	}
	
	public final String getGameId()
	{
		return this.gameId;
	}
	
	public final String getCoreVersion()
	{
		return this.coreVersion;
	}
	
	public final String getGameVersion()
	{
		return this.gameVersion;
	}
	
	public final String getJbfVersion()
	{
		return this.jbfVersion;
	}
	
	/**
	 * Returns the font source with the given id, or the first one when it is missing.
	 * @param fontId
	 * @return 
	 */
	public final ImageSource getSource(final String fontId)
	{
		ImageSource fontSource = (ImageSource)this.sources.get(fontId);
		if (fontSource == null)
		{
			// Takes whichever element the Hashtable enumeration yields first. With no fonts
			// loaded, nextElement throws NoSuchElementException.
			fontSource = (ImageSource)this.sources.elements().nextElement();
		}
		return fontSource;
	}
}
