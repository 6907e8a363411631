package com.pelreto.sony.cloudy2;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelreto.android.x.DBG;
import com.pelreto.android.x.XFragment;

/**
 * Plays one clip over the current screen: the VIDEO url that TestVideo sets, or else the VIDEO raw
 * resource, which the expansion file holds. The music stops while it plays; at the end of the clip,
 * or on an error, the fragment pops.
 */
public class VideoFragment extends XFragment implements VideoFragmentMediaListener, SurfaceHolder.Callback, View.OnClickListener {

	private final VideoFragmentState state = new VideoFragmentState();
	private Uri uri;
	private MediaPlayer player;
	private MediaController controls;
	private SurfaceView videoview;
	private SurfaceHolder holder;
	private ProgressBar progress;

	public VideoFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The url and the resource sit in separate maps under VIDEO: the url is cleared once read,
		// so that it does not hide the resources that later clips give.
		final String url = JAXController.instance.getSTRING(CLOUDY2.Property.VIDEO);
		if (url != null) {
			uri = Uri.parse(url);
			JAXController.instance.putSTRING(CLOUDY2.Property.VIDEO, null);
		} else
			uri = Media.getVideoURI(getActivity(), JAXController.instance.getINT(CLOUDY2.Property.VIDEO));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_fragment, container, false);
		videoview = (SurfaceView) view.findViewById(R.id.videoview);
		progress = (ProgressBar) view.findViewById(R.id.video_progress);
		videoview.getHolder().addCallback(this);
		// The root takes every touch, so the screen under it gets none; a touch shows the controls.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Here, not earlier: the activity starts the music on each of its resumes, before this one.
		Songs.getInstance().end();
		player = new MediaPlayer();
		try {
			player.setOnPreparedListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setDisplay(holder);
			player.setDataSource(getActivity(), uri);
			player.prepareAsync();
		} catch (Exception x) {
			DBG.msg(x);
			// Popping inside this resume would reenter the fragment manager.
			new Handler().post(new Runnable() {
				public void run() {
					onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (controls != null)
			controls.hide();
		controls = null;
		player.release();
		player = null;
		state.reset();
		Songs.getInstance().play(getActivity(), R.raw.loop, true);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		state.setPrepared(true);
		// Once prepared, the player knows the picture's size (0 for a clip without one).
		onVideoSizeChanged(mp, mp.getVideoWidth(), mp.getVideoHeight());
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		state.setSized(true);
		final View root = getView();
		if (width > 0 && height > 0 && root != null && root.getWidth() > 0) {
			// The largest rectangle of the clip's shape that fits the screen.
			final ViewGroup.LayoutParams params = videoview.getLayoutParams();
			params.width = Math.min(root.getWidth(), root.getHeight() * width / height);
			params.height = params.width * height / width;
			videoview.setLayoutParams(params);
		}
		if (state.isReady() && controls == null) {
			progress.setVisibility(View.INVISIBLE);
			mp.start();
			controls = new MediaController(getActivity());
			controls.setMediaPlayer(new VideoFragmentMediaPlayerControl(mp));
			controls.setAnchorView(videoview);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		JAXController.instance.action(CLOUDY2.Action.POP_ACTIVITY);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DBG.msg("video error " + what + "," + extra + " " + uri);
		state.setError(true);
		Toast.makeText(getActivity(), R.string.videofailure, Toast.LENGTH_LONG).show();
		JAXController.instance.action(CLOUDY2.Action.POP_ACTIVITY);
		return true;
	}

	@Override
	public void onClick(View view) {
		if (controls != null)
			controls.show();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (player != null)
			player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
		if (player != null)
			player.setDisplay(null);
	}
}
