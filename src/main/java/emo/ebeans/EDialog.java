package emo.ebeans;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Base of the program's dialogs. Subclasses place their widgets at absolute coordinates in
 * panel, assign ok and cancel, then call init. Cancel, Escape and the close box close the dialog;
 * Enter presses ok. close() hides and disposes at once and runs extraAction() once, after the
 * current event handler has returned, so a handler may still read its widgets after close().
 */
public class EDialog extends JDialog {
	private static final int MARGIN = 10;
	/** Screen position kept by saveLocation for the next dialog that opens. */
	private static Point savedLocation;

	protected EButton ok, cancel;
	protected JPanel panel;
	private boolean closed, wired;

	public EDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setup();
	}

	public EDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		setup();
	}

	private void setup() {
		panel = new JPanel(null);
		JPanel content = new JPanel(null);
		content.add(panel);
		setContentPane(content);
		setResizable(false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Lays the dialog out for a panel of w x h and returns the state to keep for the next
	 * opening. State -2 re-lays out a dialog already shown, in place.
	 */
	public int init(int state, int w, int h) {
		panel.setBounds(MARGIN, MARGIN, w, h);
		getContentPane().setPreferredSize(new Dimension(w + 2 * MARGIN, h + 2 * MARGIN));
		pack();
		if (state != -2) {
			if (savedLocation != null) {
				setLocation(savedLocation);
				savedLocation = null;
			} else
				setLocationRelativeTo(getOwner());
		}
		wire();
		return state;
	}

	public void init(int state, int w, int h, boolean relayout) {
		init(relayout ? -2 : state, w, h);
	}

	private void wire() {
		if (ok != null)
			getRootPane().setDefaultButton(ok);
		if (wired)
			return;
		wired = true;
		if (cancel != null)
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close();
				}
			});
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
		getRootPane().getActionMap().put("close", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	public void show() {
		closed = false;
		super.show();
	}

	/** Hides and disposes the dialog; a second call does nothing. */
	public void close() {
		if (closed)
			return;
		closed = true;
		setVisible(false);
		dispose();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				extraAction();
			}
		});
	}

	/** Runs once after close(), when the handler that closed the dialog has returned. */
	/** A text field of 120 pixels at x, y, after its label of 90. */
	protected ETextField field(Object value, String label, char mnemonic, int x, int y) {
		ETextField f = new ETextField(String.valueOf(value), 120);
		f.added(panel, x, y, new ELabel(label, mnemonic), 90, this);
		return f;
	}

	/** A combo box of 120 pixels at x + 90, y, after its label, with an item chosen (kept in range). */
	protected EComboBox combo(String[] items, int selected, String label, char mnemonic, int x, int y) {
		EComboBox box = new EComboBox(items, 120);
		box.setSelectedIndex(Math.max(0, Math.min(selected, items.length - 1)));
		new ELabel(label, mnemonic).added(panel, x, y + 3);
		box.added(panel, x + 90, y);
		return box;
	}

	protected void extraAction() {
	}

	/** Remembers the dialog's screen position for the next dialog, such as the next wizard step. */
	public void saveLocation() {
		savedLocation = getLocation();
	}

	/** Alt + a mnemonic presses the button or focuses the labelled field that has it. */
	protected boolean checkKey(KeyEvent e) {
		if (e.getID() != KeyEvent.KEY_PRESSED || !e.isAltDown())
			return false;
		Component c = findMnemonic(panel, e.getKeyCode());
		if (c instanceof AbstractButton && c.isEnabled()) {
			((AbstractButton) c).doClick();
			return true;
		}
		if (c != null) {
			c.requestFocus();
			return true;
		}
		return false;
	}

	private static Component findMnemonic(Container p, int key) {
		for (Component c : p.getComponents()) {
			if (!c.isVisible())
				continue;
			if (c instanceof AbstractButton && ((AbstractButton) c).getMnemonic() == key)
				return c;
			if (c instanceof JLabel && ((JLabel) c).getDisplayedMnemonic() == key
					&& ((JLabel) c).getLabelFor() != null)
				return ((JLabel) c).getLabelFor();
			if (c instanceof Container) {
				Component f = findMnemonic((Container) c, key);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	public void processKeyEvent(KeyEvent e) {
		if (!e.isConsumed() && checkKey(e))
			e.consume();
		super.processKeyEvent(e);
	}

	/** Hands the key events of a component to its dialog. */
	static void register(final Component c, final EDialog dialog) {
		if (dialog == null)
			return;
		c.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				dialog.processKeyEvent(e);
			}
		});
	}

	/** The dialog that holds a component, or null. */
	static EDialog of(Component c) {
		Window w = SwingUtilities.getWindowAncestor(c);
		return w instanceof EDialog ? (EDialog) w : null;
	}
}
