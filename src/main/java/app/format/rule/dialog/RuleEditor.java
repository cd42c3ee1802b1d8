package app.format.rule.dialog;

import app.core.sheet.Sheet;
import app.sheet.cells.rule.RuleData;
import app.sheet.cells.rule.RuleSettings;
import app.sheet.formula.core.FormulaParser;

import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ETextField;
import emo.ebeans.UIConstants;
import emo.system.MessageBox;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * The part of the conditional-format dialog that edits one style of rule. setup lays the widgets
 * out from the rule (or defaults); getSettings reads them back.
 */
public abstract class RuleEditor extends JPanel {
	protected EDialog dialog;
	protected Sheet sheet;
	protected int style;
	protected RuleSettings settings = new RuleSettings();
	/** Whether the settings are new, not the rule's. */
	protected boolean fresh = true;
	/** The label that takes the editor's mnemonic. */
	protected ELabel first;

	protected RuleEditor(EDialog dialog, Sheet sheet, int style) {
		super(null);
		this.dialog = dialog;
		this.sheet = sheet;
		this.style = style;
	}

	public void setup(RuleData rule, int style, Sheet sheet, int r1, int c1, int r2, int c2) {
		this.style = style;
		if (rule != null && (rule.getStyleType() == style || style <= 1 && rule.getStyleType() <= 1)) {
			settings = rule.getSettings().copy();
			fresh = false;
		}
		settings.style = style;
		build();
	}

	/** Lays the widgets out from the settings and sets the preferred size. */
	protected abstract void build();

	/** Reads the widgets into the settings. */
	protected abstract void read();

	public void added(Container panel, int x, int y) {
		Dimension d = getPreferredSize();
		setBounds(x, y, d.width, d.height);
		panel.add(this);
	}

	public void setMnemonic(char c) {
		if (first != null)
			first.setDisplayedMnemonic(c);
	}

	/** Turns a colour scale into a two- (0) or three-colour (1) one. */
	public void switchColorScale(int style) {
	}

	/** Whether the values read; a message tells which does not. */
	public boolean isInputValid() {
		read();
		return true;
	}

	public Object getSettings() {
		read();
		return settings;
	}

	public void dispose() {
		removeAll();
	}

	/** Whether a value is a number or, when formulas are allowed, a formula after =. */
	protected boolean check(String text, boolean formula) {
		text = text.trim();
		boolean ok;
		if (formula && text.startsWith("="))
			ok = FormulaParser.parseFormula(text, sheet, 0, 0) != null;
		else
			try {
				Double.parseDouble(text);
				ok = true;
			} catch (NumberFormatException e) {
				ok = false;
			}
		if (!ok)
			MessageBox.show("w30008");
		return ok;
	}

	protected ETextField field(String text, int x, int y, int w) {
		ETextField f = new ETextField(text == null ? "" : text, w);
		f.added(this, x, y, null, 0, dialog);
		return f;
	}

	/** A button showing a colour; a click chooses another. */
	protected JButton colorButton(Color color, int x, int y) {
		final JButton b = new JButton("颜色");
		b.setFont(UIConstants.FONT);
		b.setBackground(color);
		b.setBounds(x, y, 80, 22);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(b, "颜色", b.getBackground());
				if (c != null)
					b.setBackground(c);
			}
		});
		add(b);
		return b;
	}
}
