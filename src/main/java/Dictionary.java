/*
 * A MIDlet dictionary: a text box takes a word prefix, and the translate command looks it up in
 * resource files split into numbered volumes. The constructor parses the index resource into
 * Volume records. Each search picks a volume by comparing the query with their first words, scans
 * that volume and the ones after it, and collects Translation entries. The index and every volume
 * are read into the one buffer buf, and prevVolumeIndex records which volume it holds. A single
 * result equal to the query opens in an alert; other results go to a WordList.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Dictionary extends MIDlet implements CommandListener
{
	TextBox mainMenu;

	static Command QUIT_CMD = new Command("Выход", Command.BACK, 2);
	static Command BACK_CMD = new Command("Назад", Command.BACK, 2);

	static Command TRANSLATE_CMD = new Command("Перевод", Command.OK, 1);

	static final int MAX_LENGTH = 32;
	static final int MAX_FILE_SIZE = 14336;
	static final int SELECTION_LIMIT = 32;

	Volume[] volumes;
	int nVolumes;
	/**
	 * Shared read buffer for the index and every volume; each read puts at most MAX_FILE_SIZE
	 * bytes in it.
	 */
	byte[] buf = new byte[MAX_FILE_SIZE];

	/**
	 * Byte count and number of the volume whose contents buf currently holds; an index of -1 means
	 * none, so the next search must read again.
	 */
	int prevVolumeSize;
	int prevVolumeIndex;

	public Dictionary()
	{
		mainMenu = new TextBox("Преф. слова", "", MAX_LENGTH, TextField.ANY);
		mainMenu.addCommand(QUIT_CMD);
		mainMenu.addCommand(TRANSLATE_CMD);

		buildIndex();
	}

	protected void destroyApp(boolean unconditional)
	{
		mainMenu = null;
	}

	protected void pauseApp() {}

	protected void startApp()
	{
		Display.getDisplay(this).setCurrent(mainMenu);
		mainMenu.setCommandListener(this);
	}

	// Index lines have the form "<prefix> <first word>\n", one per volume file.
	private void buildIndex()
	{
		int i, n, offset, prevOffset;
		try {
			InputStream in = getClass().getResourceAsStream("res/dictionary.idx");
			// One read call; n is the number of bytes received and bounds the parse below.
			n = in.read(buf);
			in.close();
		} catch (IOException x) {
			throw new Error("Failed to read index");
		}
		Vector v = new Vector();
		// Each pass consumes one index line; the loop's offset++ steps past the newline that ends
		// it.
		for (offset = 0; offset < n; offset++)
		{
			Volume vol = new Volume(this);
			prevOffset = offset;
			while (buf[offset] != ' ') {
				offset++;
			}
			vol.prefix = new String(buf, prevOffset, offset-prevOffset);
			prevOffset = ++offset;
			while (buf[offset] != '\n') { 
				offset++; 
			}
			vol.start = new String(buf, prevOffset, offset-prevOffset);
			v.addElement(vol);
		}
		nVolumes = v.size();
		volumes = new Volume[nVolumes];
		// buf now holds index bytes rather than a volume, so the volume cache is marked empty.
		prevVolumeIndex = -1;
		for (i = 0; i < nVolumes; i++)
		{
			volumes[i] = (Volume)v.elementAt(i);
		}
	}
	public Vector getSelection(String word)
	{
		// An empty index is parsed again before searching.
		if (nVolumes == 0) 
		{
			buildIndex();
		}
		Vector v = new Vector();
		int nVolumes = this.nVolumes;
		Volume[] volumes = this.volumes;
		int i = 0, j, k, m, ch, start;
		InputStream in;
		String prev, wc;
		boolean startMatches = false;
		try
		{
			// Start at the last volume whose first word is not greater than the query (volume 1
			// when there is none): the match can only start there.
			while (i + 1 < nVolumes && volumes[i + 1].start.compareTo(word) <= 0)
			{
				i++;
			}
			// Scanning goes on into later volumes until a return or the last volume ends, so
			// matches for one prefix may come from several files.
			while (i < nVolumes)
			{
				// Volume i+1 is read from resource dictionary.(i+1); the read is skipped when buf
				// still holds that volume from the previous search.
				if (prevVolumeIndex != i)
				{
					in = getClass().getResourceAsStream("res/dictionary." + (i+1));
					k = in.read(buf);
					prevVolumeIndex = i;
					prevVolumeSize = k;
					in.close();
				}
				else
				{
					k = prevVolumeSize;
				}
				// The volume's index prefix serves as the previous word for its first entry, so
				// prefix compression restarts in each file.
				prev = volumes[i].prefix;
				for (j = 0; j < k; j++) 
				{ 
					start = j;
					while (buf[j] != ' ') { 
						j++; 
					}
					// A leading digit gives the number of characters shared with the previous word.
					if (buf[start] <= '9') {
						// With prev "care" and token "3t", the digit 3 keeps "car" and appends
						// "t", giving "cart".
						wc = prev.substring(0, buf[start] - '0') + new String(buf, start+1, j-start-1);
					} else { 
						wc = new String(buf, start, j-start);
					}
					start = ++j;
					while (buf[j] != '\n') { 
						j++; 
					}
					// Entries below the query are decoded only to keep prev current. From the
					// first entry not below it, entries are collected; once one has started with
					// the query, the first later entry that does not ends the search. If none
					// starts with it, the following entries are collected as nearest words up to
					// the limit.
					if (wc.compareTo(word) >= 0) {
						if (wc.startsWith(word)) {
							startMatches = true;
						} else if (startMatches) {
							return v;
						}
						char[] chars = new char[j - start];
						// Translation bytes are Windows-1251; map them to Unicode Cyrillic.
						for (m = start; m < j; m++) {
							if ((ch = buf[m]) < 0) {
								// Example: byte 0xE0 is -32; -32 & 0x7F is 96, minus 48 gives 48,
								// and 0x400 | 48 is U+0430. Bytes -88 and -72 map separately to
								// U+0401 and U+0451.
								ch = ch == -88 ? 0x401 : ch == -72 ? 0x451 : 0x400 | ((ch & 0x7F) - 48);
							}
							chars[m - start] = (char)ch;
						}
						v.addElement(new Translation(this, wc, new String(chars)));
						// The search returns once SELECTION_LIMIT entries are collected.
						if (v.size() == SELECTION_LIMIT) 
						{ 
							return v;
						}
					}
					prev = wc;
				}
				i++;
			}
		} catch (IOException x) {
			// A read failure ends the search and returns whatever was collected so far.
			x.printStackTrace();
		}
		return v;
	}

	public void showTranslation(Displayable returnTo, Translation t)
	{
		Alert alert = new Alert(t.word, t.translation, null, null);
		// The alert stays until dismissed, then the display goes back to returnTo.
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(this).setCurrent(alert, returnTo);
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == QUIT_CMD)
		{
			destroyApp(true);
			notifyDestroyed();
		}
		else
		{
			// The query is lowercased before matching; an empty box does nothing.
			String word = mainMenu.getString().toLowerCase();
			if (word.length() != 0)
			{
				// The busy title and text are replaced by the normal title and the query once the
				// search returns.
				mainMenu.setTitle("Минуточку");
				mainMenu.setString("Идёт поиск...");

				Vector selection = getSelection(word);
				switch (selection.size())
				{
				  case 0:
					Alert alert = new Alert(word, "Нет вариантов", null, null);
					alert.setTimeout(Alert.FOREVER);
					Display.getDisplay(this).setCurrent(alert, mainMenu);
					break;

				  case 1:
					// A single entry equal to the query opens at once; a single inexact entry
					// falls through to the list.
					if (((Translation)selection.firstElement()).word.equals(word)) {
						showTranslation(mainMenu, (Translation)selection.firstElement());
						break;
					}

				  default:
					// The WordList constructor makes itself the current screen.
					new WordList(this, mainMenu, selection);
				}
				mainMenu.setTitle("Преф. слова");
				mainMenu.setString(word);
			}
		}
	}
}
