/*
 * Runs a find-the-foodimal round inside a PanoramaGL panorama, layered over a live camera preview
 * when camera mode is supported. onCreateView opens the panorama view, stacks it above a camera
 * SurfaceView when there is one, and loads the scene JSON from assets. The camera is opened in
 * onCreate and onResume, attached to the surface in surfaceChanged, and released in onPause and
 * onDestroy; the shared holder field lets onResume reattach it. A START_ROUND action places one
 * real hotspot and random decoys, and clicking the real one posts a score and ends the round.
 */
package com.pelreto.sony.cloudy2;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.pelreto.android.x.Assets;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Util;
import com.panoramagl.PLIPanorama;
import com.panoramagl.PLIView;
import com.panoramagl.PLView;
import com.panoramagl.PLViewListener;
import com.panoramagl.hotspots.PLIHotspot;
import com.panoramagl.ios.structs.CGPoint;
import com.panoramagl.loaders.PLILoader;
import com.panoramagl.loaders.PLJSONLoader;
import com.panoramagl.structs.PLPosition;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class SSFindAFoodimalFragment extends SSGameFragment implements SurfaceHolder.Callback, View.OnTouchListener {

	private ImageView food, animal;
	private View hint;
	
	/**
	 * Null whenever the camera is not held, including after a failed Camera.open; adopt and
	 * release both check for this.
	 */
	private Camera camera;
	/**
	 * Set by surfaceChanged and cleared by surfaceDestroyed, so onResume only reattaches the
	 * preview to a surface that still exists.
	 */
	private SurfaceHolder holder;
	private final PGL pgl = new PGL();
	/**
	 * Drives both the choice of decoys and every hotspot angle.
	 */
	private final Random random = new Random(System.currentTimeMillis());
	private final FAF.Model model = new FAF.Model();
	
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); acquire();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	ViewGroup root = (ViewGroup)inflater.inflate(R.layout.ss_findafoodimal, container, false);
    	pgl.open(getActivity());

    	if ( FAF.isCameraModeSupported(getActivity()) ) {
    		SurfaceView surfaceView = new SurfaceView(getActivity());
    		surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
    		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    		surfaceView.getHolder().addCallback(this);
    	
    		// Index 0 places the camera surface under the panorama view at index 1, so the
    		// panorama draws over the preview.
    		root.addView(surfaceView,0);
    		root.addView(pgl.panoramaview,1);
    	} else {
    		root.addView(pgl.panoramaview,0);
    	}
    	
    	super.open(root);

    	pgl.setListener(new FAFPLViewListener());
    	// Mode 1 is used when camera mode is supported and mode 2 otherwise; the JSON is loaded
    	// before the mode is set.
    	load(); pgl.setMode((!FAF.isCameraModeSupported(getActivity())) ? 2 : 1);
    	root.setOnTouchListener(this);
    	
    	hint = root.findViewById(R.id.foodimal_hint);
    	animal = (ImageView)root.findViewById(R.id.foodimal1);
    	food = (ImageView)root.findViewById(R.id.foodimal2);
    	
    	return root;
    }
    
    @Override public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	// Runs on every size or format change, so the preview is reattached each time.
    	this.holder = holder; adopt(holder);
    }
    
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
    	this.holder = null;
    }
    
	@Override public boolean onTouch(View view, MotionEvent event) {
		// Touches on the root are passed to the panorama engine, which reports whether it consumed
		// them.
		return(pgl.onTouchEvent(event));
	}
    
    @Override public void onResume() {
        super.onResume();     
        // The camera released in onPause opens again; a surface still there shows its preview.
        if ( camera == null ) { acquire(); if ( holder != null ) adopt(holder); }
    }
    
    @Override public void action(Enum<?> action) {
    	super.action(action);
    	// The cast means any action not of type CLOUDY2.Action throws; only START_ROUND is acted
    	// on here.
    	switch ((CLOUDY2.Action)action) {
    		case START_ROUND: { startRound(); } break;
    	}
    }
    
    @Override public void onPause() {
    	// The camera is released on pause so other apps can open it; onResume opens it again.
    	release(); super.onPause(); // camera
    }


    @Override public void onDestroy() {
    	release(); // camera
    	// The listener is cleared before close so loader or click callbacks no longer reach this
    	// fragment while the panorama shuts down.
    	pgl.setListener(null); pgl.close();
    	super.onDestroy(); 
    }

    private void acquire() {
    	try {
    		// Releasing first means a second acquire cannot leave an earlier camera open; if open
    		// fails, the error is logged and camera stays null.
    		release();
    		camera = Camera.open();
        	DBG.msg("<< CAMERA ACQUIRED >>");
    	} catch (Throwable t) { DBG.msg(t); }
    }
    
    private void load() {
    	InputStream input = null; OutputStream output = null;
    	try {
    		input = getActivity().getAssets().open(FAF.JSONDATA);
    		output = new ByteArrayOutputStream(2048);
    		// Reads 2048-byte chunks until read returns -1, copying only the nread bytes actually
    		// filled.
    		int nread = 0; byte[] data = new byte[2048]; 
    		while ( (nread = input.read(data)) != -1 ) {
    			output.write(data,0,nread); 
    		} output.flush();
        	String json = new String(((ByteArrayOutputStream)output).toByteArray(),"UTF-8");
        	if ( FAF.isCameraModeSupported(getActivity()) ) {
        		// replace jpegs with pngs for transparency.
        		json = json.replace("pano_f.jpg", "pano.png").replace("pano_b.jpg", "pano.png")
            		.replace("pano_l.jpg", "pano.png").replace("pano_r.jpg", "pano.png")
        				.replace("pano_u.jpg", "pano.png").replace("pano_d.jpg", "pano.png"); 	
        	}
        	// When loading completes, the listener's onDidCompleteLoader calls setup.
        	pgl.load(new PLJSONLoader(json.getBytes()));
    	} catch (Exception e) { DBG.msg(e); }
    	// Runs whether or not loading threw, because the catch does not return.
    	Util.close(input); Util.close(output); 
    }

    private void adopt(SurfaceHolder holder) {
    	try {
    		if ( camera != null ) { 
    			// The preview is stopped before the display is switched and then restarted on the
    			// new holder.
    			camera.stopPreview(); camera.setPreviewDisplay(holder); camera.startPreview(); }
    	} catch (Throwable t) { DBG.msg(t); }
    }
    
    private void startRound() {
    	try {
    		PLIPanorama panorama = pgl.getPanorama();
        	Context context = getActivity();
        	model.reset();
        	// The model is cleared first, then the round is looked up by the current round id.
        	FAF.Round round = model.getRound(currentround.roundid);
    		// round index: 1 croc/taco, 2 flamingo/mango, 3 elephant/watermelon
    		switch (round.index) {
    			case 1: { 
    				animal.setImageDrawable(Assets.loadImage(getActivity(), "findafoodimal/foodimal_croc.png"));
    				food.setImageDrawable(Assets.loadImage(context, "findafoodimal/foodimal_taco.png"));
    			}
    			break;
    			case 2: { 
    				animal.setImageDrawable(Assets.loadImage(getActivity(), "findafoodimal/foodimal_flamingo.png"));
    				food.setImageDrawable(Assets.loadImage(context, "findafoodimal/foodimal_mango.png"));
    			}
    			break;
    			case 3: { 
    				animal.setImageDrawable(Assets.loadImage(getActivity(), "findafoodimal/foodimal_elephant.png"));
    				food.setImageDrawable(Assets.loadImage(context, "findafoodimal/foodimal_watermelon.png"));
    			}
    			break;
    		}
    		
    		animateHint();
    		
        	panorama.removeAllHotspots();
        	
        	// add the target hotspot

        	FAF.Hotspot target = new FAF.Hotspot(0,context,FAF.TARGETS[round.index - 1]);
        	// The target has identifier 0, and the round records it as its target.
        	target.real = true; round.setTarget((int)target.getIdentifier());
        	panorama.addHotspot(target);
        	
        	// add decoys according to round *numdecoys

        	for ( int i = 1, size = Math.min(FAF.FOODIMALS.length,round.numdecoys + 1); i < size; i++ ) {
        		// Each decoy image is drawn independently, so the same foodimal can appear more
        		// than once.
        		int index = Math.abs(random.nextInt(FAF.FOODIMALS.length));
        		FAF.Hotspot decoy = new FAF.Hotspot(i, context, FAF.FOODIMALS[index]);
        		panorama.addHotspot(decoy);
        	}
        	
        	// set random positions
        	
        	List<PLIHotspot> hotspots = new LinkedList<PLIHotspot>();
        	panorama.getHotspots(hotspots);
        	
        	for ( PLIHotspot hotspot : hotspots ) {
    			// Every hotspot, the target included, gets an ath from -180 to 179 and an atv from
    			// -45 to 44, so hotspots may overlap.
    			int ath = random.nextInt(360) - 180, atv = random.nextInt(90) - 45;
    			hotspot.setAth(ath); hotspot.setAtv(atv);
        	}
        	
    	} catch (Exception e) { DBG.msg(e); } 
    }
    
    private void release() {
    	try {
    		if ( camera != null ) { 
    			camera.release(); camera = null;
    	    	DBG.msg("<< CAMERA RELEASED >>");
    		}
    	} catch (Throwable t) { DBG.msg(t); }
    }

    private void setup() {
    	try {
        	boolean isCameraMode = FAF.isCameraModeSupported(getActivity());
        	// Pitch is enabled only in camera mode; this runs after the loader completes, once the
        	// panorama exists.
        	pgl.getPanorama().setPitchEnabled(isCameraMode);
    	} catch (Exception e) { DBG.msg(e); }
    }

    private void animateHint() {
    	// the start offset is scaled from the 1136x640 reference layout
    	AnimationSet anim = new AnimationSet(true);
    	// (float fromX, float toX, float fromY, float toY, float pivotXValue, float pivotYValue)
    	ScaleAnimation scaler = new ScaleAnimation(1.65f,1f,1.65f,1f,
    			hint.getWidth()/2,hint.getHeight()/2);
    	scaler.setDuration(600);
    	// absolute start XY values taken from the reference layout (not the real device)
    	float scalex = CloudyApplication.getDisplayMetrics().widthPixels/1136f;
    	float scaley = CloudyApplication.getDisplayMetrics().heightPixels/640f;
    	// Averages the two axis scales; for 1920x1080, scalex is about 1.690 and scaley is 1.6875,
    	// giving about 1.689, so the hint slides in from about (-663.7, -471.2) pixels.
    	float scale = (scalex + scaley)/2;
    	TranslateAnimation translate = new TranslateAnimation(
    			393*-scale,1f,279*-scale,1f);
    	translate.setDuration(600);
    	anim.addAnimation(translate);
    	anim.addAnimation(scaler);
    	anim.setStartTime(1000);
    	// Combined with the 600 ms durations, the hint appears to pop in a second after the round
    	// starts.
    	anim.setStartOffset(1000);
    	hint.setVisibility(View.VISIBLE);
    	hint.startAnimation(anim);
    }
    
    /**
     * Drives the PLView lifecycle by hand, outside an activity.
     */
    static class PGL extends PLView {
    	
    	View panoramaview;
    	
    	void open(Activity activity) { 
    		DBG.msg("PGL.open");
        	// PLView's onCreate builds the content view, which onContentViewCreated captures into
        	// panoramaview, so open must run before panoramaview is added to a layout.
        	super.onCreate(activity); super.onResume(); 
        }
    	
		@Override protected View onContentViewCreated(View contentView) { 
			return(panoramaview = contentView); 
		}
    	
    	void close() { 
    		// Shuts down in the reverse order of open, pausing before destroying.
    		super.onPause(); super.onDestroy(); 
    		DBG.msg("PGL.close");
    	}
    	
    }
    
    class FAFPLViewListener extends PLViewListener {
 	   
	    @Override public void onDidClickHotspot(PLIView pView, PLIHotspot hotspot, CGPoint point, PLPosition position) {
			if ( hotspot instanceof FAF.Hotspot ) {
				FAF.Hotspot fafhotspot = (FAF.Hotspot)hotspot;
				// Decoy clicks are ignored; only the target hides the hint and ends the round.
				if ( fafhotspot.real ) { 
					hint.setVisibility(View.INVISIBLE);
					// The score is stored before END_ROUND is sent, so it is already set when the
					// round ends.
					JAXController.instance.putINT(CLOUDY2.Property.GAME_SCORE, 1); 
					JAXController.instance.action(CLOUDY2.Action.END_ROUND);
				}
			}
	    }
	    
        @Override public void onDidCompleteLoader(PLIView pView, PLILoader loader) {
        	setup();
        }
        
      }
    	
}
