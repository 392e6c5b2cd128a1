/*
 * Runs the Flickr client's text search for beach with the views extra and checks each photo's
 * title and view count in order. It also checks that each photo's thumbnail and MDPI links really
 * serve images 150 and 1024 pixels wide. Last, it runs the client's own main with System.out
 * captured and looks for a known thumbnail link in what it printed.
 */
package com.zenrinor.flickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talsatia.zenrinor.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FlickrTest {

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
	}

	@Test
	public void searchReturnsPhotosWhoseImagesTheHostServes() throws IOException {
		List<Photo> photos = new Flickr("YOUR_FLICKR_API_KEY", "flickr.photos.search", new String[] { "views", null },
				"text=beach", 1).getImageLinks();
		List<String> titles = new ArrayList<String>();
		for (Photo photo : photos) {
			titles.add(photo.getTitle() + " " + photo.getViews());
			assertEquals(150, ImageIO.read(new URL(photo.getStandardThumbnail())).getWidth());
			assertEquals(1024, ImageIO.read(new URL(photo.getMDPILink())).getWidth());
		}
		// The list is compared in order, so the order in which the service returns the photos is
		// part of what this asserts. The view counts are not sorted.
		assertEquals(Arrays.asList("Waves on the sand 40763", "Palm trees by the sea 4386", "Sunset on the beach 4765"),
				titles);

		// The client's own main searches too and prints the first photo's links.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The real System.out is kept so the finally block can restore it even if main throws;
		// otherwise later tests would print into this buffer.
		PrintStream out = System.out;
		// Autoflush is on, so everything main prints has reached the buffer by the time it
		// returns.
		System.setOut(new PrintStream(printed, true));
		try {
			Flickr.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The printed text is passed as the failure message, so a failure shows what main actually
		// wrote.
		assertTrue(printed.toString(), printed.toString().contains("https://farm2.staticflickr.com/4597/5076761264_77f7b103df_q.jpg"));
	}
}
