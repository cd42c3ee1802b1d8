/*
 * A recursive-descent parser: run strips a leading "=", then comparison calls binary for the &, +
 * -, * / and ^ levels in turn, down to unary and primary. primary dispatches on the next character
 * to text, array, errorCode, number or reference, else reads a word as a function, boolean or
 * name. The cursor, text and anchor cell live in instance fields, so parseFormula builds a fresh
 * parser per call. Any RuntimeException while descending, or text left over, yields null.
 */
package app.sheet.formula.core;

import app.core.sheet.Sheet;
import app.env.locale.Separators;
import app.model.sheet.Workbook2;

import core.sheet.model.CellFormula;

import emo.doors.errors.ErrorTexts;

import java.util.ArrayList;

/**
 * Parses formula text ("=" first or not) at a cell into a CellFormula: numbers, texts in quotes,
 * TRUE and FALSE, error literals, A1 references and areas with an optional sheet prefix, array
 * constants, the operators + - * / ^ & = <> < > <= >= and %, parentheses and the add-in functions
 * TAX (id 1000) and IDINFO (id 1001). Returns null for text that is not a formula.
 */
public class FormulaParser {
	public static final FormulaParser INSTANCE = new FormulaParser();
	/**
	 * The op decides the Node's value: Double, String, Boolean or Short error code for literals,
	 * int[] for REF, Object[][] for ARRAY, operator text for BINARY, Short id for FUNCTION, the
	 * name for NAME.
	 */
	public static final int NUMBER = 0, TEXT = 1, BOOLEAN = 2, ERROR = 3, REF = 4, ARRAY = 5,
			NEGATE = 6, PERCENT = 7, BINARY = 8, FUNCTION = 9, PAREN = 10, NAME = 11;
	/** The function names by id - 1000. */
	public static final String[] FUNCTIONS = { "TAX", "IDINFO" };
	/** Reference flags: absolute first row, first column, last row, last column; one cell. */
	public static final int ABS_ROW1 = 1, ABS_COL1 = 2, ABS_ROW2 = 4, ABS_COL2 = 8, CELL = 16;
	/**
	 * Two-character operators precede their one-character prefixes, so <> is never read as <;
	 * index ranges match binary's levels: 0-5 comparisons, 6 &, 7-8 + -, 9-10 * /, 11 ^.
	 */
	private static final String[] OPERATORS = { "<>", "<=", ">=", "=", "<", ">", "&", "+", "-",
			"*", "/", "^" };

	/**
	 * A node of a parsed formula. A reference's value is int[] {sheet id or -1, row1, column1,
	 * row2, column2, flags}, where a relative row or column is the offset from the formula's cell.
	 */
	public static final class Node implements java.io.Serializable {
		public final int op;
		public final Object value;
		/**
		 * Operands in order: two for BINARY, one for NEGATE, PERCENT and PAREN, the arguments for
		 * FUNCTION, none for leaves.
		 */
		public final Node[] kids;

		public Node(int op, Object value, Node... kids) {
			this.op = op;
			this.value = value;
			this.kids = kids;
		}
	}

	private String s;
	private int pos, row, column;
	private Sheet sheet;

	public static CellFormula parseFormula(String text, Sheet sheet, int row, int column) {
		return new FormulaParser().run(text, sheet, row, column);
	}

	public static Object parse(String text, Sheet sheet, int row, int column) {
		return parseFormula(text, sheet, row, column);
	}

