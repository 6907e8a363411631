/*
 * A scrolling map of eight location buttons, each playing a frame animation until its location
 * counts as visited. Visited flags persist as booleans in a private preferences file. After
 * inflation the view binds every button and starts each animation whose flag is not set. While
 * attached to a window the view is registered with the controller, which calls action. On the
 * CLOUDY1MAP action, action reads the current map name, stops the matching animation and stores
 * that name as visited.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.pelreto.android.x.Controller;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.R;

import java.util.Locale;

public class MapView extends ScrollView implements Receiver {

    /**
     * Each constant is both a preference key and the lowercase map name compared with the
     * controller's property.
     */
    public static final String PGRASSY = "grassy";
    public static final String PCANNERY = "cannery";
    public static final String PEARLS = "earls";
    public static final String PMAINLAND = "mainland";
    public static final String PTOWN = "town";
    public static final String PBURGERS = "burgers";
    public static final String PTVSTATION = "tvstation";
    public static final String PSWALLOWBAY = "swallowbay";

    private ImageButton grassy;
    private ImageButton cannery;
    private ImageButton earls;
    private ImageButton mainland;
    private ImageButton town;
    private ImageButton burgers;
    private ImageButton tvstation;
    private ImageButton swallowbay;

    /**
     * One file name serves both the reads in onFinishInflate and the writes in action.
     */
    private final String prefs = "Cloudy2Preferences";
    private final Controller controller;

    public MapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The same static controller instance is used later to register and unregister this view.
        controller = JAXController.instance;
    }

    @Override
    public void action(final Enum<?> action) {
        // Every action delivered here is cast to CLOUDY2.Action, so any other enum type throws
        // ClassCastException.
        switch ((CLOUDY2.Action) action) {
            case CLOUDY1MAP: {
                // Matched case-insensitively, and stored below in lower case, as onFinishInflate
                // reads the lowercase constants.
                String map = controller.getSTRING(CLOUDY2.Property.CLOUDY1MAP);
                // The property must be non-null here. A name matching no constant stops no
                // animation but is still stored as visited below.
                if (map.equalsIgnoreCase(PBURGERS)) {
                    ((AnimationDrawable) burgers.getDrawable()).stop();
                } else if (map.equalsIgnoreCase(PCANNERY)) {
                    ((AnimationDrawable) cannery.getDrawable()).stop();
                } else if (map.equalsIgnoreCase(PEARLS)) {
                    ((AnimationDrawable) earls.getDrawable()).stop();
                } else if (map.equalsIgnoreCase(PGRASSY)) {
                    ((AnimationDrawable) grassy.getDrawable()).stop();
                } else if (map.equalsIgnoreCase(PMAINLAND)) {
                    ((AnimationDrawable) mainland.getDrawable()).stop();
                } else if (map.equalsIgnoreCase(PSWALLOWBAY)) {
                    ((AnimationDrawable) swallowbay.getDrawable()).stop();
                } else if (map.equalsIgnoreCase(PTOWN)) {
                    ((AnimationDrawable) town.getDrawable()).stop();
                } else if (map.equalsIgnoreCase(PTVSTATION)) {
                    ((AnimationDrawable) tvstation.getDrawable()).stop();
                }
                // remember the visited location so its animation stays off
                SharedPreferences.Editor editor = getContext()
                        .getSharedPreferences(prefs, Context.MODE_PRIVATE).edit();
                // For example, "Burgers" becomes the key "burgers", which matches PBURGERS, so the
                // next inflation leaves that button still. Locale.US keeps the lowercasing
                // independent of the device language.
                editor.putBoolean(map.toLowerCase(Locale.US), true);
                // commit writes synchronously, so the flag is saved before action returns.
                editor.commit();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // The super call still runs so ScrollView keeps its gesture bookkeeping. Returning false
        // means the view never takes over a gesture from its children.
        super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Flags are read once per inflation, so a later change shows only through action or a new
        // inflation.
        SharedPreferences preferences = getContext()
                .getSharedPreferences(
                prefs, Context.MODE_PRIVATE);

        // The layout must hold this ID with an AnimationDrawable as the button's image, or the
        // cast below fails.
        grassy = (ImageButton) findViewById(R.id.grassy);
        // A missing key defaults to false, so every location animates until it is first visited.
        if (!preferences.getBoolean(PGRASSY, false)) {
            ((AnimationDrawable) grassy.getDrawable()).start();
        }

        burgers = (ImageButton) findViewById(R.id.burgers);
        if (!preferences.getBoolean(PBURGERS, false)) {
            ((AnimationDrawable) burgers.getDrawable()).start();
        }

        mainland = (ImageButton) findViewById(R.id.mainland);
        if (!preferences.getBoolean(PMAINLAND, false)) {
            ((AnimationDrawable) mainland.getDrawable()).start();
        }

        cannery = (ImageButton) findViewById(R.id.cannery);
        if (!preferences.getBoolean(PCANNERY, false)) {
            ((AnimationDrawable) cannery.getDrawable()).start();
        }

        town = (ImageButton) findViewById(R.id.town);
        if (!preferences.getBoolean(PTOWN, false)) {
            ((AnimationDrawable) town.getDrawable()).start();
        }

        earls = (ImageButton) findViewById(R.id.earls);
        if (!preferences.getBoolean(PEARLS, false)) {
            ((AnimationDrawable) earls.getDrawable()).start();
        }

        tvstation = (ImageButton) findViewById(R.id.tvstation);
        if (!preferences.getBoolean(PTVSTATION, false)) {
            ((AnimationDrawable) tvstation.getDrawable()).start();
        }

        swallowbay = (ImageButton) findViewById(R.id.swallowbay);
        if (!preferences.getBoolean(PSWALLOWBAY, false)) {
            ((AnimationDrawable) swallowbay.getDrawable()).start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration while attached pairs with the unregister on detach, so the controller calls
        // action only while the view is on screen.
        controller.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.unregister(this);
    }
}
