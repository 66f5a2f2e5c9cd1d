/*
 * Persists game data in the device record store under three names: "dmscore" for a ten-entry
 * high-score table, "dmnastaveni" for settings and "dmsave" for a saved game. Settings and saves
 * are written one value per record through saveInt, saveString and saveBoolean after the old store
 * is deleted. They are read back in the same order by the read helpers, which walk the shared
 * recordIndex cursor from record 1. Every method shares the static store field, so each one opens
 * it, does its reads or writes and closes it before another method uses it. Most errors are
 * swallowed, leaving defaults in place.
 */
package unnamed;

import Sablona.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class SaveStore
{
	/**
	 * The store the save and read helpers work on; it must be opened before any helper is called,
	 * and it is set to null after closing.
	 */
	public static RecordStore store;
	/**
	 * ID of the next record the read helpers fetch; each successful read advances it by one, and
	 * the loaders reset it to 1, the first ID a new record store assigns.
	 */
	public static int recordIndex;

	public SaveStore()
	{
	}

	/**
	 * Each call adds exactly one record, so values come back in the order they were written.
	 */
	public static void saveInt(int value)
	{
		try
		{
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteBuffer);
			dataOut.writeInt(value);
			byte data[] = byteBuffer.toByteArray();
			store.addRecord(data, 0, data.length);
			byteBuffer = null;
			data = null;
			dataOut = null;
		}
		catch(IOException ioexception) { }
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
	}

	public static void saveBoolean(boolean value)
	{
		try
		{
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteBuffer);
			dataOut.writeBoolean(value);
			byte data[] = byteBuffer.toByteArray();
			store.addRecord(data, 0, data.length);
			byteBuffer = null;
			data = null;
			dataOut = null;
		}
		catch(IOException ioexception) { }
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
	}

	public static void saveString(String value)
	{
		try
		{
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteBuffer);
			// Written with a two-byte length prefix, which readString reads back with readUTF.
			dataOut.writeUTF(value);
			byte data[] = byteBuffer.toByteArray();
			store.addRecord(data, 0, data.length);
			byteBuffer = null;
			data = null;
			dataOut = null;
		}
		catch(IOException ioexception) { }
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
	}

	/**
	 * Reads record recordIndex as a four-byte int and advances the cursor; on any failure it
	 * returns -1 and leaves the cursor where it was.
	 */
	public static int readInt()
	{
		int resultValue = -1;
		try
		{
			ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(recordIndex));
			DataInputStream dataIn = new DataInputStream(byteStream);
			resultValue = dataIn.readInt();
			recordIndex++;
			byteStream = null;
			dataIn = null;
		}
		catch(IOException ioexception) { }
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
		return resultValue;
	}

	/**
	 * Same pattern as readInt for one boolean byte; on failure it returns false and the cursor
	 * stays put.
	 */
	public static boolean readBoolean()
	{
		boolean resultValue = false;
		try
		{
			ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(recordIndex));
			DataInputStream dataIn = new DataInputStream(byteStream);
			resultValue = dataIn.readBoolean();
			recordIndex++;
			byteStream = null;
			dataIn = null;
		}
		catch(IOException ioexception) { }
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
		return resultValue;
	}

	/**
	 * Same pattern as readInt for a length-prefixed string; on failure it returns "" and the
	 * cursor stays put.
	 */
	public static String readString()
	{
		String resultValue = "";
		try
		{
			ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(recordIndex));
			DataInputStream dataIn = new DataInputStream(byteStream);
			resultValue = dataIn.readUTF();
			recordIndex++;
			byteStream = null;
			dataIn = null;
		}
		catch(IOException ioexception) { }
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
		return resultValue;
	}

	/**
	 * Inserts score and name into the ten-entry table in "dmscore" by reading every entry,
	 * deleting the store and writing the updated table back. Each record holds a name followed by
	 * its score.
	 */
	public static void updateHighScores(int score, String name)
	{
		String highScoreName[] = new String[10];
		int highScoreValue[] = new int[10];
		try
		{
			store = RecordStore.openRecordStore("dmscore", false);
			recordIndex = 1;
			// Records 1 to 10 fill slots 0 to 9 in rank order.
			for(int entryIndex = 0; entryIndex < 10; entryIndex++)
			{
				try
				{
					ByteArrayInputStream inputStream = new ByteArrayInputStream(store.getRecord(recordIndex));
					DataInputStream dataIn = new DataInputStream(inputStream);
					highScoreName[entryIndex] = dataIn.readUTF();
					highScoreValue[entryIndex] = dataIn.readInt();
					recordIndex++;
					inputStream = null;
					dataIn = null;
				}
				catch(IOException ioexception)
				{
					// A record that cannot be read becomes Nobody with 0, and the next one is read.
					highScoreName[entryIndex] = "Nobody";
					highScoreValue[entryIndex] = 0;
					recordIndex++;
				}
				catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
				catch(RecordStoreException recordstoreexception)
				{
					// A missing record becomes Nobody with 0.
					highScoreName[entryIndex] = "Nobody";
					highScoreValue[entryIndex] = 0;
				}
			}

			System.gc();
		}
		catch(RecordStoreNotFoundException recordstorenotfoundexception)
		{
			// When the store does not exist yet, every slot starts as Nobody with 0, so any score
			// above 0 lands at the top.
			for(int entryIndex = 0; entryIndex < 10; entryIndex++)
			{
				highScoreName[entryIndex] = "Nobody";
				highScoreValue[entryIndex] = 0;
			}

		}
		catch(RecordStoreException recordstoreexception)
		{
			recordstoreexception.printStackTrace();
		}
		try
		{
			// Closing must come before the delete below; if opening failed, the catches here
			// absorb the error, including a null store.
			store.closeRecordStore();
			store = null;
			System.gc();
		}
		catch(RecordStoreNotOpenException recordstorenotopenexception)
		{
			recordstorenotopenexception.printStackTrace();
		}
		catch(RecordStoreException recordstoreexception)
		{
			recordstoreexception.printStackTrace();
		}
		catch(NullPointerException nullpointerexception)
		{
			nullpointerexception.printStackTrace();
		}
		try
		{
			// Deleting and recreating the store makes the ten new records take IDs 1 to 10 again,
			// matching reads that start at recordIndex 1.
			RecordStore.deleteRecordStore("dmscore");
		}
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
		try
		{
			store = RecordStore.openRecordStore("dmscore", true);
			int temporaryValue;
			String temporaryName;
			// The new entry bubbles down by swapping: with scores 50, 40, 30 and score 45, slot 0
			// stays, slot 1 takes 45 and carries 40 on, slot 2 takes 40 and carries 30 on, and so
			// on. The last carried entry drops off, and because the test is strict, a tie goes
			// below the existing score.
			for(int entryIndex = 0; entryIndex < 10; entryIndex++)
			{
				if(score > highScoreValue[entryIndex])
				{
					temporaryValue = highScoreValue[entryIndex];
					temporaryName = highScoreName[entryIndex];
					highScoreValue[entryIndex] = score;
					highScoreName[entryIndex] = name;
					score = temporaryValue;
					name = temporaryName;
				}
			}
			// Writes all ten slots in rank order, one name-and-score record each.
			for(int entryIndex = 0; entryIndex < 10; entryIndex++)
			{
				try
				{
					ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
					DataOutputStream dataOut = new DataOutputStream(outputBuffer);
					dataOut.writeUTF(highScoreName[entryIndex]);
					dataOut.writeInt(highScoreValue[entryIndex]);
					byte data[] = outputBuffer.toByteArray();
					store.addRecord(data, 0, data.length);
					outputBuffer = null;
					data = null;
					dataOut = null;
				}
				catch(IOException ioexception) { }
				catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
				catch(RecordStoreException recordstoreexception) { }
			}

			highScoreName = null;
			highScoreValue = null;
			System.gc();
			store.closeRecordStore();
			store = null;
			System.gc();
		}
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
	}

	/**
	 * Builds ten lines of the form "name: score" from records 1 to 10 of "dmscore". Lines start as
	 * "Nobody: 0", so when the store is missing or a read fails, that line and all after it keep
	 * the default.
	 */
	public static String[] loadHighScores()
	{
		String displayLines[] = new String[10];
		for(int entryIndex = 0; entryIndex < 10; entryIndex++) displayLines[entryIndex] = "Nobody: 0";

		try
		{
			store = RecordStore.openRecordStore("dmscore", false);
			recordIndex = 1;
			for(int entryIndex = 0; entryIndex < 10; entryIndex++)
			{
				ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(recordIndex));
				DataInputStream dataIn = new DataInputStream(byteStream);
				// The concatenation evaluates left to right, so readUTF runs before readInt,
				// matching the name-then-score layout written by updateHighScores.
				displayLines[entryIndex] = dataIn.readUTF() + ": " + dataIn.readInt();
				recordIndex++;
				byteStream = null;
				dataIn = null;
			}
			System.gc();
		}
		catch(IOException ioexception) { }
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
		try
		{
			// Runs even if opening failed; the NullPointerException catch covers a null store.
			store.closeRecordStore();
			store = null;
			System.gc();
		}
		catch(RecordStoreNotOpenException recordstorenotopenexception) { }
		catch(RecordStoreException recordstoreexception) { }
		catch(NullPointerException nullpointerexception) { }
		return displayLines;
	}

	/**
	 * Replaces "dmnastaveni" with a fresh store holding twelve values, one per record. This order
	 * is the record layout: loadSettings must read the same types in the same order, so any change
	 * has to go into both methods.
	 */
	public static void saveSettings()
	{
		try
		{
			// Deleting first makes the new records start again at ID 1, where loadSettings begins
			// reading.
			RecordStore.deleteRecordStore("dmnastaveni");
		}
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
		try
		{
			store = RecordStore.openRecordStore("dmnastaveni", true);
			saveInt(Main.unlockedLevels);
			saveString(Main.playerName);
			saveInt(Main.difficulty);
			saveInt(Main.levelNumber);
			saveInt(Main.score);
			saveBoolean(Main.soundOn);
			saveBoolean(Main.musicEnabled);
			saveBoolean(Main.hintsEnabled);
			saveInt(Main.gameSpeed);
			saveBoolean(Main.vibrationEnabled);
			saveBoolean(Main.autoFire);
			saveInt(Main.controlScheme);
			store.closeRecordStore();
			store = null;
			System.gc();
		}
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
	}

	/**
	 * Reads the twelve values back into Main's static fields in the order saveSettings wrote them.
	 * If the store is missing, the fields keep their current values; a single failed read yields
	 * the helper's default of -1, false or "".
	 */
	public static void loadSettings()
	{
		try
		{
			store = RecordStore.openRecordStore("dmnastaveni", false);
			recordIndex = 1;
			
			Main.unlockedLevels = readInt();
			Main.playerName = readString();
			Main.difficulty = readInt();
			Main.levelNumber = readInt();
			// levelIndex is not stored but derived: a saved levelNumber of 3 gives levelIndex 2.
			Main.levelIndex = Main.levelNumber - 1;
			Main.score = readInt();
			Main.soundOn = readBoolean();
			Main.musicEnabled = readBoolean();
			Main.hintsEnabled = readBoolean();
			Main.gameSpeed = readInt();
			Main.vibrationEnabled = readBoolean();
			Main.autoFire = readBoolean();
			Main.controlScheme = readInt();
		}
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
		try
		{
			store.closeRecordStore();
			store = null;
			System.gc();
		}
		catch(RecordStoreNotOpenException recordstorenotopenexception) { }
		catch(RecordStoreException recordstoreexception) { }
		catch(NullPointerException nullpointerexception) { }
	}

	/**
	 * Same pattern as saveSettings, but for "dmsave" with eight values, which loadGame reads back
	 * in this order.
	 */
	public static void saveGame()
	{
		try
		{
			RecordStore.deleteRecordStore("dmsave");
		}
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
		try
		{
			store = RecordStore.openRecordStore("dmsave", true);
			saveInt(Main.unlockedLevels);
			saveString(Main.playerName);
			saveInt(Main.difficulty);
			saveInt(Main.levelNumber);
			saveInt(Main.challengeScore);
			saveInt(Main.gameSpeed);
			saveBoolean(Main.vibrationEnabled);
			saveInt(Main.gameMode);
			store.closeRecordStore();
			store = null;
			System.gc();
		}
		catch(RecordStoreNotFoundException recordstorenotfoundexception) { }
		catch(RecordStoreException recordstoreexception) { }
	}

	/**
	 * Returns false only when "dmsave" does not exist; other record store errors still return
	 * true, and any fields read before the error keep their new values.
	 */
	public static boolean loadGame()
	{
		boolean isLoaded = true;

		try
		{
			store = RecordStore.openRecordStore("dmsave", false);
			recordIndex = 1;
			Main.unlockedLevels = readInt();
			Main.playerName = readString();
			Main.difficulty = readInt();
			Main.levelNumber = readInt();
			Main.levelIndex = Main.levelNumber - 1;
			Main.challengeScore = readInt();
			Main.gameSpeed = readInt();
			Main.vibrationEnabled = readBoolean();
			Main.gameMode = readInt();
		}
		catch(RecordStoreNotFoundException recordstorenotfoundexception)
		{
			isLoaded = false;
		}
		catch(RecordStoreException recordstoreexception) { }
		try
		{
			store.closeRecordStore();
			store = null;
			System.gc();
		}
		catch(RecordStoreNotOpenException recordstorenotopenexception) { }
		catch(RecordStoreException recordstoreexception) { }
		catch(NullPointerException nullpointerexception) { }
		return isLoaded;
	}
}