	private CellFormula run(String text, Sheet sheet, int row, int column) {
		// text must not be null: this line is outside the try, so a null throws instead of
		// returning null.
		this.s = text.startsWith("=") ? text.substring(1) : text;
		this.sheet = sheet;
		this.row = row;
		this.column = column;
		try {
			Node n = comparison();
			// Trailing spaces are skipped first; any other leftover, as in "1+2 x", leaves pos
			// short of the end and gives null.
			skip();
			// A bare reference is a ReferenceExpression.
			return pos != s.length() ? null : n.op == REF ? new base.model.sheet.ReferenceExpression(n) : new CellFormula(n);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void skip() {
		while (pos < s.length() && s.charAt(pos) == ' ')
			pos++;
	}

	private boolean eat(String t) {
		skip();
		if (s.regionMatches(true, pos, t, 0, t.length())) {
			pos += t.length();
			return true;
		}
		return false;
	}

	private String operator(int from, int to) {
		skip();
		for (int i = from; i < to; i++)
			if (s.startsWith(OPERATORS[i], pos)) {
				pos += OPERATORS[i].length();
				return OPERATORS[i];
			}
		return null;
	}

	private Node comparison() {
		Node n = binary(6);
		for (String op; (op = operator(0, 6)) != null;)
			n = new Node(BINARY, op, n, binary(6));
		return n;
	}

	/** Levels: 6 &, 7 + -, 9 * /, 11 ^. */
	private Node binary(int level) {
		if (level > 11)
			return unary();
		// Each level recurses into the next tighter one and loops over its own operators, so 2+3*4
		// groups as 2+(3*4) and 2^3^2 as (2^3)^2; unary minus sits below ^, so -2^2 is (-2)^2.
		int next = level == 6 ? 7 : level == 7 ? 9 : level == 9 ? 11 : 12;
		Node n = binary(next);
		for (String op; (op = operator(level, next)) != null;)
			n = new Node(BINARY, op, n, binary(next));
		return n;
	}

	private Node unary() {
		if (eat("-"))
			return new Node(NEGATE, null, unary());
		if (eat("+"))
			return unary();
		Node n = primary();
		// Percent is postfix, repeatable and tighter than a leading minus: -5% is
		// NEGATE(PERCENT(5)).
		while (eat("%"))
			n = new Node(PERCENT, null, n);
		return n;
	}

	private Node primary() {
		skip();
		if (pos >= s.length())
			throw new IllegalArgumentException("formula ends early");
		char ch = s.charAt(pos);
		if (ch == '(') {
			pos++;
			Node n = comparison();
			expect(")");
			return new Node(PAREN, null, n);
		}
		if (ch == '"')
			return new Node(TEXT, text());
		if (ch == '{')
			return array();
		if (ch == '#')
			return new Node(ERROR, Short.valueOf((short) errorCode()));
		if (Character.isDigit(ch) || ch == '.')
			return new Node(NUMBER, Double.valueOf(number()));
		int start = pos;
		// A reference is tried before a word and rewinds on failure, so SUM or A0 fall through to
		// word.
		Node ref = reference();
		if (ref != null)
			return ref;
		pos = start;
		String name = word();
		// Arguments split on a literal comma, not the locale separator array uses; a name missing
		// from FUNCTIONS gets id -1, and FOO() has no arguments.
		if (eat("(")) {
			ArrayList args = new ArrayList();
			if (!eat(")")) {
				do
					args.add(comparison());
				while (eat(","));
				expect(")");
			}
			int id = -1;
			for (int i = 0; i < FUNCTIONS.length; i++)
				if (FUNCTIONS[i].equalsIgnoreCase(name))
					id = 1000 + i;
			return new Node(FUNCTION, Short.valueOf((short) id),
					(Node[]) args.toArray(new Node[args.size()]));
		}
		if (name.equalsIgnoreCase("TRUE") || name.equalsIgnoreCase("FALSE"))
			return new Node(BOOLEAN, Boolean.valueOf(name.equalsIgnoreCase("TRUE")));
		// A defined name; what it stands for is looked up when the formula is computed.
		return new Node(NAME, name);
	}

	private void expect(String t) {
		if (!eat(t))
			throw new IllegalArgumentException(t + " expected");
	}

	private String word() {
		int start = pos;
		while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_'
				|| s.charAt(pos) == '.'))
			pos++;
		if (pos == start)
			throw new IllegalArgumentException("name expected");
		return s.substring(start, pos);
	}

	private String text() {
		StringBuilder b = new StringBuilder();
		// Starts past the opening quote; a doubled quote stands for one, so "a""b" yields a"b.
		for (pos++;; pos++) {
			if (pos >= s.length())
				throw new IllegalArgumentException("text not closed");
			if (s.charAt(pos) == '"') {
				if (pos + 1 < s.length() && s.charAt(pos + 1) == '"')
					pos++;
				else
					break;
			}
			b.append(s.charAt(pos));
		}
		pos++;
		return b.toString();
	}

	private double number() {
		int start = pos;
		while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.'))
			pos++;
		// A malformed number such as 1.2.3, or 1E at the end, throws here or in parseDouble, so
		// the formula becomes null.
		if (pos < s.length() && (s.charAt(pos) == 'E' || s.charAt(pos) == 'e')) {
			pos++;
			if (s.charAt(pos) == '+' || s.charAt(pos) == '-')
				pos++;
			while (pos < s.length() && Character.isDigit(s.charAt(pos)))
				pos++;
		}
		return Double.parseDouble(s.substring(start, pos));
	}

	private int errorCode() {
		for (int code = 0; code <= 12; code++) {
			String t = ErrorTexts.get(code);
			// Codes 0 to 12 are tried in order, skipping #ERROR!; the first text matching at pos,
			// case-insensitive, gives the code.
			if (!t.equals("#ERROR!") && eat(t))
				return code;
		}
		throw new IllegalArgumentException("unknown error");
	}

	/** An array constant: numbers, texts, booleans; columns split by , and rows by ;. */
	private Node array() {
		pos++;
		ArrayList rows = new ArrayList(), current = new ArrayList();
		rows.add(current);
		while (true) {
			// A minus may precede each element; elements go through primary, so a reference or
			// nested array is parsed and then rejected.
			boolean negative = eat("-");
			Node n = primary();
			if (n.op == NUMBER)
				current.add(negative ? Double.valueOf(-((Double) n.value).doubleValue()) : n.value);
			else if (n.op == TEXT || n.op == BOOLEAN)
				current.add(n.value);
			else
				throw new IllegalArgumentException("constant expected");
			if (eat(String.valueOf(Separators.columnSeparator())))
				continue;
			if (eat(String.valueOf(Separators.rowSeparator()))) {
				rows.add(current = new ArrayList());
				continue;
			}
			expect("}");
			break;
		}
		Object[][] data = new Object[rows.size()][];
		for (int i = 0; i < data.length; i++) {
			data[i] = ((ArrayList) rows.get(i)).toArray();
			// Every row must match the first one's length: {1,2;3} gives null.
			if (data[i].length != data[0].length)
				throw new IllegalArgumentException("rows of different length");
		}
		return new Node(ARRAY, data);
	}

