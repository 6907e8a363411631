// Stand-in for the PanoramaGL panorama renderer (com.panoramagl): the members the find-a-foodimal
// game calls. Nothing is rendered.
// Not an Activity: its owner drives onCreate/onResume/onPause/onDestroy and places the content view.
package com.panoramagl;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.panoramagl.hotspots.PLIHotspot;
import com.panoramagl.loaders.PLILoader;

import java.util.ArrayList;
import java.util.List;

public class PLView implements PLIView
{
	private PLViewListener listener;
	private int mode;
	private final PLIPanorama panorama = new PLIPanorama()
	{
		private final List<PLIHotspot> hotspots = new ArrayList<PLIHotspot>();
		private boolean pitchenabled;

		public void setPitchEnabled(boolean enabled) { pitchenabled = enabled; }
		public void addHotspot(PLIHotspot hotspot) { hotspots.add(hotspot); }
		public void removeAllHotspots() { hotspots.clear(); }
		public void getHotspots(List<PLIHotspot> list) { list.addAll(hotspots); }
	};

	/**
	 * Builds the (empty) content view and hands it to onContentViewCreated before returning.
	 */
	protected void onCreate(Activity activity)
	{
		onContentViewCreated(new FrameLayout(activity));
	}

	protected View onContentViewCreated(View contentview)
	{
		return contentview;
	}

	protected void onResume() { }

	protected void onPause() { }

	protected void onDestroy() { }

	public void setListener(PLViewListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 1 looks around with the device's sensors, 2 with touch drags.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Nothing is drawn, so no touch can land on a hotspot.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	/**
	 * Reports the load as complete at once; the panorama's images are never drawn.
	 */
	public void load(PLILoader loader)
	{
		if (listener != null)
			listener.onDidCompleteLoader(this, loader);
	}

	public PLIPanorama getPanorama()
	{
		return panorama;
	}
}
