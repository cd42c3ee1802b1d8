package b.sheet.core;

import b.frame.base.SheetFrame;
import b.model.control.api.FootnoteOwner;
import b.props.SheetProperties;

import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.ECheckBox;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ERadioButton;
import emo.ebeans.ETextField;
import emo.ebeans.ETitle;
import emo.system.MessageBox;
import emo.system.action.DialogMenuAction;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * The page setup of the active sheet: its page properties and the dialog that edits them
 * (orientation, paper size, margins in cm, mirror margins, scaling).
 */
public class ChartDataEditor {
	/** Paper sizes {width, height} in cm. */
	private static final double[][] SIZES = { { 21.0, 29.7 }, { 29.7, 42.0 }, { 14.8, 21.0 },
			{ 17.6, 25.0 }, { 21.59, 27.94 }, { 21.59, 35.56 } };
	public static final String[] SIZE_NAMES = { "A4", "A3", "A5", "B5", "Letter", "Legal" };
	public static final String[] SCALINGS = { "无缩放", "将工作表调整为一页", "将所有列调整为一页",
			"将所有行调整为一页" };
	private SheetFrame frame;
	private FootnoteOwner owner;
	private SheetProperties props;

	public ChartDataEditor(SheetFrame frame, FootnoteOwner owner) {
		this.frame = frame;
		this.owner = owner;
	}

	/** Loads the active sheet's page properties. */
	public void load() {
		props = frame.getWorkbook().getActiveSheet().getPrintSettings().getProperties().copy();
	}

	/** Loads every group of properties; the sheet keeps them in one set. */
	public void loadAll() {
		load();
	}

	public SheetProperties getProperties() {
		return props;
	}

	/**
	 * Sets the properties of a group (1 the paper, 11 the scaling) again from the active sheet,
	 * before they are changed.
	 */
	public void fill(SheetProperties target, int index, int group) {
		SheetProperties current = frame.getWorkbook().getActiveSheet().getPrintSettings().getProperties();
		if (group == 1) {
			target.setInt(257, current.getInt(257));
			target.setDouble(512, current.getDouble(512));
			target.setDouble(513, current.getDouble(513));
		} else {
			target.setInt(271, current.getInt(271));
			target.setInt(274, current.getInt(274));
		}
	}

	public double[][] getSizes() {
		return SIZES;
	}

	/** A valid paper size: the size itself, or A4 for an unknown one. */
	public int resolveSize(int size) {
		return size >= 0 && size < SIZES.length ? size : 0;
	}

	/** Opens the page setup dialog; OK hands the properties to the owner as group 42. */
	public void open(Window owner) {
		load();
		if (new PageDialog((Frame) owner, false).confirmed && this.owner != null) {
			Vector v = new Vector();
			v.add(props);
			this.owner.handleResult(v, 42, 0);
			if (this.owner instanceof DialogMenuAction)
				((DialogMenuAction) this.owner).finishDialog();
		}
	}

	/** Opens the dialog on the loaded properties, starting at the margins or at the paper. */
	public void openDialog(Window owner, boolean margins, boolean paper) {
		new PageDialog((Frame) owner, margins);
	}

	private class PageDialog extends EDialog implements ActionListener {
		private ERadioButton portrait, landscape;
		private EComboBox size, scaling;
		private ETextField[] margins = new ETextField[4];
		private ECheckBox mirror;
		boolean confirmed;

		PageDialog(Frame parent, boolean marginsFirst) {
			super(parent, true);
			setTitle("页面设置");
			int y = 0;
			new ETitle("方向", 300).added(panel, 0, y);
			portrait = new ERadioButton(" 纵向(T)", props.getInt(285) == 0, 'T');
			portrait.added(panel, 12, y += 20);
			landscape = new ERadioButton(" 横向(L)", props.getInt(285) == 1, 'L');
			landscape.added(panel, 120, y);
			new EButtonGroup(new ERadioButton[] { portrait, landscape }, this, null);
			new ELabel("纸张大小(Z):", 'Z').added(panel, 0, y += 32);
			size = new EComboBox(SIZE_NAMES, 150);
			size.setSelectedIndex(resolveSize(props.getInt(257)));
			size.added(panel, 110, y);
			new ETitle("页边距(厘米)", 300).added(panel, 0, y += 32);
			String[] names = { "上(P):", "下(B):", "左(F):", "右(R):" };
			char[] keys = { 'P', 'B', 'F', 'R' };
			for (int i = 0; i < 4; i++) {
				margins[i] = new ETextField(String.valueOf(props.getDouble(514 + i)), 70);
				margins[i].added(panel, i % 2 * 150, y + 22 + i / 2 * 28, new ELabel(names[i], keys[i]), 50, this);
			}
			mirror = new ECheckBox(" 对称页边距(M)", props.getInt(269) == 1, 'M', this);
			mirror.added(panel, 0, y += 80);
			new ELabel("缩放(S):", 'S').added(panel, 0, y += 30);
			scaling = new EComboBox(SCALINGS, 190);
			scaling.setSelectedIndex(props.getInt(271) == 2 ? 1 + (props.getInt(274) + 1) % 3 : 0);
			scaling.added(panel, 110, y);
			ok = new EButton("确定", panel, 145, y += 36, this);
			ok.addActionListener(this);
			cancel = new EButton("取消", panel, 226, y, this);
			init(0, 300, y + 22);
			if (marginsFirst)
				margins[0].requestFocusInWindow();
			show();
		}

		public void actionPerformed(ActionEvent e) {
			double[] m = new double[4];
			try {
				for (int i = 0; i < 4; i++) {
					m[i] = Double.parseDouble(margins[i].getText().trim());
					if (m[i] < 0)
						throw new NumberFormatException();
				}
			} catch (NumberFormatException ex) {
				MessageBox.show("w30003");
				return;
			}
			int orientation = landscape.isSelected() ? 1 : 0, paper = size.getSelectedIndex();
			double[] s = SIZES[paper];
			props.setChanged(2, true);
			props.setInt(285, orientation);
			props.setInt(257, paper);
			props.setDouble(512, orientation == 0 ? s[1] : s[0]);
			props.setDouble(513, orientation == 0 ? s[0] : s[1]);
			for (int i = 0; i < 4; i++)
				props.setDouble(514 + i, m[i]);
			props.setChanged(3, true);
			props.setInt(269, mirror.isSelected() ? 1 : 0);
			int scale = scaling.getSelectedIndex();
			props.setChanged(4, true);
			props.setInt(271, scale == 0 ? 0 : 2);
			props.setInt(274, scale == 0 ? 0 : (scale + 1) % 3);
			confirmed = true;
			close();
		}
	}
}
