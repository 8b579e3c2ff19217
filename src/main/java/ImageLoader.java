/*
 * Loads an image resource by path and prints a running count with the path and its outcome.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
    /**
     * Counts every attempt, failed ones included, so the printed number is the attempt index.
     */
    private static int loadCount;
    
    public static final Image loadImage(final String path) {
        try {
            ++ImageLoader.loadCount;
            final Image image = Image.createImage(path);
            System.out.println(new StringBuffer(String.valueOf(ImageLoader.loadCount)).append(".").append(path).append("\t loaded").toString());
            return image;
        }
        catch (IOException ex) {
            System.out.println(new StringBuffer(String.valueOf(ImageLoader.loadCount)).append(".").append(path).append("\t load failed").toString());
            return null;
        }
    }
}
