package emo.system;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import app.sheet.view.SheetView;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Drives the program's windows from the test thread. */
public class Gui {
	public interface Call<T> {
		T call() throws Exception;
	}

	/** Starts the program as main does, without the event queue of a previous test class. */
	public static MainControl start() {
		return onEdt(new Call<MainControl>() {
			public MainControl call() {
				MainControl mc = new MainControl();
				mc.getFrame().setVisible(true);
				mc.newDocument();
				return mc;
			}
		});
	}

	public static <T> T onEdt(final Call<T> call) {
		final Object[] out = new Object[2];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						out[0] = call.call();
					} catch (Exception e) {
						out[1] = e;
					}
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (out[1] != null)
			throw new RuntimeException((Exception) out[1]);
		return (T) out[0];
	}

	public static void run(final Runnable r) {
		onEdt(new Call<Object>() {
			public Object call() {
				r.run();
				return null;
			}
		});
	}

	/** Runs r later on the event thread, for a call that opens a modal dialog. */
	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Waits until a window of this class is showing. */
	public static <T extends Window> T waitFor(Class<T> type) {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return (T) w;
			sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	public static void waitClosed(Window w) {
		for (int i = 0; i < 100 && w.isShowing(); i++)
			sleep(100);
		sleep(200);
		run(new Runnable() {
			public void run() {
			}
		});
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** The button of this text inside c, or null. */
	public static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Presses a button from the event thread; a modal dialog it opens does not block the test. */
	public static void press(final AbstractButton b) {
		later(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		sleep(300);
	}

	/** Presses the main window's ribbon, quick access bar or file menu button of this text. */
	public static void ribbon(MainControl mc, String text) {
		AbstractButton b = button(mc.getFrame().getRootPane(), text);
		if (b == null)
			for (Component k : mc.getFrame().getJMenuBar().getMenu(0).getMenuComponents())
				if (text.equals(((AbstractButton) k).getText()))
					b = (AbstractButton) k;
		press(b);
	}

	/** Selects a block of the grid, as a drag over it does. */
	public static void select(final SheetView view, final int r1, final int c1, final int r2, final int c2) {
		run(new Runnable() {
			public void run() {
				view.getTable().changeSelection(r1, c1, false, false);
				view.getTable().changeSelection(r2, c2, false, true);
			}
		});
	}

	/** Every component of this type inside c, in order, added to into. */
	public static <T extends Component> java.util.ArrayList<T> all(Container c, Class<T> type, java.util.ArrayList<T> into) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				into.add((T) k);
			if (k instanceof Container)
				all((Container) k, type, into);
		}
		return into;
	}

	/** The first component of this type inside c, or null. */
	public static <T extends Component> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return (T) k;
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Types text into a cell through the grid's own editor. */
	public static void type(final SheetView view, final int r, final int c, final String text) {
		run(new Runnable() {
			public void run() {
				JTable t = view.getTable();
				t.editCellAt(r, c);
				((JTextField) t.getEditorComponent()).setText(text);
				t.getCellEditor().stopCellEditing();
			}
		});
	}

	/** Performs a ribbon command by its label ("group/item" for a group's item), as its button does. */
	public static void command(MainControl mc, String label) {
		for (base.ui.ribbon.RibbonTabModel tab : mc.getRibbon().getTabs().getTabs())
			for (Object o : tab.getCommands()) {
				final base.ui.ribbon.RibbonTabModel.Command c = (base.ui.ribbon.RibbonTabModel.Command) o;
				if (c.label.equals(label)) {
					later(new Runnable() {
						public void run() {
							if (c.special)
								((emo.system.action.DialogMenuAction) c.action).doSpecial(c.command, 0, null);
							else
								c.action.perform(c.command, 0, null, c.option, c.arg);
						}
					});
					sleep(300);
					return;
				}
			}
		throw new AssertionError("no command " + label);
	}

	/** Answers the file dialog that a command opened. */
	public static void chooseFile(final java.io.File file) {
		Window d = null;
		for (int i = 0; d == null && i < 100; i++, sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, javax.swing.JFileChooser.class) != null)
					d = w;
		final javax.swing.JFileChooser chooser = find(d, javax.swing.JFileChooser.class);
		run(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		waitClosed(d);
	}
}
