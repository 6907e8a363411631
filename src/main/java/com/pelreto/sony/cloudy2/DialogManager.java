/*
 * Shows full-screen dialogs for syncing, entering a game, round instructions and results, choosing
 * a layout from a DialogIndex and the selected game's id. The single instance registers as a
 * Receiver with JAXController while a dialog is open, so CLOSE_DIALOG and INSTRUCTIONS_NEXT
 * actions reach it; close() unregisters, ends any poll timer and dismisses the dialog. The index
 * field is the shared state: show() sets it, button clicks and the poll tasks move it, and
 * setupDialog() rebuilds text and buttons from it. The sync and game-entry waits poll a controller
 * property once a second on a Timer thread and post view changes back through the progress bar's
 * post().
 */
package com.pelreto.sony.cloudy2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.model.C2Game;
import com.pelreto.sony.cloudy2.model.C2Model;
import com.pelreto.sony.cloudy2.talk.PlaybackStatus;
import com.pelreto.sony.cloudy2.talk.Talker;

import java.util.Timer;
import java.util.TimerTask;

public class DialogManager implements DialogInterface.OnCancelListener, View.OnClickListener, Receiver
{
	/**
	 * Created eagerly; the private constructor keeps this the only instance, so all dialog state
	 * below is shared by every caller.
	 */
	public static final DialogManager instance = new DialogManager();	

    private TextView textview;
    /**
     * Filled by setupDialog(); onClick compares the clicked view against these by identity.
     */
    private Button start, back;
    /**
     * Set in show() for ENTERGAME or by setupDialog(); both polls do nothing when it is null, and
     * they post UI work through it.
     */
    private ProgressBar progress;
    private Dialog dialog;
    /**
     * Non-null only while a poll runs; stop() clears it.
     */
    private Timer timer;
    /**
     * Current screen state, written by the poll tasks on the Timer thread and read on the UI
     * thread.
     */
    private DialogIndex index;
    
    private DialogManager()
    {
    	
    }
    
