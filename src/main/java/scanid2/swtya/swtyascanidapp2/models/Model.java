/*
 * Tells whether a URL names an image by checking its file extension.
 */
package scanid2.swtya.swtyascanidapp2.models;

import java.util.Locale;

public class Model {

    /**
     * The URL is lowercased with Locale.US, so "A.JPG" passes. A trailing query such as
     * "x.png?v=1" fails the suffix test, and a null url throws NullPointerException.
     */
    public static boolean IsImageExtension(String url) {
        String u = url.toLowerCase(Locale.US);
        return u.endsWith(".jpg") || u.endsWith(".jpeg") || u.endsWith(".png") || u.endsWith(".gif") || u.endsWith(".bmp");
    }

}
