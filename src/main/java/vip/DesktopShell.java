/*
 * Shows an image in a borderless, always-on-top window whose shape leaves out every pixel matching
 * the image's top-left colour. main loads the image from the path in its first argument, opens the
 * window and runs the event loop until the window closes. setImage rebuilds the shared region,
 * handleEvent drags the window while a button is held and closes it on double-click, and
 * paintControl draws the image.
 */
package vip;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class DesktopShell implements Listener, PaintListener {
	private Display display;
	private Shell shell;
	private Region region;
	private Image image;
	private Point origin;

	public static void main(String[] args) {
		Display display = new Display();
		DesktopShell shell = new DesktopShell(display);
		// Expects an image file path as the first argument.
		shell.setImage(new ImageData(args[0]));
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		shell.dispose();
		display.dispose();
	}

	public DesktopShell(Display display) {
		this.display = display;
		shell = new Shell(
			display, SWT.NO_TRIM | SWT.ON_TOP | SWT.NO_BACKGROUND);
		shell.addListener(SWT.MouseDown, this);
		shell.addListener(SWT.MouseUp, this);
		shell.addListener(SWT.MouseMove, this);
		shell.addListener(SWT.MouseDoubleClick, this);
		shell.addPaintListener(this);
		region = new Region();
	}

	public void open() {
		shell.open();
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	public void dispose() {
		shell.dispose();
		region.dispose();
		// setImage must have run before this, because image is disposed without a null check.
		image.dispose();
	}

	public void setImage(ImageData data) {
		if (image != null) {
			image.dispose();
		}
		image = new Image(display, data);
		// a new image replaces the old shape
		region.subtract(region);
		// pixels with the top-left colour are left out of the shell's shape
		int mask = data.getPixel(0, 0), start;
		for (int x = 0; x < data.width; x++) {
			start = 0;
			// Column [mask,A,A,mask,B] of height 5 adds rows 1 to 2 at y=3, and the check below
			// adds row 4.
			for (int y = 0; y < data.height; y++) {
				if (data.getPixel(x, y) == mask) {
					if (start != y) {
						region.add(x, start, 1, y - start);
					}
					start = y + 1;
				}
			}
			if (data.getPixel(x, data.height - 1) != mask) {
				region.add(x, start, 1, data.height - start);
			}
		}
		shell.setSize(data.width, data.height);
		shell.setRegion(region);
	}

	public void handleEvent(Event e) {
		switch (e.type) {
			case SWT.MouseDown:
				// The press offset is kept in shell-local coordinates.
				origin = new Point(e.x, e.y);
				break;
			case SWT.MouseUp:
				origin = null;
				break;
			case SWT.MouseMove:
				if (origin != null) {
					// Subtracting the press offset from the display position keeps the grabbed
					// point under the cursor.
					Point p = display.map(shell, null, e.x, e.y);
					shell.setLocation(p.x - origin.x, p.y - origin.y);
				}
				break;
			case SWT.MouseDoubleClick:
				shell.close();
				break;
		}
	}

	public void paintControl(PaintEvent e) {
		e.gc.drawImage(image, 0, 0);
	}
}