	/** A reference such as A1, $B$2:C9 or 'My sheet'!A1; null when the text is not one. */
	private Node reference() {
		int sheetId = -1;
		int start = pos;
		String name = null;
		if (s.charAt(pos) == '\'') {
			int end = s.indexOf("'!", pos + 1);
			if (end < 0)
				return null;
			name = s.substring(pos + 1, end);
			pos = end + 2;
		} else {
			int bang = pos;
			// An unquoted prefix runs to the first operator, space or quote; only when that stop
			// is ! does it become the sheet name.
			while (bang < s.length() && s.charAt(bang) != '!' && "()+-*/^&=<>,;:\" ".indexOf(s.charAt(bang)) < 0)
				bang++;
			if (bang < s.length() && s.charAt(bang) == '!') {
				name = s.substring(pos, bang);
				pos = bang + 1;
			}
		}
		if (name != null) {
			Workbook2 book = sheet.getBook();
			for (int i = 0; i < book.getSheetCount(); i++)
				if (book.getSheetAt(i).getName().equalsIgnoreCase(name))
					sheetId = book.getSheetAt(i).getId();
			// An unknown sheet name makes the whole formula null rather than falling back to a
			// defined name.
			if (sheetId == -1)
				throw new IllegalArgumentException("no sheet " + name);
		}
		int[] first = cell();
		if (first == null) {
			pos = start;
			return null;
		}
		int[] last = first;
		int flags = CELL;
		int save = pos;
		if (eat(":")) {
			last = cell();
			if (last == null)
				throw new IllegalArgumentException("cell expected after :");
			flags = 0;
		} else
			pos = save;
		// The first cell's absolute bits land in ABS_ROW1 and ABS_COL1, the last cell's shifted by
		// two into ABS_ROW2 and ABS_COL2; a single cell sets both pairs alike.
		flags |= (first[2] | last[2] << 2);
		// Corners are normalized, so B5:A1 covers rows 0-4 and columns 0-1.
		int r1 = Math.min(first[0], last[0]), r2 = Math.max(first[0], last[0]);
		int c1 = Math.min(first[1], last[1]), c2 = Math.max(first[1], last[1]);
		// Relative parts become offsets from the anchor: at row 2, column 1, A1 gives row -2 and
		// column -1, while $A$1 keeps 0 and 0.
		return new Node(REF, new int[] { sheetId, (flags & ABS_ROW1) != 0 ? r1 : r1 - row,
				(flags & ABS_COL1) != 0 ? c1 : c1 - column, (flags & ABS_ROW2) != 0 ? r2 : r2 - row,
				(flags & ABS_COL2) != 0 ? c2 : c2 - column, flags });
	}

	/** {row, column, flags (1 absolute row, 2 absolute column)} of a cell such as $A1; else null. */
	private int[] cell() {
		int start = pos, flags = 0;
		if (pos < s.length() && s.charAt(pos) == '$') {
			flags |= 2;
			pos++;
		}
		int col = 0, letters = 0;
		// Up to three letters form a bijective base-26 column: AB is 1*26+2 = 28, stored 0-based
		// as 27.
		while (pos < s.length() && Character.toUpperCase(s.charAt(pos)) >= 'A'
				&& Character.toUpperCase(s.charAt(pos)) <= 'Z' && letters < 3) {
			col = col * 26 + Character.toUpperCase(s.charAt(pos++)) - 'A' + 1;
			letters++;
		}
		if (pos < s.length() && s.charAt(pos) == '$') {
			flags |= 1;
			pos++;
		}
		int digits = pos;
		while (pos < s.length() && Character.isDigit(s.charAt(pos)))
			pos++;
		// A cell needs letters then digits and must not run on into a letter, digit or "(", so
		// LOG10( or A1B is left for word.
		boolean isCell = letters > 0 && pos > digits && col <= Sheet.MAX_COLUMNS
				&& (pos >= s.length() || !Character.isLetterOrDigit(s.charAt(pos)) && s.charAt(pos) != '(');
		int r = isCell ? Integer.parseInt(s.substring(digits, pos)) : 0;
		// Rows outside 1..MAX_ROWS are no cell: A0 rewinds and becomes a name.
		if (!isCell || r < 1 || r > Sheet.MAX_ROWS) {
			pos = start;
			return null;
		}
		// 0-based, with flags: $C7 gives {6, 2, 2}.
		return new int[] { r - 1, col - 1, flags };
	}
}
