/*
 * Turns an image picked through an intent into a sized JPEG held by the current activity.
 * processData loads the bitmap from the intent's URI, reads its EXIF orientation via
 * getRealPathFromURI, and turns it upright with rotateImage. It then scales the bitmap to the
 * target width and cuts out the vertical middle with crop. The result is shown through
 * imageForImage, stored as Base64 JPEG text in propertyForImage, and actionRemove is made visible,
 * all on ActivityFramework.getActivity().
 */
package sk.selsavo.framework.helpers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;

import sk.selsavo.framework.ActivityFramework;

public class ImageFromIntentProcessor {

    public static void processData(Intent data) {
        Bitmap bitmap = null;
        int maxWidth = ActivityFramework.getActivity().imageWidth;
        int maxHeight = ActivityFramework.getActivity().imageHeight;
        Uri imageUri = data.getData();
        // A failed load logs a message and returns before any activity field is touched.
        try {
            bitmap = MediaStore.Images.Media.getBitmap(ActivityFramework.getActivity().getContentResolver(), imageUri);
        } catch (Exception e){
            Logger.log("Problém so získaním obrázku...");
            return;
        }

        if (bitmap != null) {
            // If the path lookup or the EXIF read fails, the catch leaves the bitmap unrotated and
            // processing goes on. Orientations other than the three rotations, flips included,
            // also leave it as it is.
            try {
                String path = getRealPathFromURI(ActivityFramework.getActivity(), imageUri);
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = rotateImage(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotateImage(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = rotateImage(bitmap, 270);
                        break;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                Logger.log(maxWidth + ", " + maxHeight);
                Logger.log(bitmap.getWidth() + ", " + bitmap.getHeight());
                Bitmap scaledBitmap;
                // The width is fixed and the height follows the aspect ratio. A 1000x2000 image
                // with an 800x600 target scales to 800x1600, and crop then keeps rows 500 to 1099.
                // A 2000x1000 image scales to 800x400, which is shorter than 600, so crop returns
                // it uncut.
                if ((maxWidth != 0) && (maxHeight != 0)) {
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth,(int)(maxWidth * ((double)bitmap.getHeight())/((double)bitmap.getWidth())),true);
                } else {
                    // With no target size the width becomes 1024 and the height equals the scaled
                    // height, so crop leaves the image uncut.
                    maxWidth = 1024;
                    maxHeight = (int)(maxWidth * ((double)bitmap.getHeight())/((double)bitmap.getWidth()));
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight,true);
                }
                Logger.log(scaledBitmap.getWidth() +", "+  scaledBitmap.getHeight());
                bitmap = crop(scaledBitmap, maxWidth, maxHeight);
                ActivityFramework.getActivity().imageForImage.setBitmap(bitmap);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                String value = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                ActivityFramework.getActivity().propertyForImage.setValue(value);
                ActivityFramework.getActivity().actionRemove.setVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // A null cursor or an empty result throws here or at getString, and processData
            // catches it and skips rotation.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A rotation of 90 or 270 degrees swaps width and height; the last argument filters pixels
        // during the transform.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static Bitmap crop(Bitmap sourceBitmap, int width, int height) {
        try {
            // Only the height is checked, and the cut starts after half of the extra rows. If
            // createBitmap rejects a width larger than the source, the method returns null.
            if (height<sourceBitmap.getHeight()) {
                return Bitmap.createBitmap(sourceBitmap,0, (sourceBitmap.getHeight() - height)/2, width, height);
            } else {
                return sourceBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
