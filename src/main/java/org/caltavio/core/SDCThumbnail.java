/*
 * Decodes image files into scaled-down bitmaps and reads and edits the Android MediaStore image
 * and thumbnail tables, using a ContentResolver obtained from SDCCoreLib. Lookups query by image
 * id or by file path, read only the first matching row, and return -1 or null when the resolver is
 * null, the query returns no cursor, or no row matches. The removal methods delete thumbnail files
 * and their rows. removeGarbageImageGalleryThumbnails walks every thumbnail row and removes
 * entries whose cache file or source image is gone. addImageGalleryThumbnail(Bitmap, String)
 * writes a JPEG cache file and then registers it, and decodeFile keeps its last sample factor in
 * thumbScale.
 */
package org.caltavio.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SDCThumbnail {
	
	/**
	 * Sample factor chosen by the last decodeFile call that got past the size check; it stays 1
	 * until then.
	 */
	public int thumbScale = 1;
	
	/**
	 * Target edge length in pixels that decodeFile divides the image dimensions by; the
	 * constructor overwrites the default.
	 */
	public int thumbSize = 96;
	
	public SDCThumbnail(int size) {
		thumbSize = size;
	}
	
	public Bitmap decodeFile(String file) {
		Bitmap b = null;
		
		// A zero size would make the divisions below throw ArithmeticException, so it is reset to
		// 96 first.
		if (thumbSize == 0) thumbSize = 96;

		SDCCoreLib.Log("decodeFile : " + file);

		//calc scale for memory overflow handling.
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth and outHeight without allocating
		// pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, o);
		int width = o.outWidth,
				height = o.outHeight;

		
		if (width==0 || height==0) return b; // bitmap null.
		
		// calc scale
		int sw = width / thumbSize;
		int sh = height / thumbSize;
		// The larger ratio is taken so both edges shrink to about thumbSize. For example,
		// 4000x3000 with thumbSize 96 gives sw 41 and sh 31, so scale is 41. The decoder rounds
		// inSampleSize down to a power of two (32), giving about 125x93.
		int scale = (sw<sh) ? sh : sw;
		// Images smaller than thumbSize give a ratio of 0, which is raised to 1 so they decode at
		// full size.
		if (scale < 1) scale = 1;
		
		thumbScale = scale;

		// A fresh Options object leaves inJustDecodeBounds false, so this second pass returns real
		// pixels.
		o = new BitmapFactory.Options();
		o.inSampleSize = scale;
		b = BitmapFactory.decodeFile(file, o);
		
		return b;
    }
	
	public ContentResolver getContentResolver() {
		return SDCCoreLib.ContentResolver();
	}
	
	
	/**
	 * Returns the _ID of the first thumbnail row whose IMAGE_ID equals mediaId. The sort order is
	 * null, so when one image has several thumbnail rows the row chosen is not fixed.
	 */
	public int getThumbnailIdByMediaId(int mediaId) {
		int thumbnailId = -1;
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String[] projection  = {
					MediaStore.Images.Thumbnails._ID
			};
			
			Cursor thumbnails = cr.query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					projection, 
					MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
					new String[]{mediaId + ""},
					null
					);
			
			if (thumbnails != null && thumbnails.getCount() > 0) {
				thumbnails.moveToFirst();
				thumbnailId = thumbnails.getInt(0);
			}
			
			if (thumbnails != null) {
				thumbnails.close();
			}
		}
		
		return thumbnailId;
	}
	
	
	/**
	 * Same IMAGE_ID match as getThumbnailIdByMediaId, but returns the DATA file path, or null when
	 * nothing matches.
	 */
	public String getThumbnailDataPathByMediaId(int mediaId) {
		String thumbPath = null;
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String[] projection  = {
					MediaStore.Images.Thumbnails.DATA	
			};
			
			final Cursor thumbnails = cr.query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					projection, 
					MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
					new String[]{mediaId + ""},
					null 
					);
			
			if (thumbnails != null && thumbnails.getCount() > 0) {
				thumbnails.moveToFirst();
				thumbPath = thumbnails.getString(0);
			}
			
			if (thumbnails != null) {
				thumbnails.close();
			}
		}
		
		return thumbPath;
	}
	
	

	/**
	 * Reads the Media table, keyed by _ID.
	 */
	public String getMediaDataPathByMediaId(int mediaId) {
		// Null is returned when the resolver is missing or no media row has this _ID.
		String mediaPath = null;
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String[] projection  = {
					MediaStore.Images.Media.DATA	
			};
			
			final Cursor images = cr.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, 
					MediaStore.Images.Media._ID + "=?",
					new String[]{mediaId + ""},
					null 
					);
			
			if (images != null && images.getCount() > 0) {
				images.moveToFirst();
				mediaPath = images.getString(0);
			}
			
			if (images != null)     images.close();
		}
		
		return mediaPath;
	}
	
	
	
	/**
	 * Debug walk over all thumbnail rows. For each row it runs a second query for the media row
	 * with the same id, so there is one extra query per thumbnail. It logs the id and both paths
	 * only when the media path contains one of the three folder fragments.
	 */
	public void listAllThumbnailsAndMediaFiles() {
		
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String[] projection  = new String[] {
					MediaStore.Images.Thumbnails._ID,
					MediaStore.Images.Thumbnails.IMAGE_ID,
					MediaStore.Images.Thumbnails.DATA
			};
			
			final Cursor thumbnails = cr.query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					projection, 
					null,
					null,
					null 
					);
			
			String filePath, thumbPath;
			if (thumbnails != null) {
				// On an empty cursor moveToFirst fails and isAfterLast is already true, so the
				// loop body never runs; the loops below rely on the same behaviour.
				thumbnails.moveToFirst();
				while (! thumbnails.isAfterLast()) {
					thumbPath = thumbnails.getString(
							thumbnails.getColumnIndex(
									MediaStore.Images.Thumbnails.DATA
									)
							);
					
					String imageId = thumbnails.getString(
							thumbnails.getColumnIndex(
									MediaStore.Images.Thumbnails.IMAGE_ID
									)
							);
					
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					Cursor images = cr.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							filePathColumn, 
							MediaStore.Images.Media._ID + "=?", 
							new String[] {imageId}, 
							null 
							);
					
					if (images != null && images.moveToFirst()) {
						filePath = images.getString(images.getColumnIndex(filePathColumn[0]));
						if (filePath.indexOf("Folder6") >= 0 || filePath.indexOf("Folder5") >= 0 || filePath.indexOf("Folder4") >= 0) {
							SDCCoreLib.Log(imageId);
							SDCCoreLib.Log(thumbPath);
							SDCCoreLib.Log(filePath);
						}
					}

					// The inner cursor is closed on every pass, so each of these per-row queries
					// releases its cursor before the next one.
					if (images != null) images.close();
					thumbnails.moveToNext();
				}
			}
			
			if (thumbnails != null)     thumbnails.close();
		}
	}

	
	
	/**
	 * Logs each thumbnail row as a running count, its path and its image id.
	 */
	public void listAllThumbnails() {
		
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String[] projection  = new String[] {
					MediaStore.Images.Thumbnails._ID,
					MediaStore.Images.Thumbnails.IMAGE_ID,
					MediaStore.Images.Thumbnails.DATA
			};
			
			final Cursor thumbnails = cr.query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					projection, 
					null,
					null,
					null 
					);
			
			String thumbPath;
			int cnt = 0;
			if (thumbnails != null) {
				thumbnails.moveToFirst();
				while (! thumbnails.isAfterLast()) {
					thumbPath = thumbnails.getString(
							thumbnails.getColumnIndex(
									MediaStore.Images.Thumbnails.DATA
									)
							);
					
					String imageId = thumbnails.getString(
							thumbnails.getColumnIndex(
									MediaStore.Images.Thumbnails.IMAGE_ID
									)
							);
					
					cnt++;
					SDCCoreLib.Log("Thumb "+cnt+":"+thumbPath+":"+imageId);

					thumbnails.moveToNext();
				}
			}
			
			if (thumbnails != null)     thumbnails.close();
		}
	}
	
	
	/**
	 * Logs each media row as a running count, path, id and MIME type.
	 */
	public void listAllMedias() {
		
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String[] projection  = new String[] {
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA ,
					MediaStore.Images.Media.MIME_TYPE
			};
			
			final Cursor medias = cr.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, 
					null,
					null,
					null 
					);
			
			String mediaPath;
			int cnt = 0;
			if (medias != null) {
				medias.moveToFirst();
				while (! medias.isAfterLast()) {
					mediaPath = medias.getString(
							medias.getColumnIndex(
									MediaStore.Images.Media.DATA
									)
							);
					
					String imageId = medias.getString(
							medias.getColumnIndex(
									MediaStore.Images.Media._ID
									)
							);
					
					String mime = medias.getString(
							medias.getColumnIndex(
									MediaStore.Images.Media.MIME_TYPE
									)
							);
					
					cnt++;
					SDCCoreLib.Log("Media "+cnt+":"+mediaPath+":"+imageId+":"+mime);

					medias.moveToNext();
				}
			}
			
			if (medias != null)     medias.close();
		}
	}
	
	
	
	
	public int getFileMediaId(String filepath) {
		int mediaId = -1;
		
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String fileStr = "file://" + filepath;
			Uri fileUri = Uri.parse(fileStr);
			String path = fileUri.getPath();
			
			Cursor c = cr.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI ,
					null , 
					MediaStore.Images.Media.DATA + " = ?",
					new String[] {String.valueOf(path)} ,
					null
					);
			
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// All columns are requested, and column 0 is read as the media id.
				mediaId = c.getInt(0);
			}
			
			if (c != null)     c.close();		
		}
		
		return mediaId;
	}
	
	
	public Uri getFileMediaUri(String filepath) {
		Uri uri = null;
		
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String fileStr = "file://" + filepath;
			Uri fileUri = Uri.parse(fileStr);
			String path = fileUri.getPath();
			
			Cursor c = cr.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI ,
					null , 
					MediaStore.Images.Media.DATA + " = ?",
					new String[] {String.valueOf(path)} ,
					null
					);
			
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				uri = ContentUris.withAppendedId(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						c.getInt(0));
			}
			
			if (c != null)     c.close();
		}
		
		return uri;
	}
	
	
	
	/**
	 * Takes the MIME type from SDCFile and delegates to the two-argument form.
	 */
	public void addImageGallery(String filepath) {
		String mimetype = SDCFile.getMimeType(filepath);
		addImageGallery(filepath, mimetype);
	}

	/**
	 * Inserts a media row holding only DATA and MIME_TYPE; the URI that insert returns for the new
	 * row is not kept.
	 */
	public void addImageGallery(String filepath, String mime) {
		
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, 		filepath);
			values.put(MediaStore.Images.Media.MIME_TYPE, 	mime);
			
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}
	
	
	/**
	 * Deletes the image's thumbnail rows first, then its media row; no files on disk are touched
	 * here.
	 */
	public void removeImageGalleryByImageId(String imageId) {
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			cr.delete(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
					new String[] {String.valueOf(imageId)}
					);
			
			cr.delete(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media._ID + "=?",
					new String[] {String.valueOf(imageId)}
					);
		}
	}

	
	/**
	 * The file is deleted first and the rows matching the exact same path string afterwards. With
	 * a null resolver the file is still deleted but the rows remain.
	 */
	public void removeImageGalleryThumbnailByThumbnailPath(String thumbPath) {
		File f = new File(thumbPath);
		if (f.exists()) {
			f.delete();	
		}

		ContentResolver cr = getContentResolver();
		if (cr != null) {
			cr.delete(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Thumbnails.DATA + "=?",
					new String[] {thumbPath}
					);
		}
	}
	
	
	/**
	 * Each thumbnail file of the image is removed by path. The final delete by IMAGE_ID then
	 * clears any rows for the image that are still present.
	 */
	public void removeImageGalleryThumbnailByImageId(String imageId) {
		
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String[] projection  = new String[] {
					MediaStore.Images.Thumbnails.DATA
			};
			
			final Cursor thumbnails = cr.query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					projection, 
					MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
					new String[] {String.valueOf(imageId)},
					null 
					);
			
			String thumbPath;
			if (thumbnails != null) {
				thumbnails.moveToFirst();
				while (! thumbnails.isAfterLast()) {
					thumbPath = thumbnails.getString(
							thumbnails.getColumnIndex(
									MediaStore.Images.Thumbnails.DATA
									)
							);
					
					removeImageGalleryThumbnailByThumbnailPath(thumbPath);
					
					thumbnails.moveToNext();
				}
			}
			
			if (thumbnails != null)     thumbnails.close();			
			
			cr.delete(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
					new String[] {String.valueOf(imageId)}
					);		
		}
	}
	
	
	
	/**
	 * Thumbnail 테이블의 garbage paths를 제거한다.
	 * @return true : 제거된 garbage 항목이 있을 경우 
	 */
	public boolean removeGarbageImageGalleryThumbnails() {
		boolean removed = false;
		
		ContentResolver cr = getContentResolver();
		if (cr == null) return false; // error
		
		String[] projection  = new String[] {
				MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA
		};
		
		final Cursor thumbnails = cr.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				projection, 
				null,
				null,
				null 
				);
		
		String[] mediaproj  = new String[] {
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA
		};
		
		// The whole media table is loaded once and scanned linearly for each thumbnail, so the
		// work grows with thumbnail rows times media rows.
		final Cursor medias = cr.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				mediaproj, 
				null,
				null,
				null 
				);
		
		String thumbPath, mediaPath;
		String imageId, mediaId;
		// If either query fails, both cursors are closed and false is returned before anything is
		// deleted.
		if (thumbnails == null || medias == null) {
			if (medias != null)     medias.close();
			if (thumbnails != null) thumbnails.close();
			return false; // error
		}
		
		thumbnails.moveToFirst();
		while (! thumbnails.isAfterLast()) {
			thumbPath = thumbnails.getString(
					thumbnails.getColumnIndex(
							MediaStore.Images.Thumbnails.DATA
							)
					);
			
			imageId = thumbnails.getString(
					thumbnails.getColumnIndex(
							MediaStore.Images.Thumbnails.IMAGE_ID
							)
					);
			
			// There are three outcomes. A missing thumbnail file means the rows for that path are
			// dropped. An existing file with no media row means only this image's thumbnails are
			// dropped. A media row whose file is gone means the thumbnails and the media row are
			// both dropped.
			if (SDCFileCore.existsFile(thumbPath)) {

				mediaPath = null;
				
				// The media cursor is rewound for every thumbnail, because the previous search
				// left it at a match or after the last row.
				medias.moveToFirst();
				while (! medias.isAfterLast()) {
					
					mediaId = medias.getString(
							medias.getColumnIndex(
									MediaStore.Images.Media._ID
									)
							);
 
					// Ids are compared as the strings read from the cursors, not as numbers.
					if (mediaId.equals(imageId)) {
						mediaPath = medias.getString(
								medias.getColumnIndex(
										MediaStore.Images.Media.DATA
										)
								);

						break;
					}
					
					medias.moveToNext();
				}
				
				if (mediaPath == null) {
					// 해당 원본 파일을 못찾을 경우 Thumbnail 만을 제거한다.
					removeImageGalleryThumbnailByImageId(imageId);
					removed = true;
				} else if (!SDCFileCore.existsFile(mediaPath)) {
					removeImageGalleryThumbnailByImageId(imageId);
					removeImageGalleryByImageId(imageId);
					removed = true;
				}
			} else {
				// 해당 thumbnail이 없을 경우에는 메타정보를 제거한다.
				removeImageGalleryThumbnailByThumbnailPath(thumbPath);
				removed = true;
			}

			thumbnails.moveToNext();
		}

		if (medias != null)     medias.close();
		if (thumbnails != null) thumbnails.close();

		return removed;
	}

	
	
	
	/**
	 * DATA stores the path as returned by SDCFile.getCanonicalPath, so it may differ from the
	 * string passed in. Nothing is inserted when the resolver is null.
	 */
	public void addImageGalleryThumbnail(String thumbFilePath, String imageId) {
		
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Thumbnails.DATA, 		SDCFile.getCanonicalPath(thumbFilePath));
			values.put(MediaStore.Images.Thumbnails.IMAGE_ID, 	imageId);
			
			cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
		}		
	}

	
	/**
	 * create cache file and add thumbnail information to database.
	 * @param bitmap
	 * @param imageId
	 */
	public void addImageGalleryThumbnail(Bitmap bitmap, String imageId) {
		// The file is named after the image id, for example 42.cache. If that exists, names
		// 42_1.cache, 42_2.cache and so on are tried in the same folder until one is free.
		String thumbFilePath = SDCFile.getExternalThumbnailsCachePath() + "/" + imageId + ".cache";
		
		int i = 1;
		while (SDCFileCore.existsFile(thumbFilePath)) {
			thumbFilePath = SDCFile.getExternalThumbnailsCachePath() + "/" + imageId + "_" + i + ".cache";
			i++;
		}
		
		File copyFile = new File(thumbFilePath);
        
        try {
        	copyFile.createNewFile();

	        OutputStream os = new FileOutputStream(copyFile);
	        try {
	        	// The row is added only when compress reports success; otherwise the cache file
	        	// stays on disk with no row.
	        	if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os)) { // Compress into JPEG image at quality 70
	        		addImageGalleryThumbnail(thumbFilePath, imageId);
	        	}
	        } finally {
	        	// Closing in finally releases the stream whether compress succeeds, fails or
	        	// throws.
	        	os.close();
	        }
        } catch (Exception ex) {
          // Any I/O error is printed and swallowed, and the caller gets no signal.
          ex.printStackTrace();
        }
	}
	
}
