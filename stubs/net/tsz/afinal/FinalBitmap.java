// Small working replacement of afinal's FinalBitmap: shows a loading image, then the image fetched over HTTP.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {

	private final Context context;
	private int loadingImage;
	/** The latest url asked for each view (main thread only), so a late answer for a reused row is dropped. */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public void display(final View imageView, final String url) {
		if (loadingImage != 0) {
			if (imageView instanceof ImageView) {
				((ImageView) imageView).setImageResource(loadingImage);
			} else {
				imageView.setBackgroundResource(loadingImage);
			}
		}
		wanted.put(imageView, url);
		FinalHttp.background(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = FinalHttp.fetch(url);
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					FinalHttp.MAIN.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap == null || !url.equals(wanted.get(imageView))) {
								return;
							}
							if (imageView instanceof ImageView) {
								((ImageView) imageView).setImageBitmap(bitmap);
							} else {
								imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
							}
						}
					});
				} catch (Exception e) {
					android.util.Log.w("FinalBitmap", "load failed: " + url + " " + e);
				}
			}
		});
	}
}
