package b.util;

import app.model.sheet.Workbook2;

import emo.system.ErrorLog;

/** Creates a component by its class name, through its (Workbook2, int[]) constructor. */
public class ComponentFactory {
	public static Object create(String className, Workbook2 book, int[] range) {
		try {
			return Class.forName(className).getConstructor(Workbook2.class, int[].class)
					.newInstance(book, range);
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}
}
