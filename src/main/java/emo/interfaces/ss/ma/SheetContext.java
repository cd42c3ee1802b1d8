package emo.interfaces.ss.ma;

import app.core.sheet.Sheet;

/** The sheet a command works on. */
public interface SheetContext {
	Sheet getSheet();
}
