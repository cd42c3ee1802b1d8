/*
 * A data-validation rule holding the allowed kind, a comparison, minimum and maximum bounds that
 * may be Formula objects, prompt and error-alert settings, and its record in an ObjectStore. save
 * writes a 14-slot record whose slot 0 holds the record's own id. The ObjectStore constructor
 * reads slots 1 to 13 back in the same order, and discard clears the values and removes the
 * record. Equality compares all settings; bounds are compared either by equals or, in relative
 * mode, through ReferenceUtil at given cell positions.
 */
package app.sheet.cells;

import app.common.ObjectCopier;
import app.model.book.Formula;
import app.model.sheet.Workbook2;
import app.sheet.formula.refs.FormulaText;
import app.sheet.formula.refs.ReferenceUtil;

import emo.doors.DocumentElement;
import emo.doors.ObjectStore;
import emo.doors.Storable;
import emo.ss1.util.ReferenceShifter;

public class ValidationRule implements DocumentElement, Storable, java.io.Serializable {
	private int allow;
	private int data;
	private Object minimum;
	private Object maximum;
	/**
	 * New rules ignore blanks and show the drop-down, the prompt and the error alert, with empty
	 * texts.
	 */
	private boolean ignoreBlank = true;
	private boolean dropDown = true;
	private boolean showMessage = true;
	private String title = "";
	private String message = "";
	private boolean showErrorAlert = true;
	private int alertStyle;
	private String alertTitle = "";
	private String alertMessage = "";
	/**
	 * This field is not serialized, so it is null after deserialization until setSheet is called.
	 * Relative comparison, and toString with a Formula bound, call into it.
	 */
	private transient Workbook2 sheet;
	/**
	 * Zero means no record yet; save assigns one.
	 */
	private int storeId;

	public ValidationRule(Workbook2 sheet) {
		this.sheet = sheet;
	}

	public ValidationRule() {
	}

	/**
	 * Reads slots 1 to 13 in save's order. A null Integer or Boolean slot throws on unboxing, and
	 * a slot of another type throws ClassCastException.
	 */
	public ValidationRule(ObjectStore store, int storeId) {
		this.storeId = storeId;
		Object[] values = store.getRecord(storeId);
		allow = (Integer) values[1];
		data = (Integer) values[2];
		minimum = values[3];
		maximum = values[4];
		ignoreBlank = (Boolean) values[5];
		dropDown = (Boolean) values[6];
		showMessage = (Boolean) values[7];
		title = (String) values[8];
		message = (String) values[9];
		showErrorAlert = (Boolean) values[10];
		alertStyle = (Integer) values[11];
		alertTitle = (String) values[12];
		alertMessage = (String) values[13];
		sheet = store.getDocument().getWorkbook();
	}

	public ValidationRule(Workbook2 sheet, int allow, int data, int alertStyle, boolean ignoreBlank, boolean dropDown, boolean showMessage, boolean showErrorAlert, String title, String message, String alertTitle, String alertMessage,
			Object minimum, Object maximum) {
		this.sheet = sheet;
		this.allow = allow;
		this.data = data;
		this.alertStyle = alertStyle;
		this.ignoreBlank = ignoreBlank;
		this.dropDown = dropDown;
		this.showMessage = showMessage;
		this.showErrorAlert = showErrorAlert;
		this.title = title;
		this.message = message;
		this.alertTitle = alertTitle;
		this.alertMessage = alertMessage;
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public void setAllow(int allow) {
		this.allow = allow;
	}

	public int getAllow() {
		return allow;
	}

	public void setData(int data) {
		this.data = data;
	}

	public int getData() {
		return data;
	}

	public void setMinimum(Object minimum) {
		this.minimum = minimum;
	}

	public Object getMinimum() {
		return minimum;
	}

	public void setMaximum(Object maximum) {
		this.maximum = maximum;
	}

	public Object getMaximum() {
		return maximum;
	}

	public void setIgnoreBlank(boolean ignoreBlank) {
		this.ignoreBlank = ignoreBlank;
	}

	public boolean isIgnoreBlank() {
		return ignoreBlank;
	}

	public void setDropDown(boolean dropDown) {
		this.dropDown = dropDown;
	}

	public boolean isDropDown() {
		return dropDown;
	}

	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}

