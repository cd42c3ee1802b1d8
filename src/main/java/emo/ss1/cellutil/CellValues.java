/*
 * Static helpers for cell values: the display text of a sheet's selection, copies of single
 * values, the stored result of a formula, and a check that a font can show a value. Each works
 * alone, with no shared state.
 */
package emo.ss1.cellutil;

import app.util.DocumentRenamer;
import emo.doors.Copyable;
import app.doc.text.TextDocument;
import app.env.Defaults;
import app.formula.value.text.FormulaText;
import app.sheet.content.text.TextContent;
import app.core.sheet.Sheet;
import office.doc.model.ValueWrapper;

import core.sheet.model.CellFormula;

import emo.commonkit.font.FontFileParseKit;
import emo.doors.value.FixedValue;

public class CellValues {
	
	/**
	 * 返回电子表格的文本
	 * @param sheet 电子表格
	 * @return 电子表格的文本
	 */
	public static String getCellText(Sheet sheet) {
		// The values of all selection ranges are gathered first and then turned into display text.
		Object v = DocumentRenamer.getRangeValues(sheet, sheet.getSelectionRanges());
		return DocumentRenamer.toDisplayText(v);
	}
	
	/**
	 * 复制单元格值
	 * @param o 单元格值
	 * @return 复制后的单元格值
	 */
	public static Object copyCellValue(Object o) {
		// A wrapper is unwrapped once, before the type checks.
		if (o instanceof ValueWrapper) {
			o = ((ValueWrapper) o).getValue();
		}
		
		// Numbers, booleans, strings and FixedValue are returned as the same object. TextContent
		// is tested before Copyable, so it always becomes plain text.
		if (o instanceof Number || o instanceof Boolean || o instanceof String || o instanceof FixedValue) {
			return o;
		} else if (o instanceof TextContent) {
			return DocumentRenamer.toText((TextContent) o);
		} else if (o instanceof Copyable) {
			return ((Copyable) o).clone();
		} else if (o instanceof FormulaText) {
			return o.toString();
		}
		// Null and any other type give null.
		return null;
	}
	
	/**
	 * 公式结果转为单元格的值：空结果为 0
	 * @param cell 公式单元格
	 * @param value 计算结果
	 * @return 单元格的值
	 */
	public static Object toResult(CellFormula cell, Object value) {
		// A null result is stored as Defaults.EMPTY_VALUE; any other value passes through.
		return value == null ? Defaults.EMPTY_VALUE : value;
	}

	/**
	 * 判断是否能显示此值
	 * @param name 字体名
	 * @param style 字体风格
	 * @param o 单元格值
	 * @return 是否能显示此值
	 */
	public static boolean canDisplayValue(String name, int style, Object o) {
		// Only the first character is tested, and empty text counts as displayable.
		if (o instanceof String) {
			if (((String) o).length() == 0)
				return true;
			return FontFileParseKit.canDisplay(name, style, ((String) o).charAt(0));
		} else if (o instanceof TextDocument) {
			String s = DocumentRenamer.toText((TextDocument) o);
			if (s == null || s.length() == 0)
				return true;
			return FontFileParseKit.canDisplay(name, style, s.charAt(0));
		}
		// Values other than text are always treated as displayable.
		return true;
	}
}
