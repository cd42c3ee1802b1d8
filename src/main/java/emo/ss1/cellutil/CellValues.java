package emo.ss1.cellutil;

import app.common.DocumentRenamer;
import app.common.value.CloneableValue;
import app.doc.text.TextDocument;
import app.formula.value.text.FormulaText;
import app.sheet.content.text.TextContent;
import app.sheet.model.Sheet;
import app.sheet.model.ValueHolder;

import emo.commonkit.font.FontFileParseKit;
import emo.doors.value.FixedValue;

public class CellValues {
	
	/**
	 * 返回电子表格的文本
	 * @param sheet 电子表格
	 * @return 电子表格的文本
	 */
	public static String getCellText(Sheet sheet) {
		Object v = DocumentRenamer.getRangeValues(sheet, sheet.getSelectionRanges());
		return DocumentRenamer.toDisplayText(v);
	}
	
	/**
	 * 复制单元格值
	 * @param o 单元格值
	 * @return 复制后的单元格值
	 */
	public static Object copyCellValue(Object o) {
		// Holders are unwrapped first so that their inner value is copied.
		if (o instanceof ValueHolder) {
			o = ((ValueHolder) o).getValue();
		}
		
		// These values are returned as they are, text content becomes plain text, formula text
		// becomes its string, and anything else, including null, becomes null.
		if (o instanceof Number || o instanceof Boolean || o instanceof String || o instanceof FixedValue) {
			return o;
		} else if (o instanceof TextContent) {
			return DocumentRenamer.toText((TextContent) o);
		} else if (o instanceof CloneableValue) {
			return ((CloneableValue) o).clone();
		} else if (o instanceof FormulaText) {
			return o.toString();
		}
		return null;
	}
	
	/**
	 * 判断是否能显示此值
	 * @param name 字体名
	 * @param style 字体风格
	 * @param o 单元格值
	 * @return 是否能显示此值
	 */
	public static boolean canDisplayValue(String name, int style, Object o) {
		if (o instanceof String) {
			if (((String) o).length() == 0)
				return true;
			// Only the first character is checked. Empty text and non-text values always count as
			// displayable.
			return FontFileParseKit.canDisplay(name, style, ((String) o).charAt(0));
		} else if (o instanceof TextDocument) {
			String s = DocumentRenamer.toText((TextDocument) o);
			if (s == null || s.length() == 0)
				return true;
			return FontFileParseKit.canDisplay(name, style, s.charAt(0));
		}
		return true;
	}
}
