/*
 * Supplies five page layouts, each with its own background image, to an adapter-backed view that
 * reports 500 positions, so scrolling appears to wrap around them. The pages are inflated once and
 * the same instances are returned for every position. setRound strips each page back to its first
 * child and scatters random foodimal images over it. It then adds a pressable target to one random
 * page, and clicking it records a score of 1 and ends the round.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pelreto.android.x.Assets;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.CloudyApplication;
import com.pelreto.sony.cloudy2.FAF;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

//-----------------------------------------------------------------------
class FlatViewAdapter extends BaseAdapter {
//-----------------------------------------------------------------------
	private static int[] images;
	/**
	 * One inflated page per background, in the same order as images; getView and setRound both
	 * rely on that order.
	 */
	private List<ViewGroup> views = new LinkedList<ViewGroup>();

	//---------------------------------------------------------------------
	static {
		images  = new int[]{
			R.drawable.bg_foodimals_01,
			R.drawable.bg_foodimals_02,
			R.drawable.bg_foodimals_03,
			R.drawable.bg_foodimals_04,
			R.drawable.bg_foodimals_05
		};
	}

	//---------------------------------------------------------------------
	public FlatViewAdapter(final Context context) {
		for (int i = 0; i < images.length; i++) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewGroup view;
			if (i == images.length - 1){
				// The last page uses the smaller item layout
				view = (ViewGroup) inflater.inflate(R.layout.faf_flat_smallitem, null);
			} else {
				view = (ViewGroup) inflater.inflate(R.layout.faf_flat_item, null);
			}
			
			ImageView image = (ImageView) view.findViewById(R.id.faf_item_image);
			image.setImageResource(images[i]);
			views.add(view);
		}
	}

	//---------------------------------------------------------------------
	@Override
	public int getCount() {
		// 5 × 100 = 500 positions, all of which map back to the five pages in getView.
		return images.length * 100;
	}

	//---------------------------------------------------------------------
	public void setRound(int round) {
		// Pages must already be laid out wider and taller than a quarter of the display height,
		// because the offsets below pass page size minus that width to nextInt, which needs a
		// positive bound.
		final Random random = new Random();

		// The target page, an index from 0 to 4, is chosen once before any page is rebuilt.
		final int target = random.nextInt(views.size());
		for (ViewGroup view : views) {
			// Remove all but the first child (the background image)
			for (int i = view.getChildCount() - 1; i > 0; i--) {
				view.removeViewAt(i);
			}
			
			// Later rounds place more random foodimals on each page
			int numFafs = 2;
			// Rounds 1, 2 and 3 give 2, 3 and 4 decoys; any other round keeps 2.
			switch (round) {
				case 1:
					numFafs = 2;
					break;
				case 2:
					numFafs = 3;
					break;
				case 3:
					numFafs = 4;
					break;
				default:
					break;
			}
			for (int i = 0; i < numFafs; i++) {
				// Example: a 1920-pixel display height gives w = 480, so on a 1080-wide page x
				// falls in 0..599 and the image stays inside the page.
				final int w = CloudyApplication.getDisplayMetrics().heightPixels / 4;
				int x = random.nextInt(view.getWidth() - w);
				int y = random.nextInt(view.getHeight() - w);
				// Decoys are drawn with repetition, so one page can show the same foodimal twice.
				String faf = FAF.FOODIMALS[random.nextInt(FAF.FOODIMALS.length)];
				
				// Add the view to the layout and set its scale type
				final ImageView imageView = new ImageView(view.getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageDrawable(Assets.loadImage(view.getContext(), "findafoodimal/" + faf));
				view.addView(imageView);
				
				// Place the view at a random spot and make the width and height = screen height / 4
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
				// addView has already given the child its layout params, so the cast assumes the
				// page layout hands out margin-capable params.
				layoutParams.width = w;
				layoutParams.height = w;
				layoutParams.leftMargin = x;
				layoutParams.topMargin = y;
				imageView.setLayoutParams(layoutParams);
			}
			
			// Place the target on one randomly chosen page
			if (target == views.indexOf(view)){
				// The target is added after the decoys, so it is the last child of its page and
				// may overlap a decoy.
				final int w = CloudyApplication.getDisplayMetrics().heightPixels / 4;
				int x = random.nextInt(view.getWidth() - w);
				int y = random.nextInt(view.getHeight() - w);
				// A round starts at 1 so reduce to an array index
				String faf = FAF.TARGETS[round - 1];
				// The pressed image adds _sel before the extension, for example cat.png becomes
				// cat_sel.png.
				String sel = faf.replace(".png", "_sel.png");
				
				// Add the view to the layout and set its scale type
				final ImageButton imageView = new ImageButton(view.getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				final StateListDrawable sd = new StateListDrawable();
				// The pressed state goes in before the wildcard because a StateListDrawable uses
				// the first entry that matches, and the wildcard matches every state.
				sd.addState(new int[]{android.R.attr.state_pressed}, Assets.loadImage(view.getContext(), "findafoodimal/" + sel));
				sd.addState(StateSet.WILD_CARD, Assets.loadImage(view.getContext(), "findafoodimal/" + faf));
				
				imageView.setImageDrawable(sd);
				imageView.setBackgroundColor(Color.TRANSPARENT);
				view.addView(imageView);
				
				// Place the view at a random spot and make the width and height = screen height / 4
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
				layoutParams.width = w;
				layoutParams.height = w;
				layoutParams.leftMargin = x;
				layoutParams.topMargin = y;
				imageView.setLayoutParams(layoutParams);
				
				// Score the round and end it on click
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Every tap on the target sends a score of 1 and fires END_ROUND again.
						JAXController.instance.putINT(CLOUDY2.Property.GAME_SCORE, 1);
						JAXController.instance.action(CLOUDY2.Action.END_ROUND);
					}
				});
			}
		}
	}

	//---------------------------------------------------------------------
	@Override
	public Object getItem(int position) {
		return null;
	}

	//---------------------------------------------------------------------
	@Override
	public long getItemId(int position) {
		return 0;
	}

	//---------------------------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; position 12, for example, returns page 2, the same instance as
		// positions 2, 7 and 17.
		final int index = position % images.length;
		return views.get(index);
	}
}
