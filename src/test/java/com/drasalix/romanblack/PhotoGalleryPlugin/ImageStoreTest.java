/*
 * Checks ImageStore under Robolectric: a 3×2 PNG written to a temporary folder comes back, through
 * its file URI, as a Drawable of that intrinsic size; asking again for the same URI returns the
 * identical object; and a URI to a file that does not exist gives null.
 */
package com.drasalix.romanblack.PhotoGalleryPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsAnImageOnceAndKeepsIt() throws Exception {
        File png = folder.newFile("image.png");
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageStore store = new ImageStore();
        Drawable drawable = store.getDrawable(png.toURI().toString());
        assertEquals(3, drawable.getIntrinsicWidth());
        assertEquals(2, drawable.getIntrinsicHeight());
        // assertSame rather than assertEquals: the second call must be answered from the store,
        // not decoded again.
        assertSame(drawable, store.getDrawable(png.toURI().toString()));
    }

    @Test
    public void missingImageGivesNull() {
        assertNull(new ImageStore().getDrawable(new File(folder.getRoot(), "missing.png").toURI().toString()));
    }
}
