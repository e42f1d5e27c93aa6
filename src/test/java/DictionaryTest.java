/*
 * Runs the Dictionary MIDlet inside MicroEmulator's headless host. Each test gets a freshly
 * started MIDlet, types into its main text box, fires commands directly, then waits through shown
 * for the screen the event thread puts up. lookUp joins typing and translating, and words flattens
 * a selection for comparison.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the Dictionary MIDlet in MicroEmulator's headless host, as the phone starts it, and
 * drives it through its own commands.
 */
public class DictionaryTest
{
	Dictionary midlet;

	@Before
	public void start() throws Exception
	{
		// Launches the host with the MIDlet class named Dictionary, after which the bridge hands
		// back the running instance.
		Headless.main(new String[] {"--usesystemclassloader", "Dictionary"});
		midlet = (Dictionary)MIDletBridge.getCurrentMIDlet();
		// Waits until the start screen is a TextBox before any test body runs.
		shown(TextBox.class);
	}

	// Display.setCurrent takes effect on the emulator's event thread.
	Displayable shown(Class type) throws InterruptedException
	{
		Displayable d = Display.getDisplay(midlet).getCurrent();
		// Polls every 50 ms, up to 100 times (about five seconds). If the wanted type never
		// appears it returns whatever is current, so a test fails at its cast or assertion instead
		// of hanging.
		for (int i = 0; i < 100 && !type.isInstance(d); i++) {
			Thread.sleep(50);
			d = Display.getDisplay(midlet).getCurrent();
		}
		return d;
	}

	Displayable lookUp(String typed, Class type) throws InterruptedException
	{
		midlet.mainMenu.setString(typed);
		// Invokes the translate command as if the user pressed it, with the main text box as the
		// source.
		midlet.commandAction(Dictionary.TRANSLATE_CMD, midlet.mainMenu);
		return shown(type);
	}

	static String words(Vector v)
	{
		String s = "";
		for (int i = 0; i < v.size(); i++) {
			// Each element must be a Translation; the trailing space is trimmed, so an empty
			// vector yields "".
			s += ((Translation)v.elementAt(i)).word + " ";
		}
		return s.trim();
	}

	@Test
	public void startReadsIndexAndShowsTextBox() throws Exception
	{
		assertSame(midlet.mainMenu, shown(TextBox.class));
		assertEquals("Преф. слова", midlet.mainMenu.getTitle());
		assertEquals(3, midlet.nVolumes);
		String[] prefix = {"apple", "cat", "man"};
		String[] start = {"apple", "house", "many"};
		for (int i = 0; i < 3; i++) {
			assertEquals(prefix[i], midlet.volumes[i].prefix);
			assertEquals(start[i], midlet.volumes[i].start);
		}
	}

	@Test
	public void lookUpListsShowsOrSaysNone() throws Exception
	{
		List list = (List)lookUp("Bo", WordList.class);
		String[] expected = {"boat", "book", "books", "box", "boy"};
		assertEquals(expected.length, list.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], list.getString(i));
		}
		assertEquals("Преф. слова", midlet.mainMenu.getTitle());
		// The query is left lowercased in the box: "Bo" reads back as "bo".
		assertEquals("bo", midlet.mainMenu.getString());

		Alert alert = (Alert)lookUp("cat", Alert.class);
		assertEquals("cat", alert.getTitle());
		assertEquals("кошка, кот", alert.getString());

		assertEquals("Нет вариантов", ((Alert)lookUp("zz", Alert.class)).getString());

		// The alert is still current, so the main menu is restored before checking that an empty
		// query leaves the text box showing.
		Display.getDisplay(midlet).setCurrent(midlet.mainMenu);
		assertSame(midlet.mainMenu, lookUp("", TextBox.class));
	}

	@Test
	public void pickShowsTranslationAndBackReturns() throws Exception
	{
		WordList list = (WordList)lookUp("bl", WordList.class);
		list.commandAction(List.SELECT_COMMAND, list);
		Alert alert = (Alert)shown(Alert.class);
		assertEquals("black", alert.getTitle());
		assertEquals("чёрный", alert.getString());

		list.commandAction(Dictionary.BACK_CMD, list);
		assertSame(midlet.mainMenu, shown(TextBox.class));
	}

	@Test
	public void quitDestroysMidlet() throws Exception
	{
		midlet.commandAction(Dictionary.QUIT_CMD, midlet.mainMenu);
		// After quitting, the bridge no longer reports this instance and mainMenu has been
		// cleared.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		assertNull(midlet.mainMenu);
	}

	@Test
	public void selectionRules() throws Exception
	{
		// Digits against the word before, the third volume's first entry against the index's
		// prefix, and matches running on into the next volume.
		Vector v = midlet.getSelection("ma");
		assertEquals("make man many", words(v));
		assertEquals("много", ((Translation)v.lastElement()).translation);

		// No word starts with the query: the words that follow it, 32 at most.
		v = midlet.getSelection("aa");
		// "aa" sorts before "apple", the first entry, so the selection starts there and is cut at
		// the limit.
		assertEquals(Dictionary.SELECTION_LIMIT, v.size());
		assertEquals("apple", ((Translation)v.firstElement()).word);

		// A second search in the volume still held in the buffer.
		assertEquals("light lion", words(midlet.getSelection("li")));
		// Repeating the identical query must give the same result.
		assertEquals("light lion", words(midlet.getSelection("li")));
	}
}
