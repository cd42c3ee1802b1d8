package app.presentation.model;

import java.awt.Dimension;
import java.util.Vector;

/** The slides of the plain presentation stand-in, all of one size. */
public class Presentation {
	private Vector slides = new Vector();
	private Dimension size = new Dimension(960, 540);

	public int getSlideCount() {
		return slides.size();
	}

	public Dimension getSlideSize() {
		return size;
	}

	public Slide getSlide(int index) {
		return (Slide) slides.get(index);
	}

	public Slide addSlide(String title, String text) {
		Slide s = new Slide(title, text);
		slides.add(s);
		return s;
	}
}
