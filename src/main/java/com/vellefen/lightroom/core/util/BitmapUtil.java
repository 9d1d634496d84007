/*
 * Reads, reshapes and writes Android bitmaps through static helpers that keep no shared state. The
 * file decoders first make a bounds-only pass to learn the stored size, pick a sample size so the
 * full decode is smaller, then scale the result to the wanted size. The rotate and mirror helpers
 * build a transformed copy and retry on a smaller region when memory runs out. The store helpers
 * compress to a file, log and return on a null file, and print I/O errors instead of throwing
 * them.
 */
package com.vellefen.lightroom.core.util;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Creates the file if it is absent and overwrites it with JPEG at quality 90; because errors
     * are only printed, a caller cannot tell from this method whether the write succeeded.
     */
    public static void storeImage(Bitmap image, File pictureFile) {
        if (pictureFile == null) {
            Log.d("BitmapUtil", "Error creating media file, check storage permissions: ");
            return;
        }
        FileOutputStream fos = null;
        try {
            pictureFile.createNewFile();
            fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress or flush fails; an error
            // while closing is ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Draws an opaque rounded rectangle onto a transparent ARGB_8888 canvas of the source's size,
     * then draws the source over it, so only pixels inside the rounded shape survive and the
     * corners stay transparent; roundPX is both the x and y corner radius.
     */
    public static Bitmap roundCornBitmap(Bitmap bitmap, float roundPX) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this colour matters, because SRC_IN keeps the bitmap's colours
        // wherever the rectangle is opaque.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static void storeImagePng(Bitmap image, File pictureFile) {
        if (pictureFile == null) {
            Log.d("BitmapUtil", "Error creating media file, check storage permissions: ");
            return;
        }
        FileOutputStream fos = null;
        try {
            pictureFile.createNewFile();
            fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value 90 does not change the output.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Same as storeImage, but the bitmap is recycled in finally whether or not the write
     * succeeded, so the caller must not use image afterwards.
     */
    public static void storeImageAndRecycle(Bitmap image, File pictureFile) {
        if (pictureFile == null) {
            Log.d("BitmapUtil", "Error creating media file, check storage permissions: ");
            return;
        }
        FileOutputStream fos = null;
        try {
            pictureFile.createNewFile();
            fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (image != null) {
                image.recycle();
                System.gc();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }

        }
    }

    /**
     * Example: a 4000x3000 file with maxSize 1000 gives scale 4.0, sample size 4, and a final
     * 1000x750 bitmap. An 800x600 file gives scale 0.8: without nolimit it is decoded as is, with
     * nolimit it is decoded at full size and enlarged to 1000x750.
     */
    public static Bitmap decodeBitmap(String bitmapPath, int maxSize, boolean nolimit) {
        BitmapFactory.Options bo = new BitmapFactory.Options();
        bo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, bo);
        int outWidth = bo.outWidth, outHeight = bo.outHeight;
        float scale = (float) Math.max(outWidth, outHeight) / (float) maxSize;
        // Below 1 the image is already within maxSize and is decoded at its own size, unless
        // nolimit lets it be enlarged. Scale is negative when the bounds pass could not read the
        // file and reported -1 sizes.
        if (scale < 1 && !nolimit) {
            return BitmapFactory.decodeFile(bitmapPath);
        }
        // The cast truncates, so a scale of 2.7 samples by 2; the exact target size comes from
        // createScaledBitmap below.
        bo.inSampleSize = (int) scale;
        bo.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeFile(bitmapPath, bo);
        if (b == null) {
            return null;
        }
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(b, (int) (outWidth / scale), (int) (outHeight / scale), true);
        // createScaledBitmap can hand back the same object when no resize is needed, so only a
        // distinct intermediate is recycled.
        if (b != scaleBitmap) {
            b.recycle();
        }
        return scaleBitmap;
    }

    /**
     * The sample size is the larger rounded-up ratio and is used only when both sides exceed the
     * target; the result is then stretched to exactly width x height. Example: 4000x3000 to
     * 500x500 gives ratios 8 and 6, a 500x375 decode, then a stretch to 500x500.
     */
    public static Bitmap decodeBitmap(String bitmapPath, int width, int height) {
        BitmapFactory.Options bo = new BitmapFactory.Options();
        bo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, bo);
        int scaleX = (int) Math.ceil((float) bo.outWidth / (float) width);
        int scaleY = (int) Math.ceil((float) bo.outHeight / (float) height);
        if (scaleX > 1 && scaleY > 1) {
            if (scaleX > scaleY) {
                bo.inSampleSize = scaleX;
            } else {
                bo.inSampleSize = scaleY;
            }
        }
        bo.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, bo);
        if (bitmap == null)
            return null;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes the resource and stretches it to exactly width x height, ignoring aspect ratio;
     * returns null when the resource cannot be decoded.
     */
    public static Bitmap decodeBitmap(Resources res, int id, int width, int height) {
        BitmapFactory.Options bo = new BitmapFactory.Options();
        bo.inJustDecodeBounds = true;
        int scaleX = (int) Math.ceil((float) bo.outWidth / (float) width);
        int scaleY = (int) Math.ceil((float) bo.outHeight / (float) height);
        if (scaleX > 1 && scaleY > 1) {
            if (scaleX > scaleY) {
                bo.inSampleSize = scaleX;
            } else {
                bo.inSampleSize = scaleY;
            }
        }
        bo.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null)
            return null;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    @SuppressWarnings("deprecation")
    public static String getRealPathFromUri(Uri contentUri, Activity currentActivity) {
        // managedQuery ties the cursor's lifecycle to the activity, so it is not closed here; the
        // path is the DATA column of the first row, or null when there is no row.
        Cursor cursor = currentActivity.managedQuery(contentUri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        }
        return null;
    }

    public static int[] getScaleSizeOfBitMap(Uri uri, Activity currentActivity) {
        String bitmapPath = getRealPathFromUri(uri, currentActivity);
        return getScaleSizeOfBitMap(bitmapPath);

    }

    /**
     * Returns {width, height} from a bounds-only decode without loading pixels; a file the decoder
     * cannot read reports -1 for each.
     */
    public static int[] getScaleSizeOfBitMap(String path) {
        BitmapFactory.Options bo = new BitmapFactory.Options();
        bo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bo);
        return new int[] { bo.outWidth, bo.outHeight };
    }

    /**
     * A null bitmap or a zero angle returns the same instance rather than a copy. On
     * OutOfMemoryError the retry rotates only the top-left region of half the width and half the
     * height.
     */
    public static Bitmap RotateBitmap(Bitmap bp, float mDegrees) {
        Bitmap returnBitmap = null;
        if (bp != null && mDegrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(mDegrees);
            try {
                returnBitmap = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                returnBitmap = Bitmap.createBitmap(bp, 0, 0, bp.getWidth() / 2, bp.getHeight() / 2, matrix, true);
            }
        } else {
            returnBitmap = bp;
        }
        return returnBitmap;
    }

    /**
     * A null bitmap returns null; otherwise a new mirrored copy is built, with the same half-size
     * top-left fallback on OutOfMemoryError.
     */
    public static Bitmap TurnOverBitmap(Bitmap bp, int style) {
        Bitmap tmpBitmap = null;
        if (bp != null) {
            Matrix tmpMatrix = new Matrix();
            // style 0 mirrors left-right, anything else mirrors top-bottom
            if (style == 0) {
                tmpMatrix.postScale(-1, 1);
            } else {
                tmpMatrix.postScale(1, -1);
            }
            try {
                tmpBitmap = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), tmpMatrix, true);
            } catch (OutOfMemoryError e) {
                tmpBitmap = Bitmap.createBitmap(bp, 0, 0, bp.getWidth() / 2, bp.getHeight() / 2, tmpMatrix, true);
            }
        }
        return tmpBitmap;
    }

    /**
     * True only when the path is non-empty, the file exists, and a bounds-only decode reports a
     * positive width and height, which checks that the decoder accepts the file without allocating
     * its pixels.
     */
    public static boolean checkBitmap(String mPicturePath) {
        boolean checkResult = false;
        if (mPicturePath != null && mPicturePath.length() != 0&&new File(mPicturePath).exists()) {
            BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
            tmpOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPicturePath, tmpOptions);
            checkResult = ((tmpOptions.outWidth > 0) && (tmpOptions.outHeight > 0));
        }
        return checkResult;
    }

}
