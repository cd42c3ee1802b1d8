package app.graphics;

import app.presentation.model.Slide;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Writes a slide as a JPEG picture. */
public class ImageWriter {
	/** Paints the slide at width by height into the image (cleared first, as it is used again) and writes it to path. */
	public static void write(Slide slide, int width, int height, BufferedImage image, String path) throws IOException {
		Graphics2D g = image.createGraphics();
		g.clearRect(0, 0, image.getWidth(), image.getHeight());
		slide.paint(g, width, height);
		g.dispose();
		if (!ImageIO.write(image, "jpg", new File(path)))
			throw new IOException("no JPEG writer for " + path);
	}
}
