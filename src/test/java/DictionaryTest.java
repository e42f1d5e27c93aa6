import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the Dictionary MIDlet in MicroEmulator's headless host, as the phone starts it.
 */
public class DictionaryTest
{
	Dictionary midlet;

	@Before
	public void start() throws Exception
	{
		Headless.main(new String[] {"--usesystemclassloader", "Dictionary"});
		midlet = (Dictionary)MIDletBridge.getCurrentMIDlet();
		current();
	}

	// Display.setCurrent takes effect on the emulator's event thread.
	Displayable current() throws InterruptedException
	{
		Displayable d = Display.getDisplay(midlet).getCurrent();
		for (int i = 0; i < 100 && d == null; i++) {
			Thread.sleep(50);
			d = Display.getDisplay(midlet).getCurrent();
		}
		return d;
	}

	@Test
	public void startReadsIndexAndShowsTextBox() throws Exception
	{
		assertSame(midlet.mainMenu, current());
		assertEquals("Преф. слова", midlet.mainMenu.getTitle());
		assertEquals(3, midlet.nVolumes);
		String[] prefix = {"apple", "cat", "man"};
		String[] start = {"apple", "house", "many"};
		for (int i = 0; i < 3; i++) {
			assertEquals(prefix[i], midlet.volumes[i].prefix);
			assertEquals(start[i], midlet.volumes[i].start);
		}
	}
}
