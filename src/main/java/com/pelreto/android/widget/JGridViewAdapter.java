/*
 * Supplies grid cells for a fixed array of image files, inflating the item layout when no recycled
 * view is offered and filling its image view with a downsampled bitmap. Decoded bitmaps are kept
 * in an LRU cache keyed by File. Any bitmap that leaves the cache, by eviction or by release(), is
 * recycled. For that reason release() belongs after the grid stops showing these bitmaps.
 */
package com.pelreto.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelreto.sony.cloudy2.R;

import java.io.File;

class JGridViewAdapter extends BaseAdapter {

	private final File files[];
	private final Context context;
	private final LRUBitmapCache cache;

	JGridViewAdapter(Context context, File files[]) {
		WDBG.msg("JGridViewAdapter "+hashCode());
		// LruCache counts each entry as size 1 unless sizeOf is overridden, so this holds up to
		// CACHESIZE bitmaps whatever their byte size.
		cache = new LRUBitmapCache(JGridView.CACHESIZE);
		this.context = context;
		// A null array becomes empty, so getCount() returns 0 instead of throwing.
		this.files = (files==null)?new File[0]:files;
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public Object getItem(final int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, final View convert, final ViewGroup parent) {
		View view = convert;
		if (view==null) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.jgridviewitem, null);
		}
		decorate(view, position);// TODO: might need deferred handling for large albums
		return view;
	}

	void release() {// ...typically, from <code>JGridView.onDetachedFromWindow()</code>
		WDBG.msg("JGridViewAdapter.release "+hashCode());
		cache.evictAll();
	}

	private void decorate(final View view, final int position) {
		try {
			final File file = files[position];
			Bitmap thumbnail = cache.get(file);// ...decode only when not already cached
			if (thumbnail==null) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inInputShareable = true;
				options.inPurgeable = true;
				// Keeps every fourth pixel in each dimension, so a 4000x3000 photo decodes to
				// 1000x750, a sixteenth of the pixels.
				options.inSampleSize = 4;// TODO: magic number
				thumbnail = BitmapFactory.decodeFile(file.getPath(), options);
				// A failed decode returns null, which LruCache.put rejects: it is not cached, and the
				// item shows no image rather than the one a recycled view held.
				if (thumbnail!=null)
					cache.put(file, thumbnail);
			}
			final ImageView imageview = (ImageView) view.findViewById(R.id.jgridviewitemimageview);
			imageview.setImageBitmap(thumbnail);
			final Animation fadein = new AlphaAnimation(0, 1);
			fadein.setDuration(500);// TODO: magic number, time to fade in - m.s.
			view.startAnimation(fadein);
		}
		catch (final Exception x) {
			WDBG.msg(x);
		}
	}
	
	class LRUBitmapCache extends LruCache<File, Bitmap> {

		public LRUBitmapCache(final int maxSize) {
			super(maxSize);
		}

		@Override
		protected void entryRemoved(final boolean evicted, final File key, final Bitmap oldValue, final Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
			if (oldValue!=null)
				oldValue.recycle();
		}
	}
}
