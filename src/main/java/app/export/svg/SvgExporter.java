package app.export.svg;

import app.presentation.model.Presentation;

import emo.system.MainControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;

/** Writes a presentation's slides as SVG pictures (Batik). */
public class SvgExporter {
	private MainControl control;
	private int mode;

	/** mode 2: a presentation. */
	public SvgExporter(MainControl control, int mode) {
		this.control = control;
		this.mode = mode;
	}

	/** With perSlide, 1.svg to N.svg in the folder named like the file less ".svg"; else the first slide to the file. */
	public void export(Presentation p, File file, boolean perSlide) throws IOException {
		String path = file.getPath();
		File dir = new File(path.endsWith(".svg") ? path.substring(0, path.length() - 4) : path);
		dir.mkdirs();
		for (int i = 0; i < (perSlide ? p.getSlideCount() : Math.min(1, p.getSlideCount())); i++) {
			SVGGraphics2D g = new SVGGraphics2D(GenericDOMImplementation.getDOMImplementation().createDocument(
					"http://www.w3.org/2000/svg", "svg", null));
			g.setSVGCanvasSize(p.getSlideSize());
			p.getSlide(i).paint(g, p.getSlideSize().width, p.getSlideSize().height);
			try (Writer out = new OutputStreamWriter(new FileOutputStream(perSlide ? new File(dir, (i + 1) + ".svg") : file), "UTF-8")) {
				g.stream(out, true);
			}
		}
	}
}
