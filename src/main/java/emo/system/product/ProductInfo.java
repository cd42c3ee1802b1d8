package emo.system.product;

/** The product's name as pages show it; none is set, so exported pages are named by their file. */
public class ProductInfo {
	public static String getProductName() {
		return null;
	}
}
