package emo.ss1.cellutil;

import emo.system.MainControl;

/** Readies the calculation of formulas held outside cells. */
public class CalcSetup {
	/** The formula services of a book are made on first use (FormulaServices), so none is left to make. */
	public static void prepare(MainControl mainControl) {
	}
}
