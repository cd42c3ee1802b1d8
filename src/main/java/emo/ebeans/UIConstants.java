package emo.ebeans;

import java.awt.Color;
import java.awt.Font;

public class UIConstants {
	/** The dialog font; the logical Dialog font falls back to an installed CJK font. */
	public static final Font FONT = new Font("Dialog", Font.PLAIN, 12);
	public static final Color MENU_FONTCOLOR = Color.black;
	/** 1 on Windows, 0 elsewhere. */
	public static final int OS = System.getProperty("os.name", "").startsWith("Windows") ? 1 : 0;
}