    public void show(Context context, DialogIndex dialogIndex)
    {
    	// Must come before register(), because close() unregisters this instance and would undo a
    	// registration made earlier.
    	if (dialog != null)
    	{
    		close();
    	}
    	
		JAXController.instance.register(this);
    	this.index = dialogIndex;

		// Used only by the GAME_R1 to GAME_WIN branches, which know ids 100 to 104; any other id
		// sets no content view.
		C2Game game = (C2Game) JAXController.instance.getOBJECT(CLOUDY2.Property.SELECTED_GAME);
		
		dialog = new Dialog(context, R.style.fullscreen_dialog);			
		
    	// Keeps the back key from closing the dialog, so it ends only through buttons, actions or
    	// the polls.
    	dialog.setCancelable(false);
    	
    	// Picks the sync or nosync variant of the fishing round-1 instructions and of every final
    	// win layout.
    	boolean sync = JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE);

    	
    	switch (this.index)
    	{
	    	case NOSYNC:
	            dialog.setContentView(R.layout.ss_dialog_nosync);	    		
	    		break;
			case ENTERGAME:
				dialog.setContentView(R.layout.ss_entergames_dialog);
				// Looked up before startEnterGame(), which returns without polling when the bar is
				// missing.
				progress = (ProgressBar) dialog.findViewById(R.id.ss_dlg_progress);
				startEnterGame();
				break;
			case GAME_R1:
				switch (game.gameid) {
				case 100:
					if (sync)
						dialog.setContentView(R.layout.ss_fishing_instr1_sync);
					else
						dialog.setContentView(R.layout.ss_fishing_instr1_nosync);
					break;
				case 101:
					dialog.setContentView(R.layout.ss_matchimal_instr1);
					break;
				case 102:
					dialog.setContentView(R.layout.ss_ticklbarry_instr1);
					break;
				case 103:
					dialog.setContentView(R.layout.ss_foodimal_instr1);
					break;
				case 104:
					dialog.setContentView(R.layout.ss_cheespider_instr1);
					break;
				default:
					break;
				}
				break;
			// Round 2 opens on the round-1 win layout; an INSTRUCTIONS_NEXT action later swaps in
			// the round-2 instructions via next().
			case GAME_R2:
				switch (game.gameid) {
				case 100:
					dialog.setContentView(R.layout.ss_fishing_win1);
					break;
				case 101:
					dialog.setContentView(R.layout.ss_matchimal_win1);
					break;
				case 102:
					dialog.setContentView(R.layout.ss_ticklbarry_win1);
					break;
				case 103:
					dialog.setContentView(R.layout.ss_foodimal_win1);
					break;
				case 104:
					dialog.setContentView(R.layout.ss_cheespider_win1);
					break;
				default:
					break;
				}
				break;
			case GAME_R3:
				switch (game.gameid) {
				case 100:
					dialog.setContentView(R.layout.ss_fishing_win2);
					break;
				case 101:
					dialog.setContentView(R.layout.ss_matchimal_win2);
					break;
				case 102:
					dialog.setContentView(R.layout.ss_ticklbarry_win2);
					break;
				case 103:
					dialog.setContentView(R.layout.ss_foodimal_win2);
					break;
				case 104:
					dialog.setContentView(R.layout.ss_cheespider_win2);
					break;
				default:
					break;
				}
				break;
			case GAME_WIN:
				switch (game.gameid) {
				case 100:
					if (sync)
					{
						dialog.setContentView(R.layout.ss_fishing_win3_sync);
						// The unlock flag is set only on a synced win, as soon as the layout is
						// chosen.
						C2Model.instance.fishingunlocked = true;						
					}
					else
					{
						dialog.setContentView(R.layout.ss_fishing_win3_nosync);	
					}
					break;
				case 101:
					if (sync)
					{
						dialog.setContentView(R.layout.ss_matchimal_win3_sync);		
						C2Model.instance.matchimalunlocked = true;
					}
					else
					{
						dialog.setContentView(R.layout.ss_matchimal_win3_nosync);					
					}
					break;
				case 102:
					if (sync)
					{
						dialog.setContentView(R.layout.ss_ticklbarry_win3_sync);		
						C2Model.instance.barryunlocked = true;						
					}
					else
					{
						dialog.setContentView(R.layout.ss_ticklbarry_win3_nosync);					
					}
					break;
				case 103:
					if (sync)
					{
						C2Model.instance.foodimalunlocked = true;
						dialog.setContentView(R.layout.ss_foodimal_win3_sync);	
					}
					else					
					{
						dialog.setContentView(R.layout.ss_foodimal_win3_nosync);	
					}
					break;
				case 104:
					if (sync)
					{
						C2Model.instance.cheespiderunlocked = true;						
						dialog.setContentView(R.layout.ss_cheespider_win3_sync);		
					}
					else
					{
						dialog.setContentView(R.layout.ss_cheespider_win3_nosync);					
					}
					break;
				default:
					break;
				}
				break;
			case GAME_LOSE:
	        	dialog.setContentView(R.layout.ss_game_tryagain);
	        	break;
			case HELP:
				dialog.setContentView(R.layout.ss_dialog_help);
				break;
	    	// Covers SYNC_TRYING, SYNC_FAIL, SYNC_SUCCESS and ENTERGAME_FAIL: the full-screen
	    	// dialog is replaced by one in the plain style with the shared layout, whose text and
	    	// buttons come from index.
	    	default:
	    		dialog = new Dialog(context, R.style.dialog);			
	    		dialog.setContentView(R.layout.ss_dialog);			    		
	    		setupDialog();
	    		break;
    	}
        
