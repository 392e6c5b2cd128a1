// Stand-in for the photo service's image hosts (https://farmN.staticflickr.com/SERVER/ID_SECRET[_S].jpg):
// a plain JPEG of one colour taken from the photo id, sized by the suffix; 404 for photos it does not hold.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class ImageHost implements HttpHandler {

	private static final Pattern PATH = Pattern.compile("/(\\d+)/(\\d+)_([0-9a-f]+)(?:_([qtmbz]))?\\.jpg");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
		Photos.Photo photo = m.matches() ? Photos.byId(m.group(2)) : null;
		if (photo == null || !photo.server.equals(m.group(1)) || !photo.secret.equals(m.group(3))) {
			StubServers.send(exchange, 404, "text/plain", "Not found");
			return;
		}
		String size = m.group(4) == null ? "" : m.group(4);
		StubServers.send(exchange, 200, "image/jpeg", jpeg(Long.parseLong(photo.id), size));
	}

	private static byte[] jpeg(long id, String size) throws IOException {
		int width = 500;
		int height = 375;
		// Each size here is a fixed square or 4:3 frame filled with one flat colour. The real
		// hosts serve the photo itself, scaled to keep its own aspect ratio.
		switch (size) {
		case "q": width = 150; height = 150; break;
		case "t": width = 100; height = 75; break;
		case "m": width = 240; height = 180; break;
		case "z": width = 640; height = 480; break;
		case "b": width = 1024; height = 768; break;
		default: break;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		Arrays.fill(pixels, (int) ((id * 2654435761L) >>> 8) & 0xFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
