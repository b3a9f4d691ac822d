/*
 * Builds the Options dialog, HelpFrame and AboutDialog directly and drives them through their
 * buttons, which are found by text in a recursive walk of the component tree. Options is checked
 * for what it writes into the Properties it was given, HelpFrame for the page it shows, and both
 * dialogs for disposing on OK.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.jupiter.api.Test;

/**
 * The Options, Help and About windows as the Tools and Help menus open them.
 */
public class DialogTest {

	@SuppressWarnings("unchecked")
	private static <T extends Component> List<T> find(Container container, Class<T> type) {
		// Visits children depth first and adds a match before searching inside it, so results
		// follow the tree's order and a match that is itself a container is still searched.
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add((T) c);
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/**
	 * Returns the first button whose text matches exactly; with none it throws AssertionError,
	 * which fails the test and names the text.
	 */
	private static AbstractButton button(Container container, String text) {
		for (AbstractButton b : find(container, AbstractButton.class))
			if (b.getText().equals(text))
				return b;
		throw new AssertionError("no button " + text);
	}

	@Test
	public void optionsOkWritesBothSettings() {
		Properties props = new Properties();
		// The upper-case TRUE still ticks Scan on start, as the assertion below checks.
		props.setProperty("StartScan", "TRUE");
		Options options = new Options(null, props);
		assertTrue(button(options, "Scan on start").isSelected());

		button(options, "No prerequisites check").doClick();
		button(options, "Scan on start").doClick();
		button(options, "OK").doClick();

		assertEquals("true", props.getProperty("NoPrereq"));
		assertEquals("false", props.getProperty("StartScan"));
		// Each click flips a box; OK writes both values in lower case and disposes the dialog.
		assertFalse(options.isDisplayable());
	}

	@Test
	public void helpShowsTheHelpPage() throws Exception {
		HTMLDocument page = new HTMLDocument();
		try (InputStream in = HelpFrame.class.getResourceAsStream("/doc/depotmanager.html")) {
			new HTMLEditorKit().read(in, page, 0);
		}
		String expected = page.getText(0, page.getLength()).trim();

		HelpFrame help = new HelpFrame();
		JEditorPane pane = find(help.getContentPane(), JEditorPane.class).get(0);
		String shown = "";
		// The pane may fill after the constructor returns, so this polls up to 50 times at 100 ms,
		// about five seconds, until the text matches.
		for (int i = 0; i < 50 && !shown.equals(expected); i++) {
			Thread.sleep(100);
			shown = pane.getDocument().getText(0, pane.getDocument().getLength()).trim();
		}
		// Guards against both texts matching only because both are empty.
		assertTrue(expected.contains("Search outdated"));
		assertEquals(expected, shown);
		help.dispose();
	}

	@Test
	public void aboutOkClosesIt() {
		AboutDialog about = new AboutDialog(null);
		about.setVisible(true);

		button(about, "OK").doClick();
		assertFalse(about.isDisplayable());
	}
}
