package com.talvalor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bean.administration.ImagesBean;

/**
 * The old UI's images screen (administration.ImagesAction, as DogmaActionServlet names it): an
 * uploaded image with a header and a footer image pasted in its corners, as its view imageOut.jsp
 * draws it. Skipped when the database of scripts/db.sh is not reachable.
 */
class ImagesHeaderFooterJobTest {

	private static File image(File folder, int size, Color color) throws Exception {
		File file = File.createTempFile("job", ".png", folder);
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, size, size);
		ImageIO.write(image, "png", file);
		return file;
	}

	@Test
	void anImageGetsItsHeaderAndFooterInItsCorners() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		OldUiCall call = new OldUiCall();
		File folder = new File(Parameters.APP_PATH, "images/uploaded");
		folder.mkdirs();
		File main = image(folder, 100, Color.WHITE), footer = image(folder, 10, Color.RED), header = image(folder, 10, Color.BLUE);
		try {
			String images = "administration.ImagesAction";
			call.perform(images, "action", "init");
			String[] parameters = { "action", "addHF", "image", "_images_uploaded_" + main.getName(), "footerA", "_images_uploaded_" + footer.getName(), "headerB", "_images_uploaded_" + header.getName() };
			String view = call.perform(images, parameters).url;
			assertEquals("/programs/administration/images/imageOut.jsp", view);
			assertTrue(new File("src/main/webapp" + view).isFile());
			BufferedImage out = (BufferedImage) ((ImagesBean) call.sessionAttributes.get("imagePickerBean")).getHFImage(call.request(view, parameters), null);
			assertEquals(Color.BLUE.getRGB(), out.getRGB(0, 0));
			assertEquals(Color.WHITE.getRGB(), out.getRGB(50, 50));
			assertEquals(Color.RED.getRGB(), out.getRGB(99, 99));
		} finally {
			main.delete();
			footer.delete();
			header.delete();
		}
	}
}
