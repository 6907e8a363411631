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

import java.util.List;

public class PLView implements PLIView
{
	private PLViewListener listener;
	private final PLIPanorama panorama = new PLIPanorama()
	{
		public void setPitchEnabled(boolean enabled) { }
		public void addHotspot(PLIHotspot hotspot) { }
		public void removeAllHotspots() { }
		public void getHotspots(List<PLIHotspot> list) { }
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
