/*
 * Shows a modal dialog that reads every setting from an ObjectFormat into combo boxes, text fields
 * and a check box, and writes them all back only when OK succeeds. Colors are shown as indexes
 * into the parallel COLOR_NAMES and COLORS tables. The other combo boxes use the format's integers
 * directly as selected indexes. The four numeric fields are checked before anything is written, so
 * a rejected entry leaves the format untouched and the dialog open. Callers read isConfirmed
 * afterwards to tell OK from any other close.
 */
package app.dialog.object;

import core.sheet.model.ObjectFormat;

import emo.ebeans.EButton;
import emo.ebeans.ECheckBox;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ETextField;
import emo.system.MessageBox;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 设置对象格式: the fill, line, arrow, rotation, shadow, text alignment and margin of an object
 * held in a cell. OK writes them into the format given (w30003 for a number that does not read).
 */
public class ObjectFormatDialog extends EDialog implements ActionListener {
	private static final String[] COLOR_NAMES = { "白色", "黑色", "红色", "黄色", "浅绿", "浅蓝", "灰色" };
	private static final Color[] COLORS = { Color.white, Color.black, Color.red, Color.yellow, new Color(204, 255, 204),
			new Color(204, 236, 255), Color.lightGray };
	/**
	 * Passed to init and replaced by its result, so this value is shared by every instance of the
	 * dialog and carries over from one opening to the next.
	 */
	private static int dialogState;
	private ObjectFormat format;
	private EComboBox fill, pattern, line, style, arrow, alignment;
	private ETextField transparency, width, rotation, margin;
	private ECheckBox shadow;
	private boolean confirmed;

	public ObjectFormatDialog(Frame frame, ObjectFormat format) {
		super(frame, true);
		this.format = format;
		setTitle("设置对象格式");
		fill = combo(COLOR_NAMES, color(format.getFillColor()), "填充颜色(F):", 'F', 0, 0);
		pattern = combo(new String[] { "纯色", "无填充" }, format.getFillPattern(), "填充(P):", 'P', 0, 28);
		transparency = field(format.getTransparency(), "透明度(T) %:", 'T', 0, 56);
		line = combo(COLOR_NAMES, color(format.getLineColor()), "线条颜色(C):", 'C', 220, 0);
		style = combo(new String[] { "实线", "虚线", "点线", "无线条" }, format.getLineStyle(), "线型(S):", 'S', 220, 28);
		width = field(format.getLineWidth(), "粗细(W) 磅:", 'W', 220, 56);
		arrow = combo(new String[] { "无", "末端", "两端" }, format.getArrowStyle(), "箭头(A):", 'A', 0, 84);
		rotation = field(format.getRotation(), "旋转(R) 度:", 'R', 220, 84);
		alignment = combo(new String[] { "左对齐", "居中", "右对齐" }, format.getTextAlignment(), "文本对齐(L):", 'L', 0, 112);
		margin = field(format.getMargin(), "边距(M) 磅:", 'M', 220, 112);
		shadow = new ECheckBox("阴影(H)", format.getShadow(), 'H', this);
		shadow.added(panel, 0, 142);
		ok = new EButton("确定", panel, 286, 170, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 366, 170, this);
		dialogState = init(dialogState, 440, 192);
	}

	/**
	 * Looks for a color equal to one in the table. A color that is not in the table selects index
	 * 0, so OK would then replace it with white.
	 */
	private static int color(Color c) {
		for (int i = 0; i < COLORS.length; i++)
			if (COLORS[i].equals(c))
				return i;
		return 0;
	}

	/**
	 * All four numbers are parsed first, and any that fails stops the method before a setter runs.
	 * Rotation may be any integer, including a negative one.
	 */
	public void actionPerformed(ActionEvent e) {
		int t, r, m;
		float w;
		try {
			t = Integer.parseInt(transparency.getText().trim());
			w = Float.parseFloat(width.getText().trim());
			r = Integer.parseInt(rotation.getText().trim());
			m = Integer.parseInt(margin.getText().trim());
		} catch (NumberFormatException ex) {
			MessageBox.showFor(this, "w30003");
			return;
		}
		// Transparency must lie from 0 to 100 inclusive, and width and margin must not be
		// negative. For example, 101 or a width of -0.5 shows w30003 and keeps the dialog open.
		if (t < 0 || t > 100 || w < 0 || m < 0) {
			MessageBox.showFor(this, "w30003");
			return;
		}
		format.setFillColor(COLORS[fill.getSelectedIndex()]);
		format.setFillPattern(pattern.getSelectedIndex());
		format.setTransparency(t);
		format.setLineColor(COLORS[line.getSelectedIndex()]);
		format.setLineStyle(style.getSelectedIndex());
		format.setLineWidth(w);
		format.setArrowStyle(arrow.getSelectedIndex());
		format.setRotation(r);
		format.setShadow(shadow.isSelected());
		format.setTextAlignment(alignment.getSelectedIndex());
		format.setMargin(m);
		confirmed = true;
		close();
	}

	/** Whether OK closed the dialog. */
	public boolean isConfirmed() {
		return confirmed;
	}
}
