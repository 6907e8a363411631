/*
 * Turns app-wide controller actions into Flurry analytics events. open starts a Flurry session and
 * registers this singleton as a receiver; action then sends each handled Action to a private
 * logger, which reads its parameters from controller properties. Three timed events can span many
 * calls: Wi-Fi sync, a played game and the shake. Their open state is the controller's SYNC_STATE
 * property and the gaming and shaking flags. close should follow open with the same context; it
 * ends the session, unregisters, and ends any of the three timed events still running.
 */
package com.pelreto.sony.cloudy2;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.pelreto.android.x.Controller;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.model.C2Game;
import com.pelreto.sony.cloudy2.model.C2GameRound;

import java.util.HashMap;
import java.util.Map;

public class C2Flurry implements Receiver
{
	/**
	 * Single shared instance; the private constructor stops any other from being made.
	 */
	public static C2Flurry instance = new C2Flurry();
	
	private C2Flurry() {}

	private final String key = "YOUR_FLURRY_API_KEY";
	private final Controller controller = JAXController.instance;

	/**
	 * True from game() starting a timed game event until arcade() ends it; while false, arcade()
	 * does nothing.
	 */
	private boolean gaming;
	/**
	 * Set when the main menu is pushed and the timed shake event begins; cleared by shake().
	 */
	private boolean shaking;
	
	private final String ebutton = "ButtonPressed";
	private final String efood = "FoodSelected";
	private final String eblend = "ShakeToBlend";
	private final String edrink = "DrinkDrunk";
	private final String efoodimal = "FoodimalSelected";
	private final String esync = "WiFi Sync";
	/**
	 * egame and eround are prefixes: the game string is appended, so each game gets its own event
	 * name, such as "GamePlayed - " followed by that string.
	 */
	private final String egame = "GamePlayed - ";
	private final String eround = "GameScore - ";
	private final String eshake = "Cloudy Shake";

	private final String ppage = "Page";
	private final String pbutton = "Button";
	private final String pfood = "Food";
	private final String pfoodimal = "Foodimal";
	private final String pgame = "Game";
	private final String pround = "Round";
	private final String pscore = "Score";
	private final String pwon = "Won"; 
	
	public void open(final Context context)
	{
		FlurryAgent.onStartSession(context, key);
		controller.register(this);
	}
	
	public void close(final Context context)
	{
		FlurryAgent.onEndSession(context);
		controller.unregister(this);
	
		// Ends the sync event only while sync is still on; when the state went off, sync() already
		// ended it.
		if (JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE)) FlurryAgent.endTimedEvent(esync);
		arcade();
		shake();
	}
	
	/**
	 * Passing true makes the event timed. arcade() ends it under a name rebuilt from the
	 * SELECTED_GAME's name, so game must equal that name or the event stays open.
	 */
	public void game(final String game)
	{
		gaming = true;
		FlurryAgent.logEvent(egame+game, true);
	}
	
	/**
	 * Logs one untimed event per finished round, named per game, with the round id, score and won
	 * flag turned into strings.
	 */
	public void endround(final C2GameRound round, final int score, final String game)
	{
		final Map<String, String> params = new HashMap<>();
		params.put(pgame, game);
		params.put(pround, String.valueOf(round.roundid));
		params.put(pscore, String.valueOf(score));
		params.put(pwon, String.valueOf(round.won));
		FlurryAgent.logEvent(eround+game, params);
	}
	
	@Override
	public void action(final Enum<?> action)
	{
		// The cast assumes receivers are only sent CLOUDY2.Action values. Every listed case after
		// PUSH_ACTIVITY logs nothing, as does any action not listed.
		switch ((CLOUDY2.Action)action) {
		case FLURRYBUTTON: 	button(); 		break;		
		case SELECT_FOODITEM: food(); 		break;
		case BLEND_BLENDER: blend(); 		break;
		case DRINK_EMPTY: 	drink(); 		break;
		case SELECT_FOODIMAL: 	foodimal();	break;
		case SYNC_CHANGE: sync();			break;
		// Entering the games area ends a timed game that is still running.
		case ENTER_GAMES: arcade();			break;
		case PUSH_ACTIVITY: pushed();		break;

		case SYNC_PRESSED:
		case GAME_UNLOCKED:
		case STATUS_RECEIVED:
		case OFFICALGAME:
		case CLOUDY1MAP:
		case BROWSER:
		case START_ROUND:
		case GAME_LOSE:
		case END_ROUND:
		case SELECT_GAME:	 	break;
		default:				break;
		}
	}
	
	private void button()
	{
		final Map<String, String> params = new HashMap<>();
		params.put(ppage, controller.getSTRING(CLOUDY2.Property.PAGE));
		params.put(pbutton, controller.getSTRING(CLOUDY2.Property.BUTTON));
		FlurryAgent.logEvent(ebutton, params);
	}
	
	private void food()
	{
		final Map<String, String> params = new HashMap<>();
		params.put(pfood, controller.getSTRING(CLOUDY2.Property.FOODITEM));
		FlurryAgent.logEvent(efood, params);
	}
	
	private void blend()
	{
		FlurryAgent.logEvent(eblend);
	}
	
	private void drink()
	{
		FlurryAgent.logEvent(edrink);
	}
	
	private void foodimal()
	{
		final Map<String, String> params = new HashMap<>();
		params.put(pfoodimal, controller.getSTRING(CLOUDY2.Property.FOODIMAL));
		FlurryAgent.logEvent(efoodimal, params);
	}
	
	private void sync()
	{
		// Starts a timed sync event when SYNC_STATE is true and ends it when false.
		if (JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE)) FlurryAgent.logEvent(esync, true);
		else FlurryAgent.endTimedEvent(esync);
	}
		
	private void arcade()
	{
		if (gaming) {
			// The end name is built from the currently selected game's name, which must match the
			// string earlier passed to game().
			final C2Game game = (C2Game)JAXController.instance.getOBJECT(CLOUDY2.Property.SELECTED_GAME);
			FlurryAgent.endTimedEvent(egame+game.name);
			gaming = false;
		}
	}
	
	private void pushed()
	{
		final String fragment = JAXController.instance.getSTRING(CLOUDY2.Property.PUSH_ACTIVITY);
		// The main menu starts the timed shake event and SSMainFragment ends it. Class names are
		// compared without regard to case; a push may name none.
		if ("com.pelreto.sony.cloudy2.MainMenuFragment".equalsIgnoreCase(fragment)) {
			shaking = true;
			FlurryAgent.logEvent(eshake, true);
		}
		else if ("com.pelreto.sony.cloudy2.SSMainFragment".equalsIgnoreCase(fragment)) shake();			
	}
	
	private void shake()
	{
		if (shaking) {
			FlurryAgent.endTimedEvent(eshake);
			shaking = false;
		}
	}
}