	public boolean isShowMessage() {
		return showMessage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setShowErrorAlert(boolean showErrorAlert) {
		this.showErrorAlert = showErrorAlert;
	}

	public boolean isShowErrorAlert() {
		return showErrorAlert;
	}

	public void setAlertStyle(int alertStyle) {
		this.alertStyle = alertStyle;
	}

	public int getAlertStyle() {
		return alertStyle;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	public String getAlertTitle() {
		return alertTitle;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	/**
	 * Uses absolute comparison, so the positions passed are unused.
	 */
	public boolean equals(Object obj) {
		return sameAs(obj, 0, 0, 0, 0, true);
	}

	/** Built from the settings that equals compares plainly, so equal rules hash alike. */
	public int hashCode() {
		// For example, allow 1, data 2 and alertStyle 3 give (31 + 2) * 31 + 3 = 1026.
		return (allow * 31 + data) * 31 + alertStyle;
	}

	/**
	 * Checks the bounds first, then the flags and ints, then the four texts. This rule's bounds
	 * are paired with row1 and col1, and obj's bounds with row2 and col2; absolute true ignores
	 * the positions.
	 */
	public boolean sameAs(Object obj, int row1, int col1, int row2, int col2, boolean absolute) {
		if (!(obj instanceof ValidationRule))
			return false;
		ValidationRule v = (ValidationRule) obj;
		boolean f = valuesMatch(sheet, v.minimum, row2, col2, minimum, row1, col1, absolute) && valuesMatch(sheet, v.maximum, row2, col2, maximum, row1, col1, absolute);
		if (f) {
			f = allow == v.allow && data == v.data && ignoreBlank == v.ignoreBlank && dropDown == v.dropDown && showMessage == v.showMessage && alertStyle == v.alertStyle && showErrorAlert == v.showErrorAlert;
		}
		if (f) {
			if (stringsMatch(v.title, title) && stringsMatch(v.message, message) && stringsMatch(v.alertTitle, alertTitle) && stringsMatch(v.alertMessage, alertMessage)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * In absolute mode, two nulls match, two non-nulls match by equals, and one null does not.
	 * Otherwise, two Formulas match when ReferenceUtil.sameReference finds them the same at their
	 * positions. A Formula never matches a non-Formula, and other values compare by toString, with
	 * two nulls matching.
	 */
	public static boolean valuesMatch(Workbook2 sheet, Object o1, int row1, int col1, Object o2, int row2, int col2, boolean absolute) {
		if (absolute) {
			if (o1 == null && o2 == null) {
				return true;
			} else if (o1 != null && o2 != null) {
				if (o1.equals(o2))
					return true;
				return false;
			}
		} else {
			if (o1 instanceof Formula) {
				if (o2 instanceof Formula) {
					return ReferenceUtil.sameReference(sheet.getFormulaContext(), (Formula) o1, row1, col1, (Formula) o2, row2, col2);
				} else {
					return false;
				}

			} else {
				if (o2 instanceof Formula) {
					return false;
				}
			}
			String str1 = null;
			String str2 = null;
			if (o1 != null) {
				str1 = o1.toString();
			}
			if (o2 != null) {
				str2 = o2.toString();
			}
			if (str1 == null && str2 == null) {
				return true;
			} else if (str1 != null && str2 != null) {
				if (str2.equals(str1))
					return true;
				return false;
			}
		}
		return false;
	}

	/**
	 * Null and the empty string count as the same: null against "" matches, but "" against "a"
	 * does not.
	 */
	private boolean stringsMatch(String str1, String str2) {
		if ((str1 != null && !"".equals(str1)) || (str2 != null && !"".equals(str2))) {
			if (str1 == null || str2 == null || !str1.equals(str2))
				return false;
			else
				return true;
		}
		return true;
	}

	/**
	 * storeId is not copied, so a saved clone gets a new record. Bounds are copied with
	 * ObjectCopier, and strings are shared.
	 */
	public Object clone() {
		ValidationRule vr = new ValidationRule(sheet);
		vr.allow = allow;
		vr.data = data;
		vr.alertStyle = alertStyle;

		vr.ignoreBlank = ignoreBlank;
		vr.dropDown = dropDown;
		vr.showMessage = showMessage;
		vr.showErrorAlert = showErrorAlert;

		vr.title = title;
		vr.message = message;
		vr.alertTitle = alertTitle;
		vr.alertMessage = alertMessage;

		vr.minimum = ObjectCopier.copy(minimum);
		vr.maximum = ObjectCopier.copy(maximum);

		return vr;
	}

	/**
	 * Formula bounds are shown as text through resolveValue, relative to row 0, column 0.
	 */
	public String toString() {
		return "Allow:" + allow + ",data:" + data + ",minimum:" + resolveValue(minimum) + ",maximum:" + resolveValue(maximum) + ",ignoreBlank:" + ignoreBlank + ",dropDown:"
				+ dropDown + ",showMessage:" + showMessage + ",title:" + title + ",message:" + message + ",showErrorAlert:" + showErrorAlert
				+ ",alertStyle:" + alertStyle + ",alertTitle:" + alertTitle + ",alertMessage:" + alertMessage;
	}

	private Object resolveValue(Object obj) {
		if (obj instanceof Formula) {
			return FormulaText.toText((Formula) obj, sheet.getFormulaContext(), 0, 0);
		}
		return obj;
	}

	/**
	 * Hands both bounds to ReferenceShifter.shift and stores nothing back, so the rule changes
	 * only if the shift alters those objects itself.
	 */
	public void shiftReferences(Workbook2 fromSheet, Workbook2 toSheet, int offsetRow, int offsetCol) {
		ReferenceShifter.shift(minimum, fromSheet, toSheet, offsetRow, offsetCol);
		ReferenceShifter.shift(maximum, fromSheet, toSheet, offsetRow, offsetCol);
	}

	public void setSheet(Workbook2 sheet) {
		this.sheet = sheet;
	}

	/**
	 * An existing record has slots 1 to 13 overwritten. Otherwise a new record is added with slot
	 * 0 still 0, and slot 0 is then set to the id addRecord returned. Returns the record id.
	 */
	public int save(ObjectStore store) {
		int dataid;
		if (storeId > 0) {
			store.setRecordField(storeId, 1, allow);
			store.setRecordField(storeId, 2, data);
			store.setRecordField(storeId, 3, minimum);
			store.setRecordField(storeId, 4, maximum);
			store.setRecordField(storeId, 5, ignoreBlank);
			store.setRecordField(storeId, 6, dropDown);
			store.setRecordField(storeId, 7, showMessage);
			store.setRecordField(storeId, 8, title);
			store.setRecordField(storeId, 9, message);
			store.setRecordField(storeId, 10, showErrorAlert);
			store.setRecordField(storeId, 11, alertStyle);
			store.setRecordField(storeId, 12, alertTitle);
			store.setRecordField(storeId, 13, alertMessage);
			dataid = storeId;
		} else {
			Object[] values = new Object[14];
			values[0] = storeId;
			values[1] = allow;
			values[2] = data;
			values[3] = minimum;
			values[4] = maximum;
			values[5] = ignoreBlank;
			values[6] = dropDown;
			values[7] = showMessage;
			values[8] = title;
			values[9] = message;
			values[10] = showErrorAlert;
			values[11] = alertStyle;
			values[12] = alertTitle;
			values[13] = alertMessage;
			storeId = store.addRecord(values);
			dataid = storeId;
			// The id is known only after addRecord, so slot 0 is written afterwards.
			store.setRecordField(dataid, 0, storeId);
		}
		return dataid;
	}

	/**
	 * Clears the bounds and texts. The record is removed only if one was saved, and storeId is
	 * reset so a later save adds a new record.
	 */
	public void discard(ObjectStore store) {
		minimum = null;
		maximum = null;
		title = null;
		message = null;
		alertTitle = null;
		alertMessage = null;
		if (storeId > 0) {
			store.removeRecord(storeId);
			storeId = 0;
		}
	}
}
