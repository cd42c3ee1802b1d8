package b.sheet.ops.protect;

import b.sheet.core.ExtendedSheet;

/** Whether a protected sheet still lets its cells be edited. */
public class ProtectionChecker {
	public static boolean canEdit(ExtendedSheet sheet) {
		return !sheet.isProtected();
	}
}
