/*
 * Loads UI strings from text resources into static fields. loadTextFile reads a resource's bytes
 * into the shared data buffer and then, depending on the file name, calls readLine a fixed number
 * of times, so each file's lines must appear in the order the assignments expect. readLine splits
 * the bytes at CR LF and maps each byte through decodeChar. The buffer is dropped when loading
 * ends, so readLine works only during loadTextFile.
 */
package unnamed;

import java.io.InputStream;

public class TextLoader
{
	
	/**
	 * Raw bytes of the file being loaded, each from 0 to 255, or null between loads.
	 */
	public static short[] data;
	/**
	 * Index of the next unread byte; readLine moves it past each line and its CR LF.
	 */
	public static int readPos;
	/**
	 * Number of filled entries in data.
	 */
	public static int dataLength;

	public static String optionMusicLabel;
	public static String menuNewGame;
	public static String menuLoadGame;

	public static String menuSingleGame;
	public static String menuExit;

	public static String levelTitle;

	public static String settingsTitle;

	public static String modeTitle;

	public static String playersTitle;

	public static String trainingLabel;

	public static String mainMenuLabel;

	public static String resumeLabel;

	public static String backLabel;

	public static String optionSoundLabel;
	public static String helpText;
	public static String creditsText;

	public static String controlsText;
	public static String playerNameLabel;
	public static String hudPlayersLabel;

	public static String hudFragsLabel;

	public static String unitLabel;

	public static String victoryTextC;
	public static String allWeaponsLabel;
	public static String deathmatchName;

	public static String teamDeathmatchName;

	public static String clanWarName;

	public static String captureTheFlagName;

	public static String babaName;

	public static String optionVibrationLabel;

	public static String aboutMessage;
	public static String redTeamName;
	public static String blueTeamName;

	public static String redScoresText;
	public static String blueScoresText;
	public static String profileName;

	public static String hudMapLabel;
    public static String hudModeLabel;
	public static String roundLostTitle;
	public static String tryAgainLabel;

	public static String victory2TextA;
	public static String victory2TextB;

	public static String sendLabel;
	public static String connectionFailedText;
	public static String scoreSentText;
	public static String mapDownloadedText;

	public static String controlsLabel;
	public static String downloadMapLabel;

	public static String optionExitLabel;

	public static String weaponsTitle;

	public static String rankLabel;
	public static String topListLabel;
	public static String exitGameLabel;

	public static String redLabel;
	public static String blueLabel;

	public static String flagTakenText;
	public static String flagReturnedText;
	public static String tournamentText;

	public static String victoryTextB;
	public static String loseText;

	public static String selectLabel;
	public static String modeDescriptionText;
	public static String highScoresLabel;

	public static String fragLimitTitle;

	public static String victoryTextA;

	public static String[] aiNames;
	public static String[] weaponNames;
	public static String[] levelNames;

	public TextLoader()
	{
	}

