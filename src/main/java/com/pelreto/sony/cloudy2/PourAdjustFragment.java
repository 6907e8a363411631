/*
 * Shows the photo named by POUR_PHOTO, shrunk to the screen, and reacts to controller events while
 * resumed. A SHAKE_POUR event swaps the adjust controls for the poured header. A share event
 * renders the photo and the shake overlay into a PNG on external storage, at most once per pour.
 * The saved path lives in the controller's POUR_PATH property, which each new pour clears.
 */
package com.pelreto.sony.cloudy2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelreto.android.view.ZoomPanImageView;
import com.pelreto.android.x.Controller;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.MediaScannerWrapper;
import com.pelreto.android.x.Receiver;
import com.pelreto.android.x.XFragment;
import com.pelreto.sony.cloudy2.CLOUDY2.Action;
import com.pelreto.sony.cloudy2.CLOUDY2.Property;
import com.pelreto.sony.cloudy2.view.ShakePourView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * photo adjust screen
 *
 */
public class PourAdjustFragment extends XFragment implements Receiver {

    // delay in ms before the poured header is shown
    private static final long POUR_DURATION = 1300;

    /**
     * Shared controller singleton, used here to read properties, store POUR_PATH and register for
     * events.
     */
    private final Controller controller = JAXController.instance;

    /**
     * Name of the folder under external storage where saved pours are written.
     */
    private final String prefix = "Cloudy2";
    /**
     * MIME type handed to the media scanner, matching the PNG that save writes.
     */
    private final String type = "image/png";

    private View adjustheader;
    private View adjustbase;
    private View pourheader;
    private View comingsoon;
    private ZoomPanImageView image;
    private ShakePourView shake;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.pouradjust_fragment,
                container, false);

        adjustheader = view.findViewById(R.id.header_layout);
        adjustbase =  view.findViewById(R.id.base_layout);
        pourheader = view.findViewById(R.id.poured_header_layout);
        comingsoon = view.findViewById(R.id.coming_soon);

        image = (ZoomPanImageView) view.findViewById(R.id.photo_back);
        shake = (ShakePourView) view.findViewById(R.id.shake_pour);
       
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(controller.getSTRING(Property.POUR_PHOTO), options);

            // Calculate inSampleSize
            final int w = Math.round(options.outWidth /
            		this.getActivity().getWindowManager().getDefaultDisplay().getWidth());
            // Both operands are ints, so each ratio is already truncated: a 3264x2448 photo on a
            // 720x1280 screen gives w = 4 and h = 1.
            final int h = Math.round(options.outHeight /
            		this.getActivity().getWindowManager().getDefaultDisplay().getHeight());  

            // Decode bitmap with inSampleSize set
            final BitmapFactory.Options sampleoptions = new BitmapFactory.Options();
            // The larger ratio wins (4 in the example); a photo smaller than the screen gives 0,
            // which BitmapFactory treats like 1, meaning no shrinking.
            sampleoptions.inSampleSize = (w>h)?w:h;

            image.setImageBitmap(
                    BitmapFactory.decodeFile(controller.getSTRING(Property.POUR_PHOTO), sampleoptions));
        } catch (Exception e) {
        	// Errors are only logged, and the view is returned anyway.
        	DBG.msg(e);
        }
        
		return view;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    public void onResume() {
		// Registering here and unregistering in onPause means action() is only called while the
		// fragment is resumed, after onCreateView has set every view field.
		super.onResume();
		//register for events
		controller.register(this);
	}

	public void onPause() {
        super.onPause();
		//unregister for events
        controller.unregister(this);
    }

    @Override
	public void action(final Enum<?> action) {
            switch ((Action)action) {
                case SHAKE_POUR:
                    // The event carries no state of its own; the SHAKE_POUR property decides
                    // whether this is a pour or a reset.
                    if (controller.getBOOL(Property.SHAKE_POUR)) {
                        adjustheader.setVisibility(View.GONE);
                        adjustbase.setVisibility(View.GONE);
                        image.allowTouch(false);
                        final View pourView = pourheader;
                    	final View soonView = comingsoon;
                    	final Runnable runnable = new Runnable() {
                    		public void run() {
                    			pourView.setVisibility(View.VISIBLE);
                    			soonView.setVisibility(View.VISIBLE);
            	    		}
                    	};
                    	// The header and coming-soon views appear 1300 ms after the pour starts,
                    	// posted on the header view's own handler.
                    	pourView.postDelayed(runnable, POUR_DURATION);
                        SFX.getInstance().play(SFX.POUR);
                        // clear the saved share path
                        controller.putSTRING(Property.POUR_PATH, null);
                    }
                    else {
                        // A reset restores the adjust controls and touch, and hides the poured
                        // views again.
                        adjustheader.setVisibility(View.VISIBLE);
                        adjustbase.setVisibility(View.VISIBLE);
                        image.allowTouch(true);
                        pourheader.setVisibility(View.GONE);
                        comingsoon.setVisibility(View.GONE);
                    }
                    break;
                case SHAKE_POUR_SHARE:
                    // pour share button
                    if (controller.getSTRING(Property.POUR_PATH) == null)
                        save();
                    // share runs every time, but save runs only on the first share after a pour,
                    // because save sets POUR_PATH; repeated shares reuse that one file.
                    share();
                    break;
                default:
                    break;
            }
	}

    private void save() {
        // Captures the on-screen state at the image view's size: the photo first, then the shake
        // overlay drawn on top of it.
        final Bitmap saver = Bitmap.createBitmap(
                image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(saver);
        image.draw(canvas);
        shake.draw(canvas);
        //
        // save to card
        //
        final File path = new File(Environment.getExternalStorageDirectory(), prefix);
        // Names are the time in milliseconds, e.g. "1234567890123.png".
        final long time = System.currentTimeMillis();
        final File stored = new File(path, time + ".png");
        try {
            path.mkdirs();
            final OutputStream os = new FileOutputStream(stored);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            saver.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();

            // Recorded only after the file is written and closed; if anything above throws,
            // POUR_PATH stays null and the next share tries to save again.
            controller.putSTRING(Property.POUR_PATH, stored.getAbsolutePath());

            // to show up in gallery(s)
            MediaScannerWrapper scanner = new MediaScannerWrapper(
                    this.getActivity(), stored.getAbsolutePath(), type);
            scanner.scan();
        }
        catch (Exception e) {
            DBG.msg(e);
        }
    }

    private void share() {
        try {
            // Sharing only shows a confirmation toast; no file is sent anywhere.
            Toast.makeText(this.getActivity(), R.string.shared, Toast.LENGTH_LONG).show();

        } catch (final Exception x) {
            DBG.msg(x);
        }
    }
}
