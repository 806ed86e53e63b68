package org.caltavio.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class SDCImage {

	/**
	 * 이미지 회전각 구하기 (png에서는 동작 안함.) parameter filePath 이미지 파일 경로
	 * 
	 * @return degree 회전각
	 */
	public int necessaryRotation(String filePath) {
		// EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees. Any other value, or a read
		// failure, gives 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);

			int value = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (value) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return degree;
	}

	public boolean exifRotation(String filePath) {
		boolean ret = false;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			int value = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// This turns the stored orientation one quarter turn clockwise: 1 or 0 becomes 6, 6
			// becomes 3, 3 becomes 8, and 8 becomes 1. Pixels are untouched. Other values are
			// saved unchanged.
			switch (value) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
				break;
			case ExifInterface.ORIENTATION_UNDEFINED:
			case ExifInterface.ORIENTATION_NORMAL:
				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
				break;
			}
			exifInterface.saveAttributes();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 이미지의 가로 세로 크기 구하기
	 * 
	 * @param filePath
	 * @return options
	 */
	public BitmapFactory.Options getOptions(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled in. No pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		return options;
	}
	
	public Bitmap resize(Bitmap bitmap, float scaling) {

		if (bitmap != null) {

			Matrix resizeMatrix = new Matrix();
			resizeMatrix.setScale(scaling, scaling);

			Bitmap resizeBitmap = null;

			// 메모리 부족 시 원본 그대로 반환
			try {
				// On success the input bitmap is recycled, so callers must use only the returned
				// reference. On OutOfMemoryError, or when the platform hands back the same bitmap
				// (scaling 1 of an immutable one), the original comes back intact.
				resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), resizeMatrix, true);
				if (resizeBitmap != null && resizeBitmap != bitmap) {
					bitmap.recycle();
					bitmap = resizeBitmap;
				}
			} catch (OutOfMemoryError e) {
			}
		}

		return bitmap;
	}

    /**
     * Resize Bitmap so that its longer side fits maximagesize
     * @param bm
     * @param maximagesize
     * @return
     */
    public Bitmap resize(Bitmap bm, int maximagesize) {
    	// For example, 4000x3000 with a limit of 1000 gives aa = 4 and a 1000x750 result. Images
    	// already within the limit are returned as they are.
    	float aw = (float) bm.getWidth() / maximagesize;
    	float ah = (float) bm.getHeight() / maximagesize;
    	float aa = Math.max(aw, ah);
    	float scaleWidth = 1 / aa;
    	float scaleHeight = 1 / aa;

    	if (aa > 1.0) {
    		int dstWidth = (int) (bm.getWidth() * scaleWidth);
    		int dstHeight = (int) (bm.getHeight() * scaleHeight);

    		Bitmap bm2 = null;

        	// 메모리 부족 시 원본 그대로 반환
    		try {
    			bm2 = Bitmap.createScaledBitmap(bm, dstWidth, dstHeight, true);
    			if (bm2 != null) {
    				bm.recycle();
    				bm = bm2;
    			}
    		} catch (OutOfMemoryError e) {
    		}
    	}

    	return bm;
    }
	
	public Bitmap rotate(Bitmap bitmap, int rotate, int ww, int hh) {
		
		//0도 회전은 발생하지 않도록 옵션이 없을때
		if (rotate == 0)
			return bitmap;
		// Getting width & height of the given image.
		if (bitmap == null)
			return bitmap;
		// A negative ww or hh means the full bitmap width or height.
		if (ww < 0)
			ww = bitmap.getWidth();
		if (hh < 0)
			hh = bitmap.getHeight();
		// Creating a matrix for the matrix transformation.
		Matrix m = new Matrix();
		// Setting the rotation angle in matrix object.
		m.setRotate(rotate, ((float) ww / 2), ((float) ww / 2));
		// Rotating Bitmap
		Bitmap bmp2 = null;
        // 메모리 부족 시 원본 그대로 반환
		try {
			bmp2 = Bitmap.createBitmap(bitmap, 0, 0, ww, hh, m, true);
			if (bmp2 != null && bmp2 != bitmap) {
				bitmap.recycle();
				bitmap = bmp2;
			}
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}	

	public Bitmap rotate(Bitmap bitmap, int rotate) {
		return rotate(bitmap, rotate, -1, -1);
	}
	
	public Bitmap rotate(Bitmap bitmap) {
		return rotate(bitmap, 90, -1, -1);
	}

	public boolean rotate(String imagefilepath, int orientation) {
		boolean ret = false;
		BitmapFactory.Options sampleoption = new BitmapFactory.Options();
		sampleoption.inSampleSize = 1;
		Bitmap bitmap = BitmapFactory.decodeFile(imagefilepath, sampleoption);
		if (bitmap != null) {
			bitmap = rotate(bitmap, orientation);
			if (bitmap != null) {
				// written back in the format it was read in
				try (FileOutputStream os = new FileOutputStream(imagefilepath)) {
					ret = bitmap.compress("image/png".equals(sampleoption.outMimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os);
				} catch (IOException e) {
					e.printStackTrace();
				}
				bitmap.recycle();
			}
		}
		return ret;
	}

}
