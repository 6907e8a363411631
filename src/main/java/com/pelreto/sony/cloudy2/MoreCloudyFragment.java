package com.pelreto.sony.cloudy2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelreto.android.x.DBG;
import com.pelreto.android.x.XFragment;

@SuppressLint("SetJavaScriptEnabled")
public class MoreCloudyFragment extends XFragment {

	/**
	 * Kept true until the first onPageFinished, so redirects during the first load are not treated
	 * as user clicks.
	 */
	boolean firstload;
	ProgressBar spinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		SFX.getInstance().play(SFX.EARL_AHH);
		
		View view = inflater.inflate(R.layout.morecloudy_activity, container, false);

		spinner = (ProgressBar) view.findViewById(R.id.progress);
		firstload = true;
		WebView webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MoreCloudyClient());

		if (connected()) {
			webview.loadUrl(getResources().getString(R.string.cloudy1_live));
		} else {
			webview.loadUrl("file:///android_asset/cloudy-2-button-round2-qa/index.html");
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		JAXController.instance.putINT(CLOUDY2.Property.RETURN_ORIENTATION, activity.getRequestedOrientation());
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}	
	
	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().setRequestedOrientation(JAXController.instance.getINT(CLOUDY2.Property.RETURN_ORIENTATION));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * A null active network means no connection, and the offline asset page is loaded.
	 */
	private boolean connected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	class MoreCloudyClient extends WebViewClient {
		private final String scheme = "cloudy2://";
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	
	    	DBG.msg(url);
	    	
	        if (firstload) {
	            return false;  //Returning false means the URL should be load in the WebView.
	        }

	        if(url.startsWith(scheme)) {

	        	String action = url.replace(scheme, "");

	        	if(action.equalsIgnoreCase("back")) {
	        		JAXController.instance.action(CLOUDY2.Action.POP_ACTIVITY);
	            	return true;
	        	}
	        }

	        // Videos are handed to an external player.
	        if (url.endsWith(".mp4")) {
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            intent.setDataAndType(Uri.parse(url), "video/mp4");
	            startActivity(intent);
	            return true;
	        }

	        // These properties must be written before PUSH_ACTIVITY, because that action reads the
	        // target class and URL from the controller.
	        JAXController.instance.putSTRING(CLOUDY2.Property.BROWSER_URL, url);
			JAXController.instance.putBOOL(CLOUDY2.Property.KEEP_FRAGMENT, false);
			JAXController.instance.putSTRING(CLOUDY2.Property.PUSH_ACTIVITY, LeavingFragment.class.getName());
			JAXController.instance.action(CLOUDY2.Action.PUSH_ACTIVITY);

	        return true;
	    }

		@Override
		public void onPageFinished(WebView view, String url) {
			if (null != spinner) {
				spinner.setVisibility(View.INVISIBLE);
			}
			// This is also called for the fallback page loaded in onReceivedError, so that page
			// also ends the first-load phase.
			firstload = false;
		}

		@Override
		public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
			DBG.msg("ERROR - code: " + errorCode + " - description: " + description);
			if (null != spinner) {
				spinner.setVisibility(View.INVISIBLE);
			}
			// If the asset page itself fails, this handler runs again and reloads it.
			webview.loadUrl("file:///android_asset/cloudy-2-button-round2-qa/index.html");
		}
	}
}
