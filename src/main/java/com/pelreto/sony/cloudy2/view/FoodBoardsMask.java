/*
 * Loads a mask asset holding one byte per board cell on a background task, then answers whether a
 * cell is masked for either of two bit flags. open clears the data and marks the mask open before
 * the load starts. close clears the data and marks the mask closed, so a load that ends later is
 * dropped. masked takes the array reference under the shared lock and reports false until data is
 * present.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.os.AsyncTask;

import com.pelreto.android.x.DBG;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class FoodBoardsMask {
	
	final static int MASK01 = 1;
	final static int MASK02 = 2;

	final static FoodBoardsMask instance = new FoodBoardsMask();
	
	private final Sync sync = new Sync();

	private FoodBoardsMask() {
	}
	
	void open(final String name, final Context context) {
		DBG.msg("FoodBoardsMask.open " + name);
		synchronized (sync) {
			sync.data = null;
			sync.open = true;
		}
		final FoodBoardsMask.Sync lock = sync;
		try {
			class AsyncLoadTask extends AsyncTask<Void, Void, Void> {
				protected Void doInBackground(Void... v) {
					InputStream in = null;
					try {
						in = context.getAssets().open(name);
						int s = in.available();
						// Any other length throws, is logged below, and leaves the data null.
						if (s != 491040) {
							throw new Exception("bad dat length: " + s);
						}
						final byte[] data = new byte[s];
						// A read may return fewer bytes; the whole mask is read, or none is kept.
						new DataInputStream(in).readFully(data);
						synchronized(lock) {
							// A mask closed while loading stays empty.
							if (lock.open) {
								lock.data = data;
							}
						}
						DBG.msg("FoodBoard.Mask.data " + s);
					} catch (Exception x) {
						DBG.msg(x);
					} 
					if (in != null) {
						try { in.close(); } catch (IOException ignore) { }
					}
					return null;
				}
			}
			new AsyncLoadTask().execute();
		} catch (Throwable t) {
			System.gc();
			DBG.msg(t);
		}
	}
	
	boolean masked(final int mask, final int x, final int y) {
		boolean masked = false;
		try {
			byte[] data;
			synchronized(sync) {
				data = sync.data;
			}
			if (data == null) {
				return masked;
			}
			// Cells are stored row by row, so x=3, y=2 reads index 2*BOARDW+3. An index past the
			// array throws, and the result is false.
			int o = y * FoodBoard.BOARDW + x;
			byte b = data[o];
			// MASK02 tests bit 1: a byte of 0x03 becomes 0x02, then 1, so the cell counts as
			// masked.
			switch (mask) {
			case MASK01:
				b &= 0x01;
				break;
			case MASK02:
				b &= 0x02;
				b >>= 1;
				break;
			default:
				b = 0;
				break;
			}
			masked = (b == 1);
		} catch (Exception x2) {
			DBG.msg(x2);
		}
		return masked;
	}
	
	void close() {
		synchronized(sync) {
			sync.data = null;
			sync.open = false;
		}
		DBG.msg("FoodBoardsMask.close");
	}
	
	class Sync {
		byte[] data = null;
		boolean open = false;
	}

}
