/*
 * Builds the 3-D controls from the settings given; the constructor lays the dialog out but does
 * not show it. actionPerformed parses depth and the three rotations before any setter runs, so a
 * bad number changes nothing and keeps the dialog open. Once every field reads, each control is
 * copied into the settings, confirmed is set, and the dialog closes. The caller reads isConfirmed
 * after the dialog ends.
 */
package app.link.dialog.solid;

import app.sheet.model.SolidSettings;

import emo.ebeans.EButton;
import emo.ebeans.ECheckBox;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ETextField;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 三维设置 of a shape: 3-D on or off, depth, direction, lighting, surface, perspective, rotation
 * and colour. OK writes them into the settings given (w30003 for a number that does not read);
 * Cancel leaves them.
 */
public class SolidSettingsDialog extends EDialog implements ActionListener {
	/**
	 * The names and colours are paired by index, and the colour combo's index picks the value in
	 * COLORS.
	 */
	private static final String[] COLOR_NAMES = { "蓝色", "红色", "绿色", "橙色", "灰色" };
	private static final int[] COLORS = { 0x4f81bd, 0xc0504d, 0x9bbb59, 0xf79646, 0x808080 };
	/**
	 * Handed to init and replaced by its return, so later dialogs start from it.
	 */
	private static int dialogState;
	private SolidSettings settings;
	private ECheckBox threeD, perspective, autoColor;
	private ETextField depth, rotationX, rotationY, rotationZ;
	private EComboBox direction, lighting, surface, color;
	/**
	 * Stays false unless an OK click passes every check.
	 */
	private boolean confirmed;

	public SolidSettingsDialog(Frame frame, SolidSettings settings) {
		super(frame, true);
		this.settings = settings;
		setTitle("三维设置");
		threeD = new ECheckBox("三维效果(E)", settings.isThreeD(), 'E', this);
		threeD.added(panel, 0, 0);
		perspective = new ECheckBox("透视(P)", settings.isPerspective(), 'P', this);
		perspective.added(panel, 150, 0);
		depth = field(settings.getDepth(), "深度(D) 磅:", 'D', 0, 28);
		direction = combo(new String[] { "右上", "上", "左上", "左", "正面", "右", "左下", "下", "右下" }, settings.getDirection(), "方向(R):", 'R', 0, 56);
		lighting = combo(new String[] { "暗", "正常", "亮" }, settings.getLighting(), "照明(L):", 'L', 0, 84);
		surface = combo(new String[] { "亚光", "塑料", "金属", "线框" }, settings.getSurface(), "表面(S):", 'S', 0, 112);
		rotationX = field(settings.getRotationX(), "X 旋转(X):", 'X', 0, 140);
		rotationY = field(settings.getRotationY(), "Y 旋转(Y):", 'Y', 0, 168);
		rotationZ = field(settings.getRotationZ(), "Z 旋转(Z):", 'Z', 0, 196);
		autoColor = new ECheckBox("自动颜色(A)", settings.isAutoColor(), 'A', this);
		autoColor.added(panel, 0, 226);
		// A colour not found in COLORS selects index 0, so OK then writes the first colour in its
		// place.
		int c = 0;
		for (int i = 0; i < COLORS.length; i++)
			if (COLORS[i] == settings.getColor())
				c = i;
		color = combo(COLOR_NAMES, c, "颜色(C):", 'C', 0, 252);
		ok = new EButton("确定", panel, 96, 290, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 178, 290, this);
		dialogState = init(dialogState, 252, 312);
	}

	public void actionPerformed(ActionEvent e) {
		// All four numbers are read before anything is written, so any failure leaves the settings
		// as they were.
		int d;
		float x, y, z;
		try {
			d = Integer.parseInt(depth.getText().trim());
			x = Float.parseFloat(rotationX.getText().trim());
			y = Float.parseFloat(rotationY.getText().trim());
			z = Float.parseFloat(rotationZ.getText().trim());
			// A negative depth is handled like an unreadable one; rotations may take any float.
			if (d < 0)
				throw new NumberFormatException();
		} catch (NumberFormatException ex) {
			MessageBox.showFor(this, "w30003");
			return;
		}
		settings.setThreeD(threeD.isSelected());
		settings.setPerspective(perspective.isSelected());
		settings.setDepth(d);
		// Combo indexes are stored as the codes, matching how the constructor selects them from
		// the getters' values.
		settings.setDirection(direction.getSelectedIndex());
		settings.setLighting(lighting.getSelectedIndex());
		settings.setSurface(surface.getSelectedIndex());
		settings.setRotationX(x);
		settings.setRotationY(y);
		settings.setRotationZ(z);
		settings.setAutoColor(autoColor.isSelected());
		settings.setColor(COLORS[color.getSelectedIndex()]);
		// Set before close, so the caller sees it once the dialog ends.
		confirmed = true;
		close();
	}

	public boolean isConfirmed() {
		return confirmed;
	}
}