        dialog.show();    			
    }

    public enum DialogIndex { NOSYNC, SYNC_TRYING, SYNC_FAIL, SYNC_SUCCESS, ENTERGAME, ENTERGAME_FAIL, GAME_R1, GAME_R2, GAME_R3, GAME_WIN, GAME_LOSE, HELP }


    @Override
    public void onClick(View v)
    {
    	// Branches on the state, not the view, so the same button acts differently per screen;
    	// HELP has no case, so its clicks do nothing here.
    	switch (this.index)
    	{
    		case NOSYNC:
    		case SYNC_FAIL:
    			if (v == start)
    			{
    				// Set before setupDialog() so the text reads as trying and the start button is
    				// hidden, since that state gives it no label.
    				this.index = DialogIndex.SYNC_TRYING;
    				setupDialog();
    				startTrying();
    			}
    			else
    			{
    				close();
    			}
    			break;
    		case SYNC_TRYING:   
    		case SYNC_SUCCESS:    	
    		case ENTERGAME:
    			close();
    			break;
    		case ENTERGAME_FAIL:
    			if (v == start)
    			{
    				// setupDialog() reaches startEnterGame() through setupText(), so this resends
    				// the title jump and starts a fresh poll with its tick count back at zero.
    				this.index = DialogIndex.ENTERGAME;
    				setupDialog();
    			}
    			else
    			{
    				close();
    			}
    			break;
    		case GAME_R1:
    		case GAME_R2:
    		case GAME_R3:
    		case GAME_WIN:
    		case GAME_LOSE:
    			// The dialog is dismissed before START_ROUND or POP_ACTIVITY is sent; a click on
    			// any other view only closes it.
    			close();
    			if (v == start)
    				JAXController.instance.action(CLOUDY2.Action.START_ROUND);    			
    			else if (v == back)
    				JAXController.instance.action(CLOUDY2.Action.POP_ACTIVITY);    			
    			break;
    	}
    }
    	
	@Override
	public void onCancel (DialogInterface di)
	{
    	close();
	}

	@Override
	public void action(Enum<?> actionValue)
	{
		// Any enum that is not a CLOUDY2.Action throws ClassCastException here; Action values
		// other than these two are ignored.
		switch ((CLOUDY2.Action) actionValue)
		{
			case CLOSE_DIALOG:
				{
					close();		
				}
				break;
			case INSTRUCTIONS_NEXT:
				{
					next();
				}
				break;
		}
	}
	
	//show the next instructions dialog
	private void next()
	{
		C2Game game = (C2Game)JAXController.instance.getOBJECT(CLOUDY2.Property.SELECTED_GAME);
    	boolean sync = JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE);

    	// Only rounds 2 and 3 have a second page; calling again just reapplies the same layout.
    	switch (this.index)
    	{
			case GAME_R2:
				switch (game.gameid) {
				case 100:
					if (sync)
						dialog.setContentView(R.layout.ss_fishing_instr2_sync);
					else
						dialog.setContentView(R.layout.ss_fishing_instr2_nosync);
					break;
				case 101:
					dialog.setContentView(R.layout.ss_matchimal_instr2);
					break;
				case 102:
					dialog.setContentView(R.layout.ss_ticklbarry_instr2);
					break;
				case 103:
					dialog.setContentView(R.layout.ss_foodimal_instr2);
					break;
				case 104:
					dialog.setContentView(R.layout.ss_cheespider_instr2);
					break;
				default:
					break;
				}
				break;
			case GAME_R3:
				switch (game.gameid) {
				case 100:
					if (sync)
						dialog.setContentView(R.layout.ss_fishing_instr3_sync);
					else
						dialog.setContentView(R.layout.ss_fishing_instr3_nosync);
					break;
				case 101:
					dialog.setContentView(R.layout.ss_matchimal_instr3);
					break;
				case 102:
					dialog.setContentView(R.layout.ss_ticklbarry_instr3);
					break;
				case 103:
					dialog.setContentView(R.layout.ss_foodimal_instr3);
					break;
				case 104:
					dialog.setContentView(R.layout.ss_cheespider_instr3);
					break;
				default:
					break;
				}
				break;
			default:
				break;
    	}
	}
	
	/**
	 * Synchronized on the instance like stop(); Java monitors are reentrant, so calling stop()
	 * from here does not block.
	 */
	private synchronized void close()
	{
		// Unregistered first so no further actions arrive while the dialog is torn down.
		JAXController.instance.unregister(this);
		
		
		try
		{
			stop();
			
	    	// The null check lets close() run more than once, for example from a click and then a
	    	// CLOSE_DIALOG action.
	    	if (dialog != null)
	    	{
		    	dialog.cancel();
		    	dialog.dismiss();			
		    	dialog = null;
	    	}
    	}
		catch(Exception x)
		{
			// Any exception during teardown is logged and not rethrown.
			DBG.msg(x);
		}
	}
	
	/**
	 * Ends the poll's timer, from close() or from the poll's own thread; both hold the same lock, so
	 * whichever comes second finds the timer already ended. Cancelling from inside a running task
	 * is allowed: the current run finishes and no further runs happen.
	 */
	private synchronized void stop()
	{
		if (timer != null)
			timer.cancel();
		timer = null;
	}
	
	private void setupDialog()
	{
		//get references to dialog views
    	textview = (TextView) dialog.findViewById(R.id.ss_dlg_txt);
        start = (Button) dialog.findViewById(R.id.ss_dlg_btn1);        
        back = (Button) dialog.findViewById(R.id.ss_dlg_btn2);        
        // The bar is hidden on every rebuild, so a view that needs it must show it afterwards, as
        // startEnterGame() does when reached from setupText().
        progress = (ProgressBar) dialog.findViewById(R.id.ss_dlg_progress);
        
        //hide progressbar
        if (progress != null)
        {
        	progress.setVisibility(View.INVISIBLE);
        }
                
        //setup text and buttons
    	setupText();
    	setupStartButton();
    	setupBackButton();
    	
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.setCancelable(false);
	}
	
	private void setupText()
	{
		if (textview != null)
    	{
			Resources res = dialog.getContext().getResources();
			
    		// HELP has no case below, so it shows this empty text.
    		String text = "";
    		
			String gamename = "";
			// With no selected game the name stays empty and the round texts read with a blank
			// name.
			C2Game game = (C2Game) JAXController.instance.getOBJECT(CLOUDY2.Property.SELECTED_GAME);
			if (game != null)
			{
				gamename = game.name;
			}
    	
	    	switch (this.index)
	    	{
		    	case NOSYNC:	    		
		    		text = "No Sync Connection - Instructions";
		    		break;
		    	case SYNC_TRYING:
		    		text = res.getString(R.string.dialog_sync_trying);
		    		break;
		    	case SYNC_FAIL:
		    		text = res.getString(R.string.dialog_sync_fail);
		    		break; 
		    	case SYNC_SUCCESS:	    		
		    		text = res.getString(R.string.dialog_sync_success);
		    		break;    
		    	case ENTERGAME:
		    		text = res.getString(R.string.dialog_entergame);
		    		// A side effect of building the text: showing the ENTERGAME text also starts
		    		// the title jump and its poll.
		    		startEnterGame();
		    		break;
		    	case ENTERGAME_FAIL:	    		
		    		text = res.getString(R.string.dialog_entergame_fail);
		    		break;
		    	case GAME_R1:
		    		text = "Instructions for " + gamename + " - Round 1";
		    		break;
		    	case GAME_R2:
		    		text = "Congratulations! You completed " + gamename + " Round 1.  Play Round 2?";
		    		break;
		    	case GAME_R3:
		    		text = "Congratulations! You completed " + gamename + " Round 2.  Play Round 3?";
		    		break;
		    	case GAME_WIN:
    				text = "Congratulations! You freed the Foodimal!";
		    		break;
		    	case GAME_LOSE:
    				text = "Sorry, you lost.  Try again?";
		    		break;
	    	}

	        textview.setText(text);
    	}
	}
	
	private void setupStartButton()
	{
		if (start != null)
    	{
			String text = null;
			
	    	switch (this.index)
	    	{
		    	case NOSYNC:	    				    		
		    		text = "Attempt Sync";
		    		break;
		    	case SYNC_FAIL:
		    	case ENTERGAME_FAIL:	    
		    		text = "Try Again";
		    		break;  
		    	case GAME_R1:	 
		    		text = "Start";
		    		break;
		    	case GAME_R2:
		    		text = "Start";
		    		break;
		    	case GAME_R3:
		    		text = "Start";
		    		break;
		    	case GAME_LOSE:
		    		text = "Start";
		    		break;
	    	}
	    	    	
	    	// No label means no button: SYNC_TRYING, SYNC_SUCCESS, ENTERGAME, GAME_WIN and HELP
	    	// hide it, and only a shown button gets this listener.
	    	if (text == null)
	    	{
	    		start.setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		start.setVisibility(View.VISIBLE);
		    	start.setText(text);
		    	start.setOnClickListener(this);
	    	}
    	}	
	}
	
	private void setupBackButton()
	{
		if (back != null)
    	{			
			// Unlike the start button, back is never hidden and always gets the listener.
			back.setOnClickListener(this);
	    	back.setText("Back");
    	}		
	}
	
	private void startTrying()
	{
		if (progress != null)
		{
			//show progressbar go go!
        	progress.setVisibility(View.VISIBLE);
        	
        	//stop current talker
        	Talker.instance.close();

        	//what to do to check the status of the connection
        	TimerTask task = new TimerTask()
        	{
        		// Per-task counter of failed polls; each retry builds a new task, so it starts
        		// again at zero.
        		int ticks = 0;
        		 
        		@Override
				public void run()
				{        	    		
        	    	// Runs on the Timer thread, not the UI thread.
        	    	boolean sync = JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE);
        	    	
        	    	DialogIndex oldindex = index;
        	    	
        			if (sync)
        			{
        				stop();
        				index = DialogIndex.SYNC_SUCCESS; 
        			}
        			else
        			{
        				ticks++;

        				// The first run comes after one second and then one per second, so the
        				// 31st failing poll, about 31 seconds in, switches to SYNC_FAIL.
        				if (ticks > 30)
        				{
            				stop();
            				index = DialogIndex.SYNC_FAIL;                	    		
        				}
        			}
        			
        			//if view has changed, post a runnable to change it
        			if (oldindex != index)
        			{
                		Runnable runnable = new Runnable()
                		{	                    			
        					public void run()
        					{
        		    			// The dialog may have been closed by the time the UI thread runs
        		    			// this.
        		    			if (dialog != null)
        		    				setupDialog();        		    			
        					}	                    		
                		};  

                		// Views may only be touched on the UI thread, so the rebuild is posted
                		// rather than run on the Timer thread.
                		progress.post(runnable); 
        			}        			
				}        		
        	};

    		//after progress bar is drawn
    		Runnable runnable = new Runnable()
    		{	                    			
    			public void run()
    			{
    				// The Talker is reopened even when the dialog closed meanwhile; only the poll
    				// is skipped then.
    				Talker.instance.open(progress.getContext());
    				// A dialog closed before this ran starts no poll.
    				if (dialog == null)
    					return;
    				//begin the timer!
    				timer = new Timer();               	
    				// The first check is one second away, then every second until stop().
    				timer.schedule(task, 1000, 1000);       					    			   					
    			}	                    		
    		};                		

    		//calls on progress after it's drawn
    		progress.post(runnable);   	    			
		}		
	}
	
	private void startEnterGame()
	{
		if (progress != null)
		{			
        	progress.setVisibility(View.VISIBLE);
        	
			// Asks the controller for the title jump, then polls STATUS_MESSAGE until it reports
			// the arcade playlist id.
			JAXController.instance.action(CLOUDY2.Action.SEND_TITLEJUMP_GAME);		
        	
        	TimerTask task = new TimerTask()
        	{
        		int ticks = 0;
        		 
        		@Override
				public void run()
        		{
        			PlaybackStatus status = (PlaybackStatus)JAXController.instance.getOBJECT(CLOUDY2.Property.STATUS_MESSAGE);
        			
        			DialogIndex oldindex = index;
        			
        			// On success the index stays ENTERGAME, so no rebuild is posted; the runnable
        			// below closes the dialog instead.
        			if (status.playlistid == CLOUDY2.ARCADE_PLAYLISTID)
        			{
        				//END THIS TIMER! and stop us from ticking
        				stop();
        				
        				//go to the title/mainmenu screen corresponding to the game
		        		Runnable runnable = new Runnable()
		        		{	                    			
							public void run()
							{
        		    			JAXController.instance.action(CLOUDY2.Action.DID_ENTER_GAME_TITLE);
        		    			// Runs after DID_ENTER_GAME_TITLE, so the action is sent while
        		    			// this instance is still registered.
        		    			close();
							}	                    		
		        		};  
		        		
        				progress.post(runnable);  
        			}	        					        		
        			else
    				{
        				ticks++;
        				
        				// About 61 seconds of misses switch to ENTERGAME_FAIL, whose start button
        				// offers a retry through onClick.
        				if (ticks > 60)
        				{
            				stop();
	        				index = DialogIndex.ENTERGAME_FAIL;
        				}
    				}
					
        			//if view has changed, update
        			if (oldindex != index)
        			{
                		Runnable runnable = new Runnable()
                		{	                    			
        					public void run()
        					{
        		    			if (dialog != null)
        		    				setupDialog();        		    			
        					}	                    		
                		};  

                		progress.post(runnable); 
        			}
        		}        		
        	};

        	// Started at once rather than after a post, and kept in the shared field so close()
        	// and stop() can end it.
        	timer = new Timer();               	
			timer.schedule(task, 1000, 1000);
		}
  	}
}
