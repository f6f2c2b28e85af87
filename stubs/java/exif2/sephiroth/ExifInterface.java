/*
 * Stand-in for the EXIF reader library exif2.sephiroth (ExifInterface). It hands on to
 * android.media.ExifInterface and offers only the members the panorama player calls.
 */
package exif2.sephiroth;

import java.io.IOException;

public class ExifInterface {
    public static final int TAG_MAKE = 0x010F;
    public static final int TAG_MODEL = 0x0110;

    private android.media.ExifInterface exif;

    public ExifInterface() {
    }

    /**
     * options selects the parts to read; all of the file is read here.
     */
    public void readExif(String path, int options) throws IOException {
        exif = new android.media.ExifInterface(path);
    }

    /**
     * The tag's value as text, or null when it is missing or nothing has been read.
     */
    public String getTagStringValue(int tag) {
        if (exif == null) {
            return null;
        }
        switch (tag) {
            case TAG_MAKE:
                return exif.getAttribute(android.media.ExifInterface.TAG_MAKE);
            case TAG_MODEL:
                return exif.getAttribute(android.media.ExifInterface.TAG_MODEL);
            default:
                return null;
        }
    }
}
