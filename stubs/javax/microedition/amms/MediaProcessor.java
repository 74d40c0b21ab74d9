/* Stand-in for JSR-234's MediaProcessor for "image/raw" (MicroEmulator has no AMMS): encodes the
   lcdui Image it is given onto the output stream in the format its ImageFormatControl sets
   (default image/jpeg), through javax.imageio. The called members only. */
package javax.microedition.amms;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.microedition.amms.control.ImageFormatControl;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public class MediaProcessor implements ImageFormatControl {

	private OutputStream output;

	private Image input;

	private String format = "image/jpeg";

	MediaProcessor() {
	}

	public void setOutput(OutputStream output) {
		this.output = output;
	}

	public void setInput(Object image) throws MediaException {
		if (!(image instanceof Image)) {
			throw new MediaException("Not an Image: " + image);
		}
		input = (Image) image;
	}

	/** This processor is its own ImageFormatControl. */
	public Control getControl(String controlType) {
		return controlType.equals(ImageFormatControl.class.getName()) ? this : null;
	}

	public void setFormat(String mimeType) {
		format = mimeType;
	}

	/** Encodes the whole image before it returns. */
	public void start() throws MediaException {
		Iterator writers = ImageIO.getImageWritersByMIMEType(format);
		if (!writers.hasNext()) {
			throw new MediaException("No encoder for " + format);
		}
		int w = input.getWidth();
		int h = input.getHeight();
		int[] rgb = new int[w * h];
		input.getRGB(rgb, 0, w, 0, 0, w, h);
		// JPEG has no alpha channel.
		BufferedImage image = new BufferedImage(w, h,
				format.equals("image/jpeg") ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, w, h, rgb, 0, w);
		ImageWriter writer = (ImageWriter) writers.next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(output)) {
			writer.setOutput(out);
			writer.write(image);
			output.flush();
		} catch (IOException e) {
			throw new MediaException(e.toString());
		} finally {
			writer.dispose();
		}
	}

	/** start() has already done the work. */
	public void complete() {
	}
}
