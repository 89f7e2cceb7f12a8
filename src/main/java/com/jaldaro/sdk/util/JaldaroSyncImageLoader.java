/*
 * Loads bitmaps by URL on a pool of five worker threads, keeping decoded bitmaps in a map of soft
 * references and, when the JaldaroFileCache directory exists, the raw downloaded bytes in a file
 * named by the URL hash. The public methods check memory first, then submit loadImage, which
 * checks memory again and falls through to loadImageNotLoaded; that method skips URLs that have
 * failed three times, downloads through loadImageFromUrl, and records the success in memory or the
 * failure in loadFailTimes. Results reach the UI through runOnUiThread, so context must be an
 * Activity. Recycle recycles the cached bitmaps that are still reachable.
 */
package com.jaldaro.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JaldaroSyncImageLoader {

	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure; a cleared
	 * entry stays in the map and is treated as a miss.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache;
	private Context context;
	private JaldaroFileCache fileCache;
	private ExecutorService executorService = null;
	/**
	 * Failure counts per URL, stored as decimal strings; no method here ever removes or resets an
	 * entry.
	 */
	private ConcurrentHashMap<String, String> loadFailTimes;

	public JaldaroSyncImageLoader(Context context) {
		imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		loadFailTimes = new ConcurrentHashMap<String, String>();
		this.context = context;
		fileCache = new JaldaroFileCache(context);
		// At most five loads run at once and further tasks wait in the queue; nothing here shuts
		// the pool down.
		executorService = Executors.newFixedThreadPool(5);

	}

	/**
	 * 
	 * @param mImageUrl
	 *            图片的url
	 * @param download
	 *            下载图片成功回调
	 * @param drawable
	 *            缓存中没有图片时返回的默认图片
	 * @return
	 */
	public Drawable getDrawable(final String mImageUrl, 
			final OnImageDownloadCallBack download, Drawable drawable) {
		// A cache hit returns the drawable at once. A miss returns the passed default and starts a
		// background load whose bitmap reaches the caller only through the callback. A null or
		// empty URL returns null and starts nothing.
		if (mImageUrl != null && !mImageUrl.equals("")) {
			if (imageCache.containsKey(mImageUrl)) {
				SoftReference<Bitmap> softReference = imageCache.get(mImageUrl);
				try {
					Bitmap bitmap = softReference.get();
					if (bitmap != null) {
						drawable = JaldaroUtil.bitmapToDrawable(bitmap);
						return drawable;
					}
				} catch (OutOfMemoryError e) {

				}
			}
			// The memory map is filled only after a download succeeds, so two calls for the same
			// URL made before the first load finishes both download it.
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						final Bitmap bitmap = loadImage(mImageUrl);
						// A null bitmap, from a failure or from the retry limit, means the
						// callback is never called.
						if (bitmap != null) {
							((Activity) context)
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (download != null) {
												download.onDownloadSucc(bitmap,
														mImageUrl);
											}
										}
									});
						}
					} catch (Exception e) {

					} catch (OutOfMemoryError e) {

					}
				}
			});
		} else {
			drawable = null;
		}
		return drawable;
	}

	/**
	 * 
	 * @param view
	 *            显示图片的控件
	 * @param mImageUrl
	 *            图片的url
	 * @param download
	 *            下载图片成功回调
	 * @param drawabledefault
	 *            要显示的默认图片
	 */
	public void setBitmap(final ImageView view, final String mImageUrl,
			final OnImageDownloadCallBack download, Drawable drawabledefault) {
		if (mImageUrl != null && !mImageUrl.equals("")) {
			// On a hit the view is set directly and the callback is skipped; on a miss the default
			// is shown and the downloaded bitmap goes only to the callback, not to the view.
			if (imageCache.containsKey(mImageUrl)) {
				SoftReference<Bitmap> softReference = imageCache.get(mImageUrl);
				Bitmap bitmap = softReference.get();
				if (bitmap != null) {
					try {
						view.setImageBitmap(bitmap);
					} catch (OutOfMemoryError e) {
						// If setting the cached bitmap runs out of memory, the default image is
						// shown instead.
						view.setImageDrawable(drawabledefault);
					}
					return;
				}
			}
			view.setImageDrawable(drawabledefault);
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						final Bitmap bitmap = loadImage(mImageUrl);
						if (bitmap != null) {
							((Activity) context)
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (download != null) {
												download.onDownloadSucc(bitmap,
														mImageUrl);
											}
										}
									});
						}
					} catch (Exception e) {

					} catch (OutOfMemoryError e) {

					}
				}
			});
		}
	}
	
	/**
	 * 
	 * @param mImageUrl
	 *            图片的url
	 */
	public void setBitmap(final ImageView view, final String mImageUrl) {
		if (mImageUrl != null && !mImageUrl.equals("")) {
			// No memory check is made on the caller's thread; loadImage does that check on the
			// worker.
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// The UI runnable is posted even when bitmap is null, and in that case it
						// changes nothing.
						final Bitmap bitmap = loadImage(mImageUrl);
						((Activity) context)
								.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (bitmap != null) {
											// A tagged view takes the bitmap only if its tag still
											// equals this URL, so a list row rebound to another
											// URL keeps its newer image; an untagged view takes
											// any result.
											if (view.getTag() != null) {
												if (view.getTag().equals(
														mImageUrl)) {
													try {
														view.setImageBitmap(bitmap);
													} catch (OutOfMemoryError e) {

													}
												}
											} else {
												try {
													view.setImageBitmap(bitmap);
												} catch (OutOfMemoryError e) {

												}
											}
										}
									}
								});

					} catch (Exception e) {

					} catch (OutOfMemoryError e) {

					}
				}
			});
		}
	}

	
	/**
	 * 设置背景图片
	 * @param mImageUrl 要加载的图片的URL
	 */
	public void setBackground(final ImageView view, final String mImageUrl) {
		// Works like the two-argument setBitmap, but the bitmap is turned into a drawable and set
		// as the view's background.
		if (mImageUrl != null && !mImageUrl.equals("")) {
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						final Bitmap bitmap = loadImage(mImageUrl);
						((Activity) context)
								.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (bitmap != null) {
											if (view.getTag() != null) {
												if (view.getTag().equals(
														mImageUrl)) {
													try {
														view.setBackgroundDrawable(JaldaroUtil.bitmapToDrawable(bitmap));
													} catch (OutOfMemoryError e) {

													}
												}
											} else {
												try {
													view.setBackgroundDrawable(JaldaroUtil.bitmapToDrawable(bitmap));
												} catch (OutOfMemoryError e) {

												}
											}
										}
									}
								});

					} catch (Exception e) {

					} catch (OutOfMemoryError e) {

					}
				}
			});
		}
	}

	/**
	 * 
	 * @param mImageUrl
	 *            要加载的图片的URL
	 * @return
	 */
	private Bitmap loadImage(String mImageUrl) {
		// Runs on a worker thread; another task may have filled the cache since the caller
		// checked.
		Bitmap bitmap = null;
		if (imageCache.containsKey(mImageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(mImageUrl);
			try {
				bitmap = softReference.get();
				if (bitmap != null) {
					return bitmap;
				}
			} catch (OutOfMemoryError e) {
				return bitmap;
			}
		}
		bitmap = loadImageNotLoaded(mImageUrl);
		return bitmap;
	}

	private Bitmap loadImageNotLoaded(String mImageUrl) {
		try {
			// 如果一个地址的下载失败次数达到3次，不再下载
			if (loadFailTimes.get(mImageUrl) != null) {
				int currentTimes = 0;
				try {
					// A stored count that does not parse as a number is treated as 0, so that URL
					// is tried again.
					currentTimes = Integer.parseInt(loadFailTimes.get(mImageUrl));
				} catch (Exception e) {
					currentTimes = 0;
				}
				if(currentTimes >= 3){
					return null;
				}
			}
			Bitmap bitmap = null;
			try {
				// IO errors are printed and leave bitmap null, which counts as a failure below.
				bitmap = loadImageFromUrl(mImageUrl);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				// Running out of memory during the download returns null without adding to the
				// failure count.
				return bitmap;
			}
			if (bitmap != null) {
				// Only a successful decode enters the memory cache.
				imageCache.put(mImageUrl, new SoftReference<Bitmap>(bitmap));
				return bitmap;
			} else {
				// The count goes up one per failed attempt; for example "2" becomes "3", and the
				// check above then blocks further downloads of that URL.
				if (loadFailTimes.get(mImageUrl) != null) {
					int currentTimes = 0;
					try {
						currentTimes = Integer.parseInt(loadFailTimes.get(mImageUrl));
					} catch (Exception e) {
						currentTimes = 0;
					}
					currentTimes++;
					loadFailTimes.put(mImageUrl, "" + currentTimes);
				} else {
					loadFailTimes.put(mImageUrl, "1");
				}
				return bitmap;
			}
		} catch (OutOfMemoryError e) {
			return null;
		}

	}

	private Bitmap loadImageFromUrl(String url) throws FileNotFoundException, MalformedURLException, IOException, OutOfMemoryError {
		Bitmap bitmap = null;
		// With no usable cache directory, the image is decoded straight from the network stream
		// and nothing is written to disk.
		if (fileCache.getCacheDir() == null
				|| !fileCache.getCacheDir().exists()) {
			URL netUrl = new URL(url);
			InputStream inputStream = (InputStream) netUrl.getContent();

			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			if (bitmap != null) {
				bitmap = JaldaroUtil.compressImageNormal(bitmap);
				return bitmap;
			} else {
				return null;
			}
		} else {
			File f = fileCache.getFileUrl(url);

			// A cached file is decoded from disk; if it exists but fails to decode, control falls
			// through and the file is downloaded again and overwritten.
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				if (bitmap != null) {
					// compressImageNormal is applied on every path, including disk hits, so each
					// returned bitmap has gone through it.
					bitmap = JaldaroUtil.compressImageNormal(bitmap);
					return bitmap;
				}
			}

			URL netUrl = new URL(url);
			InputStream inputStream = (InputStream) netUrl.getContent();

			// The raw bytes are copied to the file in 1024-byte chunks before decoding, so the
			// disk copy holds the original download rather than the compressed bitmap.
			DataInputStream input = new DataInputStream(inputStream);
			FileOutputStream output = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int byteread = 0;
			while ((byteread = input.read(buffer)) != -1) {
				output.write(buffer, 0, byteread);
			}

			input.close();
			output.close();

			// 从写好的缓存文件重新加载，解不出图片时返回 null
			bitmap = BitmapFactory.decodeFile(f.getPath());
			return bitmap != null ? JaldaroUtil.compressImageNormal(bitmap) : null;
		}
	}
	
	/**
	 * The map keeps its entries after recycling, and the lookups above test only for null, not
	 * isRecycled, so a later hit returns the recycled bitmap.
	 */
	public void Recycle(){
		
		Iterator<String> iterator = imageCache.keySet().iterator();
		while (iterator.hasNext()) {
			SoftReference<Bitmap> softReference = imageCache.get(iterator.next());
			Bitmap bitmap;
			try {
				bitmap = softReference.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Called on the UI thread with the requested URL, so the caller can match the result to the
	 * view that asked for it.
	 */
	public interface OnImageDownloadCallBack {
		/**
		 * 加载图片成功回调
		 * 
		 * @param bitmap
		 *            下载的图片
		 * @param Url
		 *            要加载的图片url
		 */
		public void onDownloadSucc(Bitmap bitmap, String Url);
	}

	public interface OnImageFromUrlCallBack {
		/**
		 * 加载图片成功回调
		 * 
		 * @param bitmap
		 *            下载的图片
		 * @param Key
		 *            下载图片的唯一Id
		 * @param url
		 *            要加载的图片url
		 */
		public void onDownloaded(Bitmap bitmap, int Key, String url);
	}
}
