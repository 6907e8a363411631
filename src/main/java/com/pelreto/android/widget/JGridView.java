package com.pelreto.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Custom <code>GridView</code> showing the images of the pour album, most recent first.</br>
 * </p><code><pre><font color="blue">
 * 		&lt;com.pelreto.android.widget.JGridView
 * 			android:id="@+id/..."
 * 			android:layout_width="match_parent"
 * 			android:layout_height="match_parent"
 * 			android:gravity="center" /&gt;
 * </font></pre></code>
 */

public class JGridView extends GridView implements AdapterView.OnItemClickListener {

	public static interface Listener {
		void selected(JGridView src, String abspath);
	}
	
	/**
	 * Item height per unit of width. A width of 300 asks for a height of 400.
	 */
	static final float APPROXIMATEH2WRATIO = 1024f/768f;
	/**
	 * Entry count for the adapter's bitmap LruCache. sizeOf is not overridden, so each thumbnail
	 * counts as 1.
	 */
	static final int CACHESIZE = 50;

	private File files[];
	private Listener listener;
	private volatile boolean ready;
	private long clickgatems;

	public JGridView(Context context) {
		super(context);
		files = new File[0];
		ready = false;
	}

	public JGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		files = new File[0];
		ready = false;
	}

	public JGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		files = new File[0];
		ready = false;
	}
	
	public void setJGridViewListener(Listener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ready = false;
	}

	@Override
    protected void dispatchDraw(final Canvas canvas) {
		super.dispatchDraw(canvas);
		// The first draw after inflation starts a 500 ms window in which clicks are ignored.
		if (!ready) {
			clickgatems = SystemClock.uptimeMillis() + 500;
			ready = true;
		}
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// The album is listed again on every attach. The same array goes to the adapter, so
			// the grid position indexes files in onItemClick.
			files = getFiles();
			setAdapter(new JGridViewAdapter(getContext(), files));
			setOnItemClickListener(this);
		}
		catch (final Exception x) {
			WDBG.msg(x);// ...let the show go on regardless
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
		// Clicks before the first draw, or within 500 ms of it, are dropped.
		if (!ready||(SystemClock.uptimeMillis() < clickgatems))// ...so we can reject clicks long since buffered
			return;
		try {
			if (listener!=null) {
				listener.selected(this, files[pos].getAbsolutePath());
			}
		}
		catch (final Exception x) {
			WDBG.msg(x);// ...in case something goes horridly(?) wrong
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			final Adapter adapter = getAdapter();
			// release() recycles every cached bitmap. The empty adapter then stops the grid from
			// asking the released adapter for more views.
			if (adapter instanceof JGridViewAdapter)// ...just for safety
				((JGridViewAdapter)adapter).release();
			setAdapter(new BlankAdapter());
			files = new File[0];
		}
		catch (final Exception x) {
			WDBG.msg(x);// ...let the show go on regardless
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Never returns null. A missing directory or any exception yields an empty array. Only names
	 * ending in ".png", ".jpg" or ".jpeg", in either case, match.
	 */
	static private File[] getFiles() {
		File files[] = new File[0];
		try {
			final File _files[] = new File(JAXController.instance.getSTRING(CLOUDY2.Property.POUR_ALBUM)).listFiles();
			if (_files!=null) {
				final List<File> _list = new LinkedList<File>();
				for(final File f : _files)
					if (f.getName().matches("(?i).*\\.(png|jpe?g)"))
						_list.add(f);
				files = _list.toArray(new File[0]);
				// Newest first. Files with equal times keep their listing order, because
				// Arrays.sort on objects is stable.
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(final File a, final File b) {
						return (a.lastModified()>b.lastModified())?-1:(a.lastModified()<b.lastModified())?1:0;// ...so most recent scrolls to front
					}
				});
			}
		}
		catch(final Exception x) {
			WDBG.msg(x);// ...play on regardless
		}
		return files;
	}

	/**
	 * getCount() is 0, so getView() is never asked for a view.
	 */
	static class BlankAdapter extends BaseAdapter {// ...as in "nobody's home"
		@Override
		public int getCount() {
			return 0;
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
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			return null;
		}
	}
}
