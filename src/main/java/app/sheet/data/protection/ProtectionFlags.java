package app.sheet.data.protection;

/** What a protected book keeps from changes: its contents and its objects. */
public class ProtectionFlags {
	public static final int CONTENTS = 1, OBJECTS = 2;
}
