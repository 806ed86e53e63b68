/*
 * Static helpers for decoding, scaling, rotating, encoding and saving Android bitmaps, drawing
 * drop shadows, and reading or rewriting the EXIF orientation tag. loadBitmap does a bounds-only
 * decode, subsamples, then shrinks with resizeBitmap and turns the pixels upright with exifBitmap
 * and exifToMatrix. makeExifToFile builds on that through makeTojpg, getBitmapSize and loadBitmap:
 * it re-encodes a file in place and then stamps a normal orientation. rotateImage and mirrorImage
 * change only the stored tag, with exifRotate and exifMirror mapping one orientation code to the
 * next. The class keeps no state, so its methods work only on the arguments they are given.
 */
package org.caltavio.utils;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.widget.ImageButton;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {
    
    /**
     * Returns the larger of the two axis ratios, so scaling the image by it covers the device on
     * both axes and overflows on one. For example, device 1080x1920 and image 2000x2000 give 0.54
     * and 0.96, so the result is 0.96 and the image becomes 1920x1920.
     */
    public static float makeScaleFactor(Size deviceSize, Size imageSize) {
        float scaleX = (float) deviceSize.width   / imageSize.width;
        float scaleY = (float) deviceSize.height  / imageSize.height;
        return (scaleX > scaleY)? scaleX : scaleY;
    }
    
    /**
     * Applies the cover factor times the extra scale, then grows the size back in proportion if
     * either axis has dropped below the device. For example, device 100x200, image 100x100 and
     * scale 0.5 give factor 2 and a size of 100x100; the height check then sees 200 > 100, uses p
     * = 2, and the result is 200x200.
     */
    public static Size makeScaledSize(Size deviceSize, Size imageSize, float scale) {
        float scaleFactor = makeScaleFactor(deviceSize, imageSize);
        float w = imageSize.width *  scaleFactor * scale;
        float h = imageSize.height *  scaleFactor * scale;
        if (deviceSize.width > w) {
            float p = deviceSize.width / w;
            w = deviceSize.width;
            h *= p;
        }
        if (deviceSize.height > h) {
            float p = deviceSize.height / h;
            w *= p;
            h = deviceSize.height;
        }
        
        return new Size(w, h);
    }
    
    /**
     * Passes degree 0, so this only shrinks and never rotates.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int dstWidth, int dstHeight) throws OutOfMemoryError {
        return resizeBitmap(bitmap, dstWidth, dstHeight, 0);
    }
    
    /**
     * Shrinks the bitmap while keeping its aspect ratio and can rotate it; it never enlarges. It
     * returns the very same instance when there is nothing to do, so callers compare identity
     * before recycling, as loadBitmap does.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int dstWidth, int dstHeight, int degree) throws OutOfMemoryError {
        if (bitmap == null) {
            return null;
        }
        
        int w = dstWidth;
        int h = dstHeight;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        
        // a quarter turn swaps the target axes
        if (degree == 90 || degree == 270) {
            int ww = w;
            w = h;
            h = ww;
        }
        
        // A wide image that is too wide is scaled by the width ratio; any other oversize case is
        // scaled by the height ratio. For example, 4000x3000 into 1000x1000 gives p = 0.25 and
        // 1000x750.
        boolean needresize = false;
        if (bw > w || bh > h) {
            needresize = true;
            if (bw > bh && bw > w) {
                float p = (float)w / bw;
                bw = w;
                bh = (int)(bh * p);
            } else {
                float p = (float)h / bh;
                bw = (int)(bw * p);
                bh = h;
            }
        }

        // Returning the input, not a copy, is what lets callers tell "unchanged" apart by
        // reference.
        if (!needresize && degree == 0) {
            return bitmap;
        }
        
        if (degree == 0) {
            return  Bitmap.createScaledBitmap(bitmap, bw, bh, true);
        } else {
            // The scale is applied first and the rotation after it. Because of that, the 90 and
            // 270 outputs come out with their axes swapped, which is why the target axes were
            // swapped above.
            Matrix matrix = new Matrix();
            matrix.postScale((float)bw / bitmap.getWidth(), (float)bh / bitmap.getHeight());
            matrix.postRotate(degree);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }

    /**
     * Changes one target dimension so that the box matches the source aspect, then delegates. With
     * shouldseen set, the box grows to the larger ratio (cover); otherwise it shrinks to the
     * smaller ratio (fit). For example, source 400x200 into 200x200 gives scaleX 0.5 and scaleY 1.
     * The cover box is 400x200, which the delegate leaves as is. The fit box is 200x100, which
     * gives 200x100.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int dstWidth, int dstHeight, int degree, boolean shouldseen)
            throws OutOfMemoryError {
        if (bitmap == null) {
            return null;
        }

        int sw = bitmap.getWidth();
        int sh = bitmap.getHeight();

        float scaleX = ((float) dstWidth) / sw;
        float scaleY = ((float) dstHeight) / sh;

        if (shouldseen) {
            if (scaleX < scaleY) { // should fit
                dstWidth = (int) (sw * scaleY);
            } else if (scaleX > scaleY) {// should fit
                dstHeight = (int) (sh * scaleX);
            }
        } else {
            if (scaleX > scaleY) { // should top
                dstWidth = (int) (sw * scaleY);
            } else if (scaleX < scaleY) {// should top
                dstHeight = (int) (sh * scaleX);
            }
        }

        return resizeBitmap(bitmap, dstWidth, dstHeight, degree);
    }
    
    /**
     * Encodes as JPEG at quality 100 into memory; JPEG has no alpha channel, so transparency is
     * not kept.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        
        return stream.toByteArray();
    }

    /**
     * Reads the whole array; a null array throws on length.
     */
    public static Bitmap byteArrayToBitmap(byte[] byteArray) {
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String strFilePath) {
        return saveBitmapToFile(bitmap, strFilePath, 100);
    }

    /**
     * Encodes as JPEG at the given quality. The result is false only when creating or opening the
     * file, compressing, or closing the stream throws.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String strFilePath, int quality) {

        File fileCacheItem = new File(strFilePath);
        OutputStream out = null;

        boolean status = true;
        try {
            // createNewFile returns false for an existing file without throwing, so an existing
            // file is simply overwritten by the stream.
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            status = false;
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                status = false;
                e.printStackTrace();
            }
        }

        return status;
    }
    
    /**
     * PNG is lossless, so the quality value of 0 has no effect. The result is the compress
     * outcome, and it is false when the file cannot be opened or the close fails.
     */
    public static boolean saveBitmapToPNGFile(Bitmap bitmap, String strFilePath) {

        File file = new File(strFilePath);
        
        FileOutputStream filestream = null;
        try {
            filestream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        boolean saved = filestream != null ? bitmap.compress(Bitmap.CompressFormat.PNG, 0, filestream) : false; 
        if (filestream != null) try { filestream.close(); } catch (IOException e) { saved = false; e.printStackTrace(); }
        return saved;
    }
    
    /**
     * Decodes the resource at its natural size, so the shadowed output has the same dimensions as
     * the image.
     */
    public static Bitmap shadowImage(Resources res, int image, int shadowcolor, int shadowdepth, float shadowdx, float shadowdy) {
        Bitmap bm = BitmapFactory.decodeResource(res, image);
        return shadowImage(bm, bm.getWidth(), bm.getHeight(), shadowcolor, shadowdepth, shadowdx, shadowdy);
    }
    
    /**
     * Builds an alpha-only mask of the silhouette edge, blurs it in shadowcolor, and draws the
     * image scaled into the remaining space on top. The caller's bitmap is not recycled.
     */
    public static Bitmap shadowImage(Bitmap bm, int dstWidth, int dstHeight, int shadowcolor, int shadowdepth, float shadowdx, float shadowdy) {

        // Destination bitmaps we will need
        Bitmap shadow = Bitmap.createBitmap(dstWidth, dstHeight,
                Bitmap.Config.ALPHA_8);

        // offset the shadow on an axis without displacement so it does not clip the edge
        float add = shadowdepth / 2.0f;
        float hideleft = (shadowdx != 0) ? 0f : add;
        float hidetop = (shadowdy != 0) ? 0f : add;

        // The matricies (one will shrink the original and the
        // other as the first but offset)
        Matrix shadowmatrix = new Matrix();
        RectF src = new RectF(0.0f, 0.0f, bm.getWidth(), bm.getHeight());

        // Shrinks the target area by the offset and the depth, leaving room at the right and
        // bottom for the shifted, blurred shadow. For example, a 100x100 image with depth 3 and
        // offset 1 fits into 96x96, centred.
        RectF dst = new RectF(0.0f, 0.0f, dstWidth - shadowdx
                - shadowdepth, dstHeight - shadowdy - shadowdepth);
        shadowmatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        Matrix shadowmatrixoffset = new Matrix(shadowmatrix);
        shadowmatrixoffset.postTranslate(shadowdx, shadowdy);

        // The shadow
        Canvas c = new Canvas(shadow);

        // draw edges
        Paint paintshadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The first draw puts the silhouette into the mask at its plain position.
        c.drawBitmap(bm, shadowmatrix, paintshadow);
        // remove inside
        paintshadow.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // SRC_OUT keeps the shifted copy only where the first draw left the mask empty, which
        // leaves a crescent along the offset side.
        c.drawBitmap(bm, shadowmatrixoffset, paintshadow);

        BlurMaskFilter blurmaskfilter = new BlurMaskFilter(shadowdepth,
                BlurMaskFilter.Blur.NORMAL);

        // reset clears the SRC_OUT mode; otherwise the mask would be composited against the empty
        // output and vanish. An ALPHA_8 bitmap is painted in the paint colour, which is how
        // shadowcolor gets applied.
        paintshadow.reset();
        paintshadow.setAntiAlias(true);
        paintshadow.setColor(shadowcolor);
        paintshadow.setMaskFilter(blurmaskfilter);
        paintshadow.setFilterBitmap(true);

        // Create the new bitmap
        Bitmap bitmapimg = Bitmap
                .createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapimg);

        // Draw the shadow then the bitmap
        canvas.drawBitmap(shadow, hideleft, hidetop, paintshadow);
        // The image is drawn with the unshifted matrix so that it lines up with the crescent's
        // inner edge.
        canvas.drawBitmap(bm, shadowmatrix, null);
        
        // Only the temporary mask is recycled here; bitmapimg is a separate bitmap and is still
        // valid.
        shadow.recycle();
        
        return bitmapimg;
    }
    
    /**
     * Shrinks so that the longer side equals limitsize, turns the pixels upright from the file's
     * own EXIF, flattens them onto white and overwrites the path as a quality 100 JPEG. For
     * example, 4000x3000 with limit 1000 gives aw 4 and ah 3, so the target is 1000x750.
     */
    public static boolean makeTojpg(String fileNameString, int limitsize) {
        Size srcsize = getBitmapSize(fileNameString);
        if (srcsize.width > limitsize || srcsize.height > limitsize) {
            float aw = (float) srcsize.width / limitsize;
            float ah = (float) srcsize.height / limitsize;
            if (aw > ah) {
                srcsize.width  = (int) (srcsize.width  / aw);
                srcsize.height = (int) (srcsize.height / aw);
            } else {
                srcsize.width  = (int) (srcsize.width  / ah);
                srcsize.height = (int) (srcsize.height / ah);
            }
        }
        
        Bitmap bitmap = loadBitmap(fileNameString, srcsize.width, srcsize.height, null);

        /* draw background set from default black to white */
        Bitmap imageWithBG = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig()); 
        // The white fill makes transparent pixels white rather than black once they are encoded as
        // JPEG.
        imageWithBG.eraseColor(Color.WHITE);
        new Canvas(imageWithBG).drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        bitmap = imageWithBG;
        
        File file = new File(fileNameString);
        // The source is deleted before the new stream opens, so a failed open leaves no file at
        // the path and the method returns false.
        file.delete();
        
        /* save to file */
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        boolean saved = false;
        if (os != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            try {
                os.close();
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The flattened copy is recycled whatever the outcome, so nothing but the file and the
        // returned flag remains.
        bitmap.recycle();
        return saved;
    }
    
    /**
     * setBackground exists only from API 16, so older devices use the deprecated
     * setBackgroundDrawable. Both branches use a black shadow with depth 3 and a 1,1 offset.
     */
    @SuppressLint("NewApi")
    public static void setImageButtonShadow(ImageButton btn, Resources resources, int id) {
        if (Build.VERSION.SDK_INT < 16) {
            @SuppressWarnings("deprecation")
            Drawable background = new BitmapDrawable(resources, BitmapUtils.shadowImage(resources, id, Color.BLACK, 3, 1f, 1f));
            btn.setBackgroundDrawable(background);
        } else {
            btn.setBackground(new BitmapDrawable(resources, BitmapUtils.shadowImage(resources, id, Color.BLACK, 3, 1f, 1f)));
        }
    }
    
    /**
     * Steps the text size up from 1 until the measured width is no longer below maxWidth. It
     * returns that first size, so the result is at least 1, and the paint is left set to it. For
     * example, if size 12 measures under maxWidth and size 13 reaches it, the result is 13.
     */
    public static int determineMaxTextSize(String str, float maxWidth, Paint paint) {
        int size = 0;
        do {
            paint.setTextSize(++size);
        } while(paint.measureText(str) < maxWidth);
        
        return size;
    }
    
    /**
     * Returns null when the file cannot be read, and the callers here treat that as "no EXIF".
     */
    public static ExifInterface loadExif(String destinationPath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(destinationPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exif;
    }
    
    /**
     * True for the four orientations that include a quarter turn, where the stored width and
     * height trade places on display.
     */
    public static boolean exifNeedSwapAxis(int orientation) {
        boolean swap = false;
        switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
        case ExifInterface.ORIENTATION_ROTATE_270:
        case ExifInterface.ORIENTATION_TRANSPOSE:
        case ExifInterface.ORIENTATION_TRANSVERSE:
            swap = true;
            break;
        }
        return swap;
    }
    
    /**
     * A null EXIF gives false, and a missing tag is read as normal.
     */
    public static boolean exifNeedSwapAxis(ExifInterface exif) {
        return (exif == null)? false : exifNeedSwapAxis(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
    }
    
    /**
     * Returns null for normal, undefined and unknown codes, so callers skip any transform. The
     * flip cases are built as a rotation followed by a horizontal mirror, because postScale
     * applies after setRotate; for example, vertical flip is a 180-degree turn then a mirror.
     */
    public static Matrix exifToMatrix(int orientation) {
        Matrix matrix = null;
        /*
            ExifInterface.ORIENTATION_NORMAL           == 1
            ExifInterface.ORIENTATION_UNDEFINED        == 0
            ExifInterface.ORIENTATION_ROTATE_90        == 6
            ExifInterface.ORIENTATION_ROTATE_270       == 8
            ExifInterface.ORIENTATION_ROTATE_180       == 3
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL  == 2
            ExifInterface.ORIENTATION_FLIP_VERTICAL    == 4
            ExifInterface.ORIENTATION_TRANSPOSE        == 5
            ExifInterface.ORIENTATION_TRANSVERSE       == 7
        */
        switch (orientation) {
        default:
        case ExifInterface.ORIENTATION_UNDEFINED:
            break;
        case ExifInterface.ORIENTATION_NORMAL:         // 1
            break;
        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: // 2
            matrix = new Matrix();
            matrix.setScale(-1, 1);
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:      // 3
            matrix = new Matrix();
            matrix.setRotate(180);
            break;
        case ExifInterface.ORIENTATION_FLIP_VERTICAL:   // 4
            matrix = new Matrix();
            matrix.setRotate(180);
            matrix.postScale(-1, 1);
            break;
        case ExifInterface.ORIENTATION_TRANSPOSE:       // 5
            matrix = new Matrix();
            matrix.setRotate(90);
            matrix.postScale(-1, 1);
            break;
        case ExifInterface.ORIENTATION_ROTATE_90:       // 6
            matrix = new Matrix();
            matrix.setRotate(90);
            break;
        case ExifInterface.ORIENTATION_TRANSVERSE:      // 7
            matrix = new Matrix();
            matrix.setRotate(-90);
            matrix.postScale(-1, 1);
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:      // 8
            matrix = new Matrix();
            matrix.setRotate(-90);
            break;
        }
    
        return matrix;
    }
    
    /**
     * A null EXIF or a missing tag both give a null matrix, which means "draw as stored".
     */
    public static Matrix exifToMatrix(ExifInterface exif) {
        return (exif == null)? null : exifToMatrix(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
    }
    
    /**
     * Computes, without writing it, the code after a quarter turn; exif must be non-null. Unknown
     * codes are treated as normal. For example, clockwise steps from 1 go to 6, then 3, then 8,
     * then back to 1, so four calls return to the start.
     */
    public static int exifRotate(ExifInterface exif, boolean clockwise) {
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
        default:
        case ExifInterface.ORIENTATION_UNDEFINED:
        case ExifInterface.ORIENTATION_NORMAL:         // 1
            orientation = clockwise ? ExifInterface.ORIENTATION_ROTATE_90
                    : ExifInterface.ORIENTATION_ROTATE_270;  // 6 : 8
            break;
        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:   // 2
            orientation = clockwise ? ExifInterface.ORIENTATION_TRANSVERSE
                    : ExifInterface.ORIENTATION_TRANSPOSE;  // 7 : 5
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:      // 3
            orientation = clockwise ? ExifInterface.ORIENTATION_ROTATE_270
                    : ExifInterface.ORIENTATION_ROTATE_90;     // 8 : 6
            break;
        case ExifInterface.ORIENTATION_FLIP_VERTICAL:   // 4
            orientation = clockwise ? ExifInterface.ORIENTATION_TRANSPOSE
                    : ExifInterface.ORIENTATION_TRANSVERSE;  // 5 : 7
            break;
        case ExifInterface.ORIENTATION_TRANSPOSE:  // = 5
            orientation = clockwise ? ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                    : ExifInterface.ORIENTATION_FLIP_VERTICAL;   // 2 : 4
            break;
        case ExifInterface.ORIENTATION_ROTATE_90:
            orientation = clockwise ? ExifInterface.ORIENTATION_ROTATE_180
                    : ExifInterface.ORIENTATION_NORMAL;        // 3 : 1
            break;
        case ExifInterface.ORIENTATION_TRANSVERSE:
            orientation = clockwise ? ExifInterface.ORIENTATION_FLIP_VERTICAL
                    : ExifInterface.ORIENTATION_FLIP_HORIZONTAL; // 4 : 2
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            orientation = clockwise ? ExifInterface.ORIENTATION_NORMAL
                    : ExifInterface.ORIENTATION_ROTATE_180;    // 1 : 3
            break;
        }
        return orientation;
    }
    
    /**
     * Computes, without writing it, the code after a mirror; exif must be non-null. Mirroring
     * twice on the same axis restores the code; for example, vertical from 1 gives 4, and 4 gives
     * 1 again.
     */
    public static int exifMirror(ExifInterface exif, boolean vertical) {
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
        default:
        case ExifInterface.ORIENTATION_UNDEFINED:
        case ExifInterface.ORIENTATION_NORMAL:         // 1
            orientation = vertical ? ExifInterface.ORIENTATION_FLIP_VERTICAL
                    : ExifInterface.ORIENTATION_FLIP_HORIZONTAL;  // 4 : 2
            break;
        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:   // 2
            orientation = vertical ? ExifInterface.ORIENTATION_ROTATE_180
                    : ExifInterface.ORIENTATION_NORMAL;  // 3 : 1
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:      // 3
            orientation = vertical ? ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                    : ExifInterface.ORIENTATION_FLIP_VERTICAL;     // 2 : 4
            break;
        case ExifInterface.ORIENTATION_FLIP_VERTICAL:   // 4
            orientation = vertical ? ExifInterface.ORIENTATION_NORMAL
                    : ExifInterface.ORIENTATION_ROTATE_180;  // 1 : 3
            break;
        case ExifInterface.ORIENTATION_TRANSPOSE:  // = 5
            orientation = vertical ? ExifInterface.ORIENTATION_ROTATE_270
                    : ExifInterface.ORIENTATION_ROTATE_90;   // 8 : 6
            break;
        case ExifInterface.ORIENTATION_ROTATE_90:
            orientation = vertical ? ExifInterface.ORIENTATION_TRANSVERSE
                    : ExifInterface.ORIENTATION_TRANSPOSE;        // 7 : 5
            break;
        case ExifInterface.ORIENTATION_TRANSVERSE:
            orientation = vertical ? ExifInterface.ORIENTATION_ROTATE_90
                    : ExifInterface.ORIENTATION_ROTATE_270; // 6 : 8
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            orientation = vertical ? ExifInterface.ORIENTATION_TRANSPOSE
                    : ExifInterface.ORIENTATION_TRANSVERSE;    // 5 : 7
            break;
        }
        return orientation;
    }
    
    
    /**
     * Changes only the orientation tag and rewrites it into the file; the pixel data is untouched.
     * The EXIF is loaded from the path when none is passed, and false means it could not be loaded
     * or saved.
     */
    public static boolean mirrorImage(String filePathToTakePicture, ExifInterface exif, boolean vertical) {
        boolean saved = false;
        
        if (exif == null) {
            exif = loadExif(filePathToTakePicture);
        }
        if (exif != null) {
            int orientation = exifMirror(exif, vertical);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
            try {
                exif.saveAttributes();
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saved;
    }
    
    /**
     * Same flow as mirrorImage but with a quarter turn, so four clockwise calls restore the
     * original tag.
     */
    public static boolean rotateImage(String destinationPath, ExifInterface exif, boolean clockwise) {
        boolean saved = false;
        
        if (exif == null) {
            exif = loadExif(destinationPath);
        }
        if (exif != null) {
            int orientation = exifRotate(exif, clockwise);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
            try {
                exif.saveAttributes();
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saved;
    }
    
    /**
     * Returns the input itself when no transform is needed; otherwise it returns a new bitmap and
     * leaves the input for the caller to recycle.
     */
    public static Bitmap exifBitmap(Bitmap origin, ExifInterface exif) {
        Matrix matrix = exifToMatrix(exif);
        if (matrix != null) {
            origin = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        }
        return origin;
    }
    
    
    /**
     * Full-size decode, with no sampling and no EXIF correction.
     */
    public static Bitmap loadBitmap(String fileNameString) {
        return BitmapFactory.decodeFile(fileNameString);
    }

    public static Bitmap loadBitmap(String fileNameString, int width, int height) {
        return loadBitmap(fileNameString, width, height, null);
    }
    
    /**
     * Decodes in two passes: first the bounds only, then the pixels with a sample size taken from
     * the smaller of the two ratios, which keeps both axes at or above the target. For example,
     * 4000x3000 into 1000x1000 gives ratios 4 and 3, so inSampleSize is 3. The decode then shrinks
     * by the sample factor, resizeBitmap brings the result to 1000x750, and the EXIF rotation runs
     * last. The box is therefore checked against the stored axes, not the upright ones.
     */
    public static Bitmap loadBitmap(String fileNameString, int width, int height, ExifInterface exif) {
        if (fileNameString == null) {
            return null;
        }
        
        if (exif == null) {
            try {
                exif = new ExifInterface(fileNameString);
            } catch (IOException e) {
                exif = null;
                e.printStackTrace();
            }
        }
        
        Bitmap mBitmap = null;
        
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(fileNameString, ops);

        int originalwidth = ops.outWidth;
        int originalheight = ops.outHeight;

        float ratioWidth = (float) originalwidth / width;
        float ratioHeight = (float) originalheight / height;
        float realratio = Math.min(ratioWidth, ratioHeight);
        
        // Ratios below 2 keep full resolution, since a sample of 1 does no subsampling.
        if (realratio >= 2) {
            ops.inSampleSize =(int) realratio;
        } else {
            ops.inSampleSize = 1;
        }
        ops.inJustDecodeBounds = false;
        
        
        mBitmap = BitmapFactory.decodeFile(fileNameString, ops);
        Bitmap resized = resizeBitmap(mBitmap, width, height);
        // The recycle runs only when a new bitmap was produced; recycling an unchanged input would
        // ruin the bitmap that is returned.
        if (resized != mBitmap) {
            mBitmap.recycle();
            mBitmap = resized;
        }

        if (exif != null) {
            Bitmap bitmap = exifBitmap(mBitmap,  exif);
            if (bitmap != mBitmap) {
                mBitmap.recycle();
                mBitmap = bitmap;
            }
        }
        
        return mBitmap;
    }

    /**
     * Finds the largest power of two that keeps both half-dimensions above the request. For
     * example, 4000x3000 with a request of 500x500 gives halves of 2000x1500; 1 and 2 pass, 4
     * fails at 375, so the loop doubles to 4 and stops.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    
    /**
     * Bounds-only decode, so no pixel memory is allocated.
     */
    public static Size getBitmapSize(String fileNameString) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(fileNameString, ops);
        
        return new Size(ops.outWidth, ops.outHeight);
    }
    
    
    /**
     * Draws the source shifted by half its overflow, so that its centre lands on the output's
     * centre. For example, 200x100 into 100x100 gives px0 50 and a draw at x = -50. A smaller
     * source gives negative offsets, which centre it with empty margins.
     */
    public static Bitmap cropCenter(Bitmap src, int dstWidth, int dstHeight) {
        Bitmap bmOverlay = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());
        int px0 = (src.getWidth() - dstWidth) / 2;
        int py0 = (src.getHeight() - dstHeight) / 2;
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(src, -px0, -py0, null);
        return bmOverlay;
    }
    
    /**
     * The output takes bmp1's size. bmp2 is drawn first at (px, py) and bmp1 on top of it, so bmp2
     * shows only through bmp1's transparent pixels and is clipped to bmp1's bounds.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2, float px, float py) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp2, px, py, null);
        canvas.drawBitmap(bmp1, 0, 0, null);
        return bmOverlay;
    }
    
    
    /**
     * Re-encodes the file only when it has no EXIF or no orientation tag, then stamps normal
     * orientation, so a later call finds the tag and skips the re-encode. Files that already carry
     * an orientation are returned untouched along with their EXIF.
     */
    public static ExifInterface makeExifToFile(String destinationPath, int makeTojpgLimitSize) {
        ExifInterface exif = loadExif(destinationPath);
        
        if (exif == null || exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) == ExifInterface.ORIENTATION_UNDEFINED) {
            if (makeTojpg(destinationPath, makeTojpgLimitSize)) {
                boolean saved = false;
                if (exif == null) {
                    exif = loadExif(destinationPath);
                }
                // After makeTojpg the pixels are already upright, so normal is the correct
                // orientation to record.
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_NORMAL);
                try {
                    exif.saveAttributes();
                    saved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println(">>>> exif write default " + saved);
            } else {
                System.out.println(">>>> make jpg failed");
            }
        }
        
        return exif;
    }

}
