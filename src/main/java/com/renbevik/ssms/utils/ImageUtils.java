/*
 * Straightens photos whose EXIF data says they are rotated. The file is rewritten as a rotated,
 * downsampled JPEG and its orientation tag is cleared, so the image shows upright. It also
 * resolves a drawable through a resource value and starts the camera with an output file named by
 * timestamp. rotateAndCompress depends on getRotateDegree, which resets the EXIF tag before any
 * pixels are rewritten.
 */
package com.renbevik.ssms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import com.renbevik.ssms.storage.FolderType;
import com.renbevik.ssms.storage.SDCardManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class ImageUtils {

    private static HashMap cache = new HashMap();

    static Logger LOG = new Logger("ImageUtils", true);

    /**
     * Returns the EXIF rotation (0, 90, 180 or 270, or -1 if EXIF could not be read or the
     * rotation failed). Only a positive value means the file was overwritten in place as a
     * rotated, downsampled JPEG.
     */
    public static int rotateAndCompress(String filePath) {
        int degree = getRotateDegree(filePath);
        Bitmap sourceBitmap = null;
        Bitmap decodedBitmap = null;
        OutputStream out = null;

        // Zero means no rotation is needed and -1 means EXIF failed. In both cases the file is
        // left as it is.
        if (degree > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads the width without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                int srcWidth = options.outWidth;
                int max_width = 480;
                int ssize = 1;
                // Example: a width of 1920 gives 1920/480 = 4, plus 2, so 6. A width of 480 or
                // less keeps 1. The decoder may round the sample size down to a power of two.
                if (srcWidth > max_width) {
                    ssize = srcWidth / max_width;
                    ssize += 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = ssize;
                decodedBitmap = BitmapFactory.decodeFile(filePath, options);
                // Rotates the decoded pixels with the matrix. The true argument asks for filtering
                // while transforming.
                sourceBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0,
                        decodedBitmap.getWidth(), decodedBitmap.getHeight(),
                        matrix, true);


                // The file is opened for writing only after decoding, because opening it truncates
                // the source.
                out = new FileOutputStream(filePath);
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
                // Any decode, rotate or write failure is reported as -1.
                degree = -1;
            } finally {
                // Runs on success and on failure, closing the stream and recycling both bitmaps.
                // The caller gets only the degree.
                returnResources(out, decodedBitmap, sourceBitmap);
            }

        }

        return degree;
    }

    private static void returnResources(OutputStream out, Bitmap decodedBitmap,
                                 Bitmap sourceBitmap) {
        // Every argument may be null, and a failure to close is ignored.
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // do nothing
            }
        }

        if (decodedBitmap != null) {
            decodedBitmap.recycle();
        }

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
    }


    private static int getRotateDegree(String filePath) {
        int degree = 0;
        try {
            //从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(filePath);
            //获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    0);
            LOG.debug("getRotateDegree orientation:" + orientation);
            // Only the three pure-rotation orientations map to a degree. Flips, undefined and
            // normal orientations give 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }

            if (degree != 0) {
                // 清除旋转信息
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
                exifInterface.saveAttributes();
            }
        } catch (IOException e) {
            // An unreadable file yields -1, which rotateAndCompress treats as nothing to do.
            degree = -1;
            e.printStackTrace();
        }
        LOG.debug("getRotateDegree degree:" + degree);
        return degree;
    }

    /**
     * 根据id获取drawable
     * @return drawable
     */
    @NonNull
    public static Drawable getDrawableById(@NonNull Context context, int id){

        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, an id that refers to another resource is followed to the final
        // resourceId.
        context.getResources().getValue(id, typedValue, true);

        return context.getResources().getDrawable(typedValue.resourceId);
    }


    public static Uri takePhoto(int requestCode, Activity activity) {
        // Two calls within the same second produce the same file name.
        String fileName = FileTimestampFormatter.formatTime(System.currentTimeMillis()) + ".jpg";
        Uri imageUri = null;
        try {
            SDCardManager sdCardManager = new SDCardManager(activity);
            sdCardManager.createFile(FolderType.IMAGE, fileName);

            // A file URI for the new file is passed as the camera's "output" extra so the full
            // image is written there.
            imageUri = Uri.fromFile(sdCardManager.getCurrentFile());

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", imageUri);

            // The result arrives in the activity under requestCode. The caller needs the returned
            // Uri to find the image.
            activity.startActivityForResult(intent, requestCode);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one from startActivityForResult, returns null.
            imageUri = null;
        }

        return imageUri;
    }


}
