/*
 * Runs a timed, multi-round arcade game screen. open takes the selected game from the shared
 * JAXController store and moves to its next round, and onResume registers this screen for actions
 * and shows that round's dialog. Actions reach action(): START_ROUND resets score and time, may
 * send the round's playlist and wait for the playback status to confirm it, and then a one-second
 * timer counts GAME_TIME down until END_ROUND fires. Results go back through the same store by
 * putting a property and then firing its action. The timer field is shared by the playlist wait
 * and the countdown, and onPause cancels it and unregisters.
 */
package com.pelreto.sony.cloudy2;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.pelreto.android.x.Receiver;
import com.pelreto.android.x.XFragment;
import com.pelreto.sony.cloudy2.CLOUDY2.Action;
import com.pelreto.sony.cloudy2.CLOUDY2.Property;
import com.pelreto.sony.cloudy2.DialogManager.DialogIndex;
import com.pelreto.sony.cloudy2.model.C2Game;
import com.pelreto.sony.cloudy2.model.C2GameManager;
import com.pelreto.sony.cloudy2.model.C2GameRound;
import com.pelreto.sony.cloudy2.talk.CheespiderStatusMessage;
import com.pelreto.sony.cloudy2.talk.MatchimalStatusMessage;
import com.pelreto.sony.cloudy2.talk.PlaybackStatus;
import com.pelreto.sony.cloudy2.talk.TickleStatusMessage;
import com.pelreto.talk.Message;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SSGameFragment extends XFragment implements Receiver {
	protected C2Game game;
	protected C2GameRound currentround;

	private Timer timer;

	private ProgressBar progress;



	public void open(View view) {
		progress = (ProgressBar) view.findViewById(R.id.ss_game_progress);
		if (progress != null) progress.setVisibility(View.GONE);

		game = (C2Game) JAXController.instance.getOBJECT(Property.SELECTED_GAME);
		
		// Game id 104 reveals the lose button if the layout has one; the same id also skips the
		// target check in onEndRound.
		if (game.gameid == 104) {
			Button lose = (Button) view.findViewById(R.id.dummygame_lose_btn);
			if (lose != null) lose.setVisibility(View.VISIBLE);
		}

		// open must run before onResume, because showRoundDialog shows nothing while currentround
		// is null.
		nextRound();
	}

	@Override
	public void onResume() {
		super.onResume();
		JAXController.instance.register(this);
		
		JAXController.instance.putBOOL(Property.READY, true);
		
		showRoundDialog();
	}



	// Receiver
	@Override
	public void action(Enum<?> action) {
		switch((Action) action) {
		case START_ROUND:
			onStartRound();
			break;
		case GAME_SCORE:
			onScore();
			break;
		case END_ROUND:
			onEndRound();
			break;
		case GAME_LOSE:
			onLose();
			break;
		case SYNC_CHANGE:
			// The sync state is read from the store rather than passed with the action, and then
			// handed to the sync hook.
			boolean status = false;
			if (JAXController.instance.getBOOL(Property.SYNC_STATE)) {
				status = true;
			}
			this.sync(status);
			break;
		default:
			break;
		}
	}


	@Override
	public void onPause() {
		super.onPause();

		if (timer != null) {
			timer.cancel();
		}

		// When leaving, if the last playback status names a playlist other than the arcade one,
		// the arcade playlist is requested again; with no status, nothing is sent.
		PlaybackStatus status = (PlaybackStatus) JAXController.instance.getOBJECT(Property.STATUS_MESSAGE);
		if (status != null) {
			if (status.playlistid != CLOUDY2.ARCADE_PLAYLISTID) {
				JAXController.instance.putINT(Property.PLAYLIST_ID, CLOUDY2.ARCADE_PLAYLISTID);
				JAXController.instance.action(Action.SEND_PLAYLIST);
			}	
		}

		JAXController.instance.unregister(this);
	}



	@Override
	public void onDetach() {
		super.onDetach();

	}



	/**
	 * These are hooks for subclasses: sync runs on SYNC_CHANGE, and endRound runs first in
	 * onEndRound, before the timer stops.
	 */
	protected void sync(boolean status) {}

	protected void endRound() {}



	private void showRoundDialog() {
		if (currentround != null) {
			DialogIndex index;
			// Because default sits above case 1, any roundid other than 2 or 3 shows the round-one
			// dialog.
			switch(currentround.roundid) {
			default:
			case 1:
				index = DialogIndex.GAME_R1;
				break;
			case 2:
				index = DialogIndex.GAME_R2;
				break;
			case 3:
				index = DialogIndex.GAME_R3;
				break;
			}
			DialogManager.instance.show(getActivity(), index);
		}
	}



	private void nextRound() {
		// With no game, currentround keeps its old value.
		if (game != null) {
			// Move to the next round
			currentround = game.nextRound();
			if (currentround == null) {
				// The game is over, so reset to the first round
				currentround = game.rounds.get(0);
			}
		}
	}






	private void onStartRound() {
		// Each value is put before its action fires, so listeners read the new score and duration.
		JAXController.instance.putINT(Property.GAME_SCORE, 0);
		JAXController.instance.action(Action.GAME_SCORE);

		JAXController.instance.putINT(Property.GAME_TIME, currentround.duration);
		JAXController.instance.action(Action.GAME_TIME);


		// When sync is on, the countdown waits for the device to report the round playlist;
		// otherwise it starts at once.
		if (JAXController.instance.getBOOL(Property.SYNC_STATE)) {
			JAXController.instance.putINT(Property.PLAYLIST_ID, currentround.playlist);
			JAXController.instance.action(Action.SEND_PLAYLIST);

			waitForRoundPlaylist();

		} else {
			onRoundStarted();
		}
	}



	private void waitForRoundPlaylist() {
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);

			timer = new Timer();

			final int playlist = currentround.playlist;
			final ProgressBar prog = progress;


			// The task polls every 250 ms after a first 250 ms delay and stops on a matching
			// playlistid or at tick 12, which is 250 + 11 × 250 = 3000 ms.
			TimerTask task = new TimerTask() {
				int ticks = 0;
				public void run()
				{
					ticks ++;
					boolean cancel = false;

					PlaybackStatus status = (PlaybackStatus) JAXController.instance.getOBJECT(Property.STATUS_MESSAGE);
					if (status != null && status.playlistid == playlist) {
						cancel=true;						
					} else {
						if (ticks >= 12) {
							// If we have waited for 3 seconds then bail 
							cancel=true;
						}
					}

					if (cancel) {
						// This runs on the timer thread, so hiding the bar and starting the
						// countdown are posted to the UI thread.
						timer.cancel();
						prog.post(new Runnable() {
							public void run() {
								prog.setVisibility(View.INVISIBLE);
								// Paused meanwhile, the screen asks for the round again on resume.
								if (isResumed()) onRoundStarted();
							}});
					}
				}
			};

			timer.schedule(task, 250, 250);
		} else {
			// Without the progress bar there is nothing to post through, so the countdown starts
			// at once.
			onRoundStarted();
		}
	}



	/**
	 * With duration 3, the ticks at 1 s, 2 s and 3 s set GAME_TIME to 2, 1 and 0, and the tick at
	 * 4 s fires END_ROUND. The new Timer replaces the one that was already cancelled in the wait.
	 */
	private void onRoundStarted() {
		TimerTask task = new TimerTask() { 
			public void run() { 
				int time = JAXController.instance.getINT(Property.GAME_TIME);
				if (time == 0) {
					JAXController.instance.action(Action.END_ROUND);
				} else {
					JAXController.instance.putINT(Property.GAME_TIME, time - 1);
					JAXController.instance.action(Action.GAME_TIME);
				}
			}
		};

		timer = new Timer();
		timer.schedule(task, 1000, 1000);
	}







	private void onEndRound() {
		// nextRound below replaces currentround; the log names the round that ended.
		final C2GameRound round = currentround;
		endRound();

		// Stop the timer
		timer.cancel(); 

		boolean spider = false;
		// Game 104 always takes the win branch, whatever the score.
		if (game.gameid == 104) spider = true;				

		int score = JAXController.instance.getINT(Property.GAME_SCORE);
		// A score below target loses: with target 10, a score of 9 loses and a score of 10 wins.
		if ((!spider) && (score < currentround.targetscore)) {
			// Lose
			// Play lose tone
			JAXController.instance.putINT(Property.PLAYLIST_ID, currentround.loseplaylist);
			JAXController.instance.action(Action.SEND_PLAYLIST);

			DialogManager.instance.show(getActivity(), DialogIndex.GAME_LOSE);
		} else {
			// WIN - unlock the next game
			// Play win tone
			game.win();
			JAXController.instance.putINT(Property.PLAYLIST_ID, currentround.winplaylist);
			JAXController.instance.action(Action.SEND_PLAYLIST);

			// Winning round 3 ends the game; any other winning round moves to the next round and
			// shows its dialog.
			if (currentround.roundid == 3) {
				DialogManager.instance.show(getActivity(), DialogIndex.GAME_WIN);

				List<C2Game> games = C2GameManager.instance.getGames();
				// The loop finds this game's position in the list, and the game after it is
				// unlocked and selected. For example, with the current game at 1, game 2 is
				// unlocked; when the current game is last or absent, the selection falls back to
				// 0.
				int index = 0; 
				for (C2Game agame : games) {
					if (game.gameid == agame.gameid) {
						break;
					}
					index ++;
				}
				index ++;

				if (index < games.size()) {
					C2Game nextgame = games.get(index);
					nextgame.locked = false;

					JAXController.instance.putINT(Property.ARCADE_SELECTION, index); 
					JAXController.instance.action(Action.GAME_UNLOCKED);
					
				} else {
					JAXController.instance.putINT(Property.ARCADE_SELECTION, 0); 
				}

			} else {
				nextRound();

				showRoundDialog();
			}
		}	

		C2Flurry.instance.endround(round, score, game.name);
	}




	/**
	 * Stops the countdown and plays the lose playlist without checking the score; currentround is
	 * left unchanged.
	 */
	private void onLose() {
		// Stop the timer
		timer.cancel(); 

		// Play lose tone
		JAXController.instance.putINT(Property.PLAYLIST_ID, currentround.loseplaylist);
		JAXController.instance.action(Action.SEND_PLAYLIST);

		DialogManager.instance.show(getActivity(), DialogIndex.GAME_LOSE);
	}








	private void onScore() {
		Message message = null;
		int score = JAXController.instance.getINT(Property.GAME_SCORE);


		// For 101, the message is built and then falls through to the target check it shares with
		// 103; 103 sends no message. 102 and 104 send the score as a meter percent and never end
		// the round here.
		switch(game.gameid) {
		case 101:
			message = new MatchimalStatusMessage();
			((MatchimalStatusMessage) message).setScore(score);
			// Fall through to the end-of-round check
		case 103:
			// If the score has reached target, end the round
			if (score >= currentround.targetscore) {
				// onEndRound runs inside onScore, so the 101 message is still sent after the round
				// has ended.
				onEndRound();
			}
			break;
		case 102:
			message = new TickleStatusMessage();
			((TickleStatusMessage) message).setMeterPercent(score);
			break;
		case 104:
			message = new CheespiderStatusMessage();
			((CheespiderStatusMessage) message).setMeterPercent(score);
			break;
		}

		if (message != null) {
			JAXController.instance.putOBJECT(Property.SEND_MESSAGE, message);
			JAXController.instance.action(Action.SEND_MESSAGE);
		}
	}

}
