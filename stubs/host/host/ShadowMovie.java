/*
 * A Robolectric shadow of android.graphics.Movie. Under Robolectric Movie.decodeStream
 * returns null (the GIF decoder is native), so the app's GifView never plays. This one
 * decodes the GIF with javax.imageio: all frames, composed on the logical screen, and their
 * delays (a delay of 0 counts as 100 ms); setTime picks the frame and draw paints it.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Node;

@Implements(Movie.class)
public class ShadowMovie {

	private int width;
	private int height;
	private Bitmap[] frames;
	private int[] delays;
	private int current;

	/** Decodes a GIF; null when the stream is not one. */
	@Implementation
	protected static Movie decodeStream(InputStream is) {
		if (is == null) {
			return null;
		}
		try {
			byte[] data = is.readAllBytes();
			if (data.length < 6 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
				return null;
			}
			Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
			ShadowMovie shadow = Shadow.extract(movie);
			shadow.decode(data);
			return shadow.frames.length == 0 ? null : movie;
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** Reads all frames and delays, composing each frame over the ones before. */
	private void decode(byte[] data) throws IOException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
			reader.setInput(in);
			Node screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
			width = intAttr(screen, "logicalScreenWidth", 0);
			height = intAttr(screen, "logicalScreenHeight", 0);
			if (width <= 0 || height <= 0) {
				width = reader.getWidth(0);
				height = reader.getHeight(0);
			}
			BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			int count = reader.getNumImages(true);
			frames = new Bitmap[count];
			delays = new int[count];
			for (int i = 0; i < count; i++) {
				BufferedImage image = reader.read(i);
				IIOMetadata meta = reader.getImageMetadata(i);
				Node tree = meta.getAsTree("javax_imageio_gif_image_1.0");
				Node descriptor = child(tree, "ImageDescriptor");
				Node control = child(tree, "GraphicControlExtension");
				int left = intAttr(descriptor, "imageLeftPosition", 0);
				int top = intAttr(descriptor, "imageTopPosition", 0);
				String disposal = control == null ? "none" : attr(control, "disposalMethod");
				int delay = intAttr(control, "delayTime", 0) * 10;

				BufferedImage previous = "restoreToPrevious".equals(disposal) ? copy(canvas) : null;
				Graphics2D g = canvas.createGraphics();
				g.drawImage(image, left, top, null);
				int[] argb = canvas.getRGB(0, 0, width, height, null, 0, width);
				frames[i] = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
				delays[i] = delay == 0 ? 100 : delay;

				if ("restoreToBackgroundColor".equals(disposal)) {
					g.setComposite(AlphaComposite.Clear);
					g.fillRect(left, top, image.getWidth(), image.getHeight());
				} else if (previous != null) {
					canvas = previous;
				}
				g.dispose();
			}
		} finally {
			reader.dispose();
		}
	}

	@Implementation
	protected int width() {
		return width;
	}

	@Implementation
	protected int height() {
		return height;
	}

	/** The sum of the frame delays, in ms. */
	@Implementation
	protected int duration() {
		int sum = 0;
		for (int delay : delays) {
			sum += delay;
		}
		return sum;
	}

	/** Picks the frame shown at time ms; the last one from the end on. */
	@Implementation
	protected boolean setTime(int time) {
		int start = 0;
		current = frames.length - 1;
		for (int i = 0; i < delays.length; i++) {
			start += delays[i];
			if (time < start) {
				current = i;
				break;
			}
		}
		return true;
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y, Paint paint) {
		canvas.drawBitmap(frames[current], x, y, paint);
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y) {
		draw(canvas, x, y, null);
	}

	private static BufferedImage copy(BufferedImage image) {
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}

	private static Node child(Node node, String name) {
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (name.equals(c.getNodeName())) {
				return c;
			}
		}
		return null;
	}

	private static String attr(Node node, String name) {
		Node a = node == null ? null : node.getAttributes().getNamedItem(name);
		return a == null ? null : a.getNodeValue();
	}

	private static int intAttr(Node node, String name, int fallback) {
		String value = attr(node, name);
		return value == null ? fallback : Integer.parseInt(value);
	}
}
