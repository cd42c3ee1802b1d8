package base.util;

import app.sheet.formula.refs.FormulaText;

/** Writes a block as an address such as $A$1:$C$9 (a single cell as $A$1). */
public class AddressFormatter {
	public static String format(int endCol, int endRow, int startCol, int startRow, int endSheet, int startSheet,
			boolean absolute, AddressStyle style) {
		String d = absolute ? "$" : "";
		String first = d + FormulaText.columnName(startCol) + d + (startRow + 1);
		return startRow == endRow && startCol == endCol ? first : first + ":" + d + FormulaText.columnName(endCol) + d + (endRow + 1);
	}
}