	/**
	 * Reads fileName through resourceOwner.getResourceAsStream and fills fields by exact name
	 * match. Any name not listed falls through to the last branch, which reads fifty-five labels
	 * followed by ten AI names.
	 */
	public static void loadTextFile(Class resourceOwner, String fileName)
	{
		try
		{
			// The buffer has room for 1000 bytes. Any exception while reading, including a missing
			// resource, is swallowed, and lines are parsed from whatever was stored.
			data = new short[1000];
			InputStream in = resourceOwner.getResourceAsStream(fileName);
			dataLength = 0;
			readPos = 0;
			int readByte;
			while((readByte = in.read()) != -1) 
			{
				data[dataLength] = (short)readByte;
				dataLength++;
			}
			in.close();
			in = null;
		}
		catch(Exception exception) { }
		if(fileName.compareTo("/text_controls.txt") == 0)
		{
			controlsText = readLine();
		}
		else if(fileName.compareTo("/text_vyhra.txt") == 0)
		{
			victoryTextA = readLine();
			victoryTextB = readLine();
			victoryTextC = readLine();
		}
		else if(fileName.compareTo("/text_vyhra2.txt") == 0)
		{
			victory2TextA = readLine();
			victory2TextB = readLine();
		}
		else if((fileName.compareTo("/text_popis_dm.txt") == 0 | fileName.compareTo("/text_popis_tdm.txt") == 0) | fileName.compareTo("/text_popis_cw.txt") == 0 | fileName.compareTo("/text_popis_ctf.txt") == 0 | fileName.compareTo("/text_popis_baba.txt") == 0)
		{
			// All five mode description files fill this one field, so only the last file loaded is
			// kept.
			modeDescriptionText = readLine();
		}
		else if(fileName.compareTo("/text_zbrane.txt") == 0)
		{
			weaponsTitle = readLine();
			weaponNames = new String[6];
			for(int nameIndex = 0; nameIndex < weaponNames.length; nameIndex++) weaponNames[nameIndex] = readLine();
		}
		else if(fileName.compareTo("/text_levely.txt") == 0)
		{
			levelNames = new String[10];
			// Each level name gets a 1-based prefix, so the first line becomes "[1]" followed by
			// its text.
			for(int levelIndex = 0; levelIndex < levelNames.length; levelIndex++) levelNames[levelIndex] = "[" + (levelIndex + 1) + "]" + readLine();
		}
		else if(fileName.compareTo("/text_turnaj.txt") == 0)
		{
			tournamentText = readLine();
		}
		else
		{
			loseText = readLine();
			selectLabel = readLine();
			redLabel = readLine();
			blueLabel = readLine();
			flagTakenText = readLine();
			flagReturnedText = readLine();
			exitGameLabel = readLine();
			rankLabel = readLine();
			topListLabel = readLine();
			downloadMapLabel = readLine();
			optionExitLabel = readLine();
			controlsLabel = readLine();
			optionMusicLabel = readLine();
			menuNewGame = readLine();
			menuLoadGame = readLine();
			menuSingleGame = readLine();
			menuExit = readLine();
			highScoresLabel = readLine();
			levelTitle = readLine();
			settingsTitle = readLine();
			modeTitle = readLine();
			playersTitle = readLine();
			fragLimitTitle = readLine();
			trainingLabel = readLine();
			mainMenuLabel = readLine();
			resumeLabel = readLine();
			backLabel = readLine();
			optionSoundLabel = readLine();
			helpText = readLine();
			creditsText = readLine();
			playerNameLabel = readLine();
			hudPlayersLabel = readLine();
			hudFragsLabel = readLine();
			unitLabel = readLine();
			allWeaponsLabel = readLine();
			deathmatchName = readLine();
			teamDeathmatchName = readLine();
			clanWarName = readLine();
			captureTheFlagName = readLine();
			babaName = readLine();
			optionVibrationLabel = readLine();
			aboutMessage = readLine();
			redTeamName = readLine();
			blueTeamName = readLine();
			redScoresText = readLine();
			blueScoresText = readLine();
			profileName = readLine();
			hudMapLabel = readLine();
			hudModeLabel = readLine();
			roundLostTitle = readLine();
			tryAgainLabel = readLine();
			sendLabel = readLine();
			connectionFailedText = readLine();
			scoreSentText = readLine();
			mapDownloadedText = readLine();
			aiNames = new String[10];
			for(int extraIndex = 0; extraIndex < aiNames.length; extraIndex++) aiNames[extraIndex] = readLine();
		}
		// Once the buffer is released, readLine must not be called until the next load.
		data = null;
		System.gc();
	}

	/**
	 * Returns the text from readPos up to the next CR LF pair and skips those two bytes. For the
	 * bytes of "AB\r\nCD\r\n" (length 8), the calls give "AB", then "CD", and leave readPos at 8.
	 * The scan stops two bytes before the end, so every line, including the last, needs a trailing
	 * CR LF; past the end it returns "".
	 */
	public static String readLine()
	{
		StringBuffer lineBuffer = new StringBuffer("");
		int startPos = readPos;
		// The bound dataLength - 2 keeps data[readPos + 1] inside the filled bytes.
		while(readPos < dataLength - 2 && (data[readPos] != 13 | data[readPos + 1] != 10)) 
		{
			lineBuffer.append(decodeChar(data[readPos]));
			readPos++;
		}
		readPos += 2;
		return lineBuffer.toString();
	}

	/**
	 * Převede kód znaku z textového souboru na znak; české znaky mají vlastní kódy.
	 * 154 -> š , 158 -> ž , 232 -> č , 236 -> ě , 248 -> ř , 249 -> ů .
	 */
	public static char decodeChar(int charCode)
	{
		switch(charCode)
		{
		case 232:
			return '\u010D';
		case 154:
			return '\u0161';
		case 158:
			return '\u017E';
		case 248:
			return '\u0159';
		case 236:
			return '\u011B';
		case 249:
			return '\u016F';
		default:
			// Any other code becomes the char with the same value, so bytes below 128 read as
			// ASCII.
			return (char)charCode;
		}
	}
}
