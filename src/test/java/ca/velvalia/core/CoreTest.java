/*
 * End-to-end tests for the inventory windows. Each test points user.home at a fresh temp folder,
 * clears Core's static IS_NEW_ON and IS_DEL_ON flags and builds a Core on the Swing event thread.
 * It then writes item XML files into the InvMan folder, clicks buttons and fills fields found by
 * walking the component tree, and reads the table back through names(). Every UI step goes through
 * onEdt, which blocks until the event thread has run it. tearDown disposes every window so the
 * next test starts with none.
 */
package ca.velvalia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the real windows on the event thread, with user.home pointed at a fresh folder.
 */
public class CoreTest {

	@TempDir
	Path home;
	/**
	 * The folder the tests expect Core.doDir to create under the temp home; item files are written
	 * to it and checked in it.
	 */
	File invMan;

	@BeforeEach
	public void setUp() throws Exception {
		// Set before new Core() runs, so anything reading user.home from then on sees this test's
		// temp folder.
		System.setProperty("user.home", home.toString());
		invMan = home.resolve("InvMan").toFile();
		// These flags are static and would otherwise carry a previous test's state into this one.
		Core.IS_NEW_ON = false;
		Core.IS_DEL_ON = false;
		onEdt(() -> new Core());
	}

	@AfterEach
	public void tearDown() throws Exception {
		onEdt(() -> {
			// getWindows also returns hidden windows, which is why showing() checks isVisible.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test
	public void startShowsTheItemFilesOnly() throws Exception {
		onEdt(() -> Core.doDir());
		assertTrue(invMan.isDirectory());
		item("bolt", 3, 4);
		item("nut", 3, 4);
		// A non-.xml file that readX must leave out of the table.
		Files.writeString(invMan.toPath().resolve("notes.txt"), "not xml");
		onEdt(() -> Core.readX());
		assertEquals(List.of("Bolt", "Nut"), names());
		// Value is quant times price, 3 × 4 = 12. Both rows hold the same numbers, so row order
		// does not matter here.
		assertEquals("4.0 $", Core.table.getValueAt(0, 3));
		assertEquals("12.0 $", Core.table.getValueAt(0, 4));
	}

	@Test
	public void addSavesTheItemAndShowsItsValue() throws Exception {
		onEdt(() -> Core.doDir());
		NewEntryWin win = fillAddDialog("Widget", "3");
		onEdt(() -> find(win, AbstractButton.class, "OK").doClick());
		assertTrue(new File(invMan, "widget.xml").exists());
		assertEquals(List.of("Widget"), names());
		assertEquals("12.0 $", Core.table.getValueAt(0, 4));

		// A quantity of "abc" must leave no file and no new row.
		NewEntryWin bad = fillAddDialog("Gadget", "abc");
		onEdt(() -> find(bad, AbstractButton.class, "OK").doClick());
		assertFalse(new File(invMan, "gadget.xml").exists());
		assertEquals(List.of("Widget"), names());

		// A name that cannot be saved keeps the dialog open, behind an error message.
		NewEntryWin unsaved = fillAddDialog("Nuts/Bolts", "3");
		// The click leads to an error message. Queuing it with invokeLater keeps the test thread
		// from waiting inside the click, and the empty onEdt then waits until the event thread has
		// reached the click.
		SwingUtilities.invokeLater(() -> find(unsaved, AbstractButton.class, "OK").doClick());
		onEdt(() -> {});
		assertTrue(unsaved.isVisible());
		assertEquals(List.of("Widget"), names());
	}

	@Test
	public void removeDeletesOnlyAMatchingItem() throws Exception {
		onEdt(() -> Core.doDir());
		item("widget", 3, 4);
		item("bolt", 1, 1);
		onEdt(() -> Core.readX());
		// Upper case "WIDGET" still removes widget.xml, so the match ignores case.
		onEdt(() -> DelEntry.delX("WIDGET"));
		assertFalse(new File(invMan, "widget.xml").exists());
		assertEquals(List.of("Bolt"), names());
		assertTrue(DelEntry.worked);

		// A name with no matching file leaves worked false and the other files in place.
		onEdt(() -> DelEntry.delX("nothing"));
		assertFalse(DelEntry.worked);
		assertTrue(new File(invMan, "bolt.xml").exists());
	}

	@Test
	public void removeOpensAgainAfterCancel() throws Exception {
		onEdt(() -> find(Core.frame, AbstractButton.class, "Remove Items:").doClick());
		onEdt(() -> find(showing(DelEntry.class), AbstractButton.class, "Cancel").doClick());
		onEdt(() -> assertFalse(Core.IS_DEL_ON));
		onEdt(() -> find(Core.frame, AbstractButton.class, "Remove Items:").doClick());
		assertNotNull(showing(DelEntry.class));
	}

	@Test
	public void refreshShowsNewFilesWithoutDuplicates() throws Exception {
		onEdt(() -> Core.doDir());
		item("bolt", 1, 1);
		onEdt(() -> Core.readX());
		item("nut", 1, 1);
		onEdt(() -> find(Core.frame, AbstractButton.class, "Refresh:").doClick());
		assertEquals(List.of("Bolt", "Nut"), names());
		// A second refresh with no new files must not add the rows again.
		onEdt(() -> find(Core.frame, AbstractButton.class, "Refresh:").doClick());
		assertEquals(List.of("Bolt", "Nut"), names());
	}

	@Test
	public void filterKeepsMatchingRowsAndTurnsRed() throws Exception {
		onEdt(() -> Core.doDir());
		item("bolt", 1, 1);
		item("widget", 1, 1);
		onEdt(() -> Core.readX());
		JTextField filter = find(Core.frame, JTextField.class, null);
		onEdt(() -> {
			// The click at (5,5) is delivered in the same event-thread task, just before the text
			// changes.
			filter.dispatchEvent(new MouseEvent(filter, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			filter.setText("Wid");
		});
		assertEquals(List.of("Widget"), names());
		assertEquals(Color.red, filter.getBackground());
		onEdt(() -> filter.setText(""));
		assertEquals(List.of("Bolt", "Widget"), names());
	}

	private void item(String name, int quant, int price) throws Exception {
		// Capitalises only the first letter: "bolt" becomes "Bolt" in the XML, while the file name
		// stays lower case.
		String cap = name.substring(0, 1).toUpperCase() + name.substring(1);
		Files.writeString(invMan.toPath().resolve(name + ".xml"), "<newEntry><desc>d</desc><name>" + cap
				+ "</name><price>" + price + "</price><quant>" + quant + "</quant><value>0</value></newEntry>");
	}

	private NewEntryWin fillAddDialog(String name, String amount) throws Exception {
		onEdt(() -> find(Core.frame, AbstractButton.class, "Add items:").doClick());
		NewEntryWin win = showing(NewEntryWin.class);
		onEdt(() -> {
			// In the order they are added: name, amount, price.
			List<JTextField> fields = all(win, JTextField.class);
			fields.get(0).setText(name);
			find(win, JTextArea.class, null).setText("A part");
			fields.get(1).setText(amount);
			fields.get(2).setText("4");
		});
		return win;
	}

	/**
	 * Sorted, so assertions do not depend on the table's row order.
	 */
	private static List<String> names() throws Exception {
		List<String> names = new ArrayList<String>();
		onEdt(() -> {
			for (int i = 0; i < Core.table.getRowCount(); i++) {
				names.add((String) Core.table.getValueAt(i, 0));
			}
			names.sort(null);
		});
		return names;
	}

	private static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isVisible()) {
				return type.cast(w);
			}
		}
		return null;
	}

	private static <T> T find(Container root, Class<T> type, String text) {
		for (T c : all(root, type)) {
			// A null text returns the first match. Otherwise the match is cast to AbstractButton,
			// so labels only work for buttons.
			if (text == null || text.equals(((AbstractButton) c).getText())) {
				return c;
			}
		}
		throw new AssertionError("No " + type.getSimpleName() + " " + text);
	}

	/**
	 * Depth-first, each container before its children. fillAddDialog's field indices rely on this
	 * order.
	 */
	private static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	private static void onEdt(Runnable r) throws Exception {
		// invokeAndWait rethrows a failure from r wrapped in InvocationTargetException, so
		// assertions run on the event thread still fail the test.
		SwingUtilities.invokeAndWait(r);
	}
}
