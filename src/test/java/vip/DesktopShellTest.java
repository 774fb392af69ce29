/*
 * Checks that DesktopShell shapes its window from an image, drags it with the mouse and closes it
 * on a double-click. Each test gets a fresh display and a 3×4 one-bit image whose pixels come from
 * COLUMNS. It then drives the opened shell with synthetic mouse events sent through send.
 */
package vip;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DesktopShellTest {
	// 0 is the top-left colour, cut out of the shape; columns are read top to bottom
	private static final int[][] COLUMNS = {{0, 1, 1, 1}, {1, 0, 1, 0}, {1, 1, 1, 1}};
	private Display display;
	private DesktopShell desktopShell;
	private Shell shell;
	private ImageData data;

	@Before
	public void open() {
		display = new Display();
		desktopShell = new DesktopShell(display);
		data = new ImageData(3, 4, 1,
			new PaletteData(new RGB[] {new RGB(255, 255, 255), new RGB(0, 0, 0)}));
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 4; y++) {
				// COLUMNS is indexed [x][y], so each inner array fills one column; value 1 is the
				// black palette entry.
				data.setPixel(x, y, COLUMNS[x][y]);
			}
		}
		desktopShell.setImage(data);
		desktopShell.open();
		// Takes the display's first shell as the window that DesktopShell opened.
		shell = display.getShells()[0];
	}

	@After
	public void close() {
		desktopShell.dispose();
		display.dispose();
	}

	private void send(int type, int x, int y) {
		Event e = new Event();
		e.x = x;
		e.y = y;
		// Listeners run at once with these shell-relative coordinates, with no real pointer input.
		shell.notifyListeners(type, e);
	}

	@Test
	public void shapeLeavesOutTopLeftColour() {
		Region region = shell.getRegion();
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 4; y++) {
				assertEquals(x + "," + y, COLUMNS[x][y] == 1, region.contains(x, y));
			}
		}
		// a new image replaces the old shape
		data.setPixel(2, 0, 0);
		desktopShell.setImage(data);
		assertFalse(shell.getRegion().contains(2, 0));
	}

	@Test
	public void dragKeepsGrabPointUnderPointer() {
		shell.setLocation(100, 100);
		send(SWT.MouseDown, 1, 2);
		send(SWT.MouseMove, 11, 22);
		// The grab point (1,2) moved to (11,22), so the shell shifts by (10,20) from (100,100).
		assertEquals(new Point(110, 120), shell.getLocation());
		send(SWT.MouseUp, 11, 22);
		send(SWT.MouseMove, 50, 50);
		// Once MouseUp has arrived, later moves must leave the shell where it is.
		assertEquals(new Point(110, 120), shell.getLocation());
	}

	@Test
	public void doubleClickCloses() {
		send(SWT.MouseDoubleClick, 1, 1);
		assertTrue(desktopShell.isDisposed());
	}
}
