/*
 * Shows a settings screen with sound, music and vibration checkboxes and a player-name field, all
 * set from Main's static fields. When the back command fires, the form copies the choices back
 * into Main, returns to Main.gameScreen and saves them through SaveStore.saveSettings.
 */
package unnamed;

import Sablona.Main;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SettingsForm extends Form implements CommandListener
{
	
	private Main midlet;
	/**
	 * Built in the static initialiser from TextLoader.backLabel, so the text file must be loaded
	 * before this class is first used.
	 */
	private static final Command backCommand;
	private ChoiceGroup optionsGroup;
	private TextField nameField;

	public SettingsForm(Main parent)
	{
		super("");
		// Each option is an independent checkbox. Indexes 0, 1 and 2
		// mean sound, music and vibration, and must match the checks below and in commandAction.
		optionsGroup = new ChoiceGroup(null, Choice.MULTIPLE, new String[]
		{
			TextLoader.optionSoundLabel, TextLoader.optionMusicLabel, TextLoader.optionVibrationLabel
		}
		, null);
		// The name is limited to 10 characters.
		nameField = new TextField(TextLoader.playerNameLabel, "", 10, TextField.ANY);
		setTitle(TextLoader.settingsTitle);
		midlet = parent;
		nameField.setString(Main.playerName);
		String mapLabels[] = new String[Main.levelCount];
		for(int mapIndex = 0; mapIndex < Main.levelCount; mapIndex++) mapLabels[mapIndex] = "Level " + (mapIndex + 1);
		append(optionsGroup);
		append(nameField);
		if(Main.soundOn) optionsGroup.setSelectedIndex(0, true);
		else optionsGroup.setSelectedIndex(0, false);
		if(Main.musicEnabled) optionsGroup.setSelectedIndex(1, true);
		else optionsGroup.setSelectedIndex(1, false);
		if(Main.vibrationEnabled) optionsGroup.setSelectedIndex(2, true);
		else optionsGroup.setSelectedIndex(2, false);
		addCommand(backCommand);
	}

	/**
	 * Shows the form on Main.display and registers it as its own command listener, so
	 * commandAction receives the back command.
	 */
	public void show(Display display)
	{
		Main.display.setCurrent(this);
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		// The back command is the only one added to the form, so it is the only one handled here.
		if(command == backCommand)
		{
			Main.display.setCurrent(Main.gameScreen);
			if(optionsGroup.isSelected(0)) Main.soundOn = true;
			else Main.soundOn = false;
			if(optionsGroup.isSelected(1))
			{
				Main.musicEnabled = true;
			} else
			{
				Main.musicEnabled = false;
			}
			if(optionsGroup.isSelected(2))
			{
				Main.vibrationEnabled = true;
			} else
			{
				Main.vibrationEnabled = false;
			}
			// The name is stored exactly as typed and may be empty.
			Main.playerName = nameField.getString();
			SaveStore.saveSettings();
			System.gc();
		}
	}

	static
	{
		backCommand = new Command(TextLoader.backLabel, Command.BACK, 0);
	}
}
