package unnamed;

import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PngImageLoader {

    private static Class resourceClass; // class used for image loading

    private static byte[] imageData;
    private static byte[] overlayData;
    private static int imageLength;
    private static int overlayLength;
    private static String loadedName;
    private static String overlayName;

    public static int width;
    public static int height;

    public static void setResourceClass(Class resClass) {
        resourceClass = resClass;
        loadedName = "";
        overlayName = "";
    }

    // function that crops part of the image
    public static Image cropImage(Image image, int x, int y, int w, int h) {
        Image newImage = Image.createImage(w, h);
        Graphics g = newImage.getGraphics();

        // Drawing at the negative offset puts point (x,y) of the source at the new image's origin.
        // Areas outside the source keep the default fill of a new mutable image.
        g.drawImage(image, -x, -y, Graphics.LEFT | Graphics.TOP);
        image = null;
        g = null;
        return newImage;
    }

    public static Image[] loadSpriteFrames(int frameIndex, String fileName, int frameWidth, int frameHeight, int frames, Class cls) {
        Image[] result = null;

        try {
            // No overlay is merged.
            Image sheetImage = loadPngFrame(fileName, frameIndex, null);
            if (sheetImage == null)
                return null;

            result = new Image[frames];

            //---- loop from first sprite to last sprite and create images
            int aktX = 0;
            int aktY = 0;
            for (int i = 0; i < frames; i++) {
                // A transparent ARGB background keeps the pixels of each frame that are not drawn
                // transparent.
                result[i] = DirectUtils.createImage(frameWidth, frameHeight, 0);
                Graphics g = result[i].getGraphics();
                g.drawImage(sheetImage, -aktX, -aktY, Graphics.LEFT | Graphics.TOP);
                g = null;
                //---- next Frame
                aktX += frameWidth;
                // Frames are taken left to right and wrap to the next row when x reaches the sheet
                // width.
                if (aktX >= sheetImage.getWidth()) {
                    aktX = 0;
                    aktY += frameHeight;
                }
            }
            sheetImage = null;
        } catch (Exception ex) {
        }

        // If an exception occurs, the array may be partly filled, with null entries after the
        // failure point.
        return result;
    }

    // loads image, returns image. sets also public variables width and height
    public static Image loadImageSized(String fileName, int imageNum) {
        Image newImage = loadPngFrame(fileName, imageNum, null);
        // These static fields are overwritten on every call and describe only the last image
        // loaded here.
        width = newImage.getWidth();
        height = newImage.getHeight();
        return newImage;
    }


    // loads specified image from file
    public static Image loadPngFrame(String fileName, int frameIndex, String overlayFileName) {
        // The single | evaluates both sides, so loadedName must be non-null: call setResourceClass
        // first, and again after clearCache. A file is re-read only when the requested name
        // differs from the cached one.
        if (imageData == null | loadedName.compareTo(fileName) != 0)
            loadImageData(fileName);

        if (overlayFileName != null)
            if (overlayData == null | overlayName.compareTo(overlayFileName) != 0)
                loadOverlayData(
                        overlayFileName);

        // following block is used to find begining of animation frame
        int posStart = 0;
        int posEnd = 0;
        int frameNum = 0;
        // Each match is the eight-byte PNG signature. The scan stops once frameIndex+1 signatures
        // are found, so posStart is the start of frame frameIndex. If there are fewer frames,
        // posStart is the last signature found, or 0 if there is none.
        for (int i = 0; i < imageLength - 7 &&
                frameNum <= frameIndex; i++)
            if ((imageData[i] == (byte) 137) &&
                    (imageData[i + 1] == (byte) 80) &&
                    (imageData[i + 2] == (byte) 78) &&
                    (imageData[i + 3] == (byte) 71) &&
                    (imageData[i + 4] == (byte) 13) &&
                    (imageData[i + 5] == (byte) 10) &&
                    (imageData[i + 6] == (byte) 26) &&
                    (imageData[i + 7] == (byte) 10)) {
                posStart = i;
                frameNum++;
            }

        boolean lastScanned = false;
        // The frame ends at the next signature. If there is none, it runs to the end of the data.
        for (int i = posStart + 1; i < imageLength - 7 &&
                !lastScanned; i++) {
            if ((imageData[i] == (byte) 137) &&
                    (imageData[i + 1] == (byte) 80) &&
                    (imageData[i + 2] == (byte) 78) &&
                    (imageData[i + 3] == (byte) 71) &&
                    (imageData[i + 4] == (byte) 13) &&
                    (imageData[i + 5] == (byte) 10) &&
                    (imageData[i + 6] == (byte) 26) &&
                    (imageData[i + 7] == (byte) 10)) {
                lastScanned = true;
                posEnd = i;
            }
        }

        if (!lastScanned)
            posEnd = imageLength;
        // we have to adjust posEnd if overlay is used, for merging of images based on mask image
        else if (overlayFileName != null)
            posEnd--;

        Image returnImage;
        byte[] imageAdapted = null;
        // if overlay is used, we have to merge overlay with basic image. Mask is based on byte at posStart -1
        // (there is index where is divided basic image to basic image part and alpha mask part of overlay
        if (overlayFileName != null) {
            imageAdapted =
                    new byte[overlayLength +
                            (posEnd - posStart)];
            // The split byte at posStart-1 is the offset within the frame where the overlay is
            // inserted. For example, with split 33, overlayLength 100 and a 500-byte frame, the
            // array is 600 bytes: frame bytes 0..32, then the overlay, then the remaining 467
            // frame bytes.
            System.arraycopy(imageData, posStart, imageAdapted, 0, imageData[posStart - 1]);
            System.arraycopy(overlayData, 0, imageAdapted, imageData[posStart - 1],
                    overlayLength);
            System.arraycopy(imageData, posStart + imageData[posStart - 1],
                    imageAdapted, imageData[posStart - 1] +
                            overlayLength,
                    (posEnd - posStart) - imageData[posStart - 1]);
            // posEnd is grown so that posEnd-posStart below equals the merged array length.
            posEnd += overlayLength;
        }
        // else image will be only directly copied to array
        else {
            imageAdapted =
                    new byte[posEnd - posStart];
            System.arraycopy(imageData, posStart, imageAdapted, 0,
                    posEnd - posStart);
        }
        // now we can create image from passed data
        returnImage = Image.createImage(imageAdapted, 0, posEnd - posStart);
        // variables are not needed anymore, set to null for GC
        imageAdapted = null;
        return returnImage;
    }



    // returns number from two bytes in file, always 2 bytes for the number
    public static short readShort(InputStream file) {
        short data1;
        short data2;
        try {
            // The cast to byte turns an end-of-stream -1 into 255 after the correction below.
            data1 = (short) (byte) file.read();
            data2 = (short) (byte) file.read();
            if (data1 < 0)
                data1 += 256;
            if (data2 < 0)
                data2 += 256;
            // and add them together, the data1 is more significant, so its multiplied by 256
            return (short) ((data1) * 256 + data2);
        } catch (IOException ex) {
            return 0;
        }
    }
    // private functions //

    // loads data to the byte array from given filename
    private static void loadImageData(String fileName) {
        try {
            // opens the file
            InputStream file = resourceClass.getResourceAsStream(fileName);
            // reads first number, the size of image file (unsigned)
            imageLength = readShort(file) & 0xFFFF;
            // creates sized array
            imageData = new byte[imageLength];
            // loops through and reads the data from the opened file
            for (int i = 0; i < imageLength; i++)
                imageData[i] = (byte) file.read();
            // and closes the file
            file.close();
            // sets the loadedName to filename, so then will be known name of loaded file (needed when changing images...)
            loadedName = fileName;
        } catch (Exception ex) {
            // On failure the old data is dropped, so the caller gets an error and not the previous
            // file's frame, and loadedName stays unchanged, so the next call retries loading.
            imageData = null;
            System.out.println("File " + fileName + " not found");
        }
    }


    // loads overlay, mask images
    private static void loadOverlayData(String fileName) {
        try {
            // opens the file
            InputStream file = resourceClass.getResourceAsStream(fileName);
            // reads first number, the size of image file (unsigned)
            overlayLength = readShort(file) & 0xFFFF;
            // creates sized array
            overlayData = new byte[overlayLength];
            // loops through and reads the data from the opened file
            for (int i = 0; i < overlayLength; i++)
                overlayData[i] = (byte) file.read();
            // and closes the file
            file.close();
            // sets the overlayName to filename, so then will be known name of loaded file (needed when changing images...)
            overlayName = fileName;
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            overlayData = null; //no stale overlay is merged
            ex.printStackTrace();
        }

    }

    public static void clearCache() {
        imageData = null;
        // After this call, resourceClass and loadedName are null, so setResourceClass must run
        // before any further load.
        resourceClass = null;
        loadedName = null;
        System.gc();
    }

}
