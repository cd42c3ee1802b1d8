package base.util;

/** How addresses are written: DEFAULT is the A1 style. */
public class AddressStyle {
	public static final AddressStyle DEFAULT = new AddressStyle();
}
