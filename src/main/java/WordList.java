/*
 * Shows a search's candidate words as an implicit list. Choosing an item sends the list's select
 * command to commandAction, which opens that entry's translation in an alert that returns to this
 * list. The Back command returns to the screen passed in as ret.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class WordList extends List implements CommandListener
{
	Dictionary dictionary;
	Displayable returnTo;
	Vector selection;

	WordList(Dictionary dict, Displayable ret, Vector sel)
	{
		super("Выбор слова", List.IMPLICIT);
		dictionary = dict;
		returnTo = ret;
		selection = sel;

		int i = 0;
		// Items are appended in selection order, so a list index is also an index into selection.
		for (int n = sel.size(); i < n; i++) {
			append(((Translation)sel.elementAt(i)).word, null);
		}
		setCommandListener(this);
		addCommand(Dictionary.BACK_CMD);
		Display.getDisplay(dict).setCurrent(this);
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == Dictionary.BACK_CMD)
		{
			selection = null;
			Display.getDisplay(dictionary).setCurrent(returnTo);
		}
		else
		{
			int i = getSelectedIndex();
			// getSelectedIndex gives -1 when the list has no selected item, and then nothing
			// opens.
			if (i >= 0) {
				dictionary.showTranslation(this, (Translation)selection.elementAt(i));
			}
		}
	}
}
