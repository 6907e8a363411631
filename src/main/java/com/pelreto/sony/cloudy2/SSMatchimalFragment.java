/*
 * Runs a memory-matching card game in three rounds, each with its own layout. On START_ROUND it
 * shows the current round's layout, collects 6, 10 or 16 cards and deals each randomly drawn
 * character onto two random cards. MATCHIMAL_FLIP actions alternate: the first flip stores its
 * character in match, and the second compares against it, plays a sound, fires a match or no-match
 * action, adds points on a match and clears match. The card model is opened on attach and closed
 * on detach, and round music plays only while not synced.
 */
package com.pelreto.sony.cloudy2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.sony.cloudy2.model.C2MatchimalCardModel;
import com.pelreto.sony.cloudy2.view.MatchimalsButton;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class SSMatchimalFragment extends SSGameFragment {
	private View round1, round2, round3;
	private final C2MatchimalCardModel model = new C2MatchimalCardModel();
	/**
	 * Character of the first card of the pair being flipped, or null while waiting for a pair's
	 * first flip.
	 */
	private C2MatchimalCardModel.Character match;
	/**
	 * Reset to zero each round and raised by 50 per matched pair, so clearing round 1's three
	 * pairs gives 150.
	 */
	private int score;
	/**
	 * When true, startRound starts no music; read from SYNC_STATE on view creation and updated by
	 * sync.
	 */
	private boolean synced;

	public SSMatchimalFragment() {
	}	
		
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.ss_matchimal, container, false);
		round1 = view.findViewById(R.id.round1);
		round2 = view.findViewById(R.id.round2);
		round3 = view.findViewById(R.id.round3);
		synced = JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE);
		super.open(view);
		return view;
	}

    @Override public void action(Enum<?> action) {
        super.action(action);

        switch ((CLOUDY2.Action)action) {
		case START_ROUND:
			startRound();
			break;
		case MATCHIMAL_FLIP: {
			C2MatchimalCardModel.Character character = ((C2MatchimalCardModel.Character)JAXController.instance.getOBJECT(CLOUDY2.Property.MATCHIMAL));
			if (match != null) {
				// Compared by reference, so both flips must yield the same Character instance to
				// count as a match.
				if (character == match) {
					SFX.getInstance().play(SFX.MATCHCORRECT);
					JAXController.instance.action(CLOUDY2.Action.MATCHIMAL_MATCH);
					scored();
				}
				else {
					SFX.getInstance().play(SFX.MATCHWRONG);
					JAXController.instance.action(CLOUDY2.Action.MATCHIMAL_NOMATCH);
				}
				// Cleared after either outcome so the next flip begins a new pair.
				match = null;
			}
			else match = character;
			break;
		}
		}
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		model.open(activity);
	}

	@Override public void onResume() {
		super.onResume();
		// Music is stopped on both resume and pause; only startRound starts it again.
		Songs.getInstance().end();		
	}
	@Override public void onPause() {
		super.onPause();
		Songs.getInstance().end();		
	}
	
    @Override public void onDetach() {
    	super.onDetach();
    	model.close();
    }

    @Override protected void sync(boolean value) {
    	// Turning sync on stops nothing and starts nothing; music resumes only at the next round
    	// start while unsynced.
    	if (value == false) Songs.getInstance().end();
    	synced = value;
    }
    
	private void startRound() {
		score = 0;
		match = null;
		List<MatchimalsButton> cards = new LinkedList<MatchimalsButton>();
		
		// A roundid outside 1 to 3 leaves cards empty, so no layout is shown and nothing is dealt.
		switch (currentround.roundid) {
		case 1:
			if (!synced) Songs.getInstance().play(getActivity(), R.raw.matchimal_bd_round_1, true, 0.25f);
			round1.setVisibility(View.VISIBLE);
			round2.setVisibility(View.GONE);
			round3.setVisibility(View.GONE);
			gatherRound1Cards(round1, cards);
			break;
		case 2:
			if (!synced) Songs.getInstance().play(getActivity(), R.raw.matchimal_bd_round_2, true, 0.5f);
			round1.setVisibility(View.GONE);
			round2.setVisibility(View.VISIBLE);
			round3.setVisibility(View.GONE);
			gatherRound2Cards(round2, cards);
			break;
		case 3:
			if (!synced) Songs.getInstance().play(getActivity(), R.raw.matchimal_bd_round_3, true, 0.5f);
			round1.setVisibility(View.GONE);
			round2.setVisibility(View.GONE);
			round3.setVisibility(View.VISIBLE);
			gatherRound3Cards(round3, cards);
			break;
		}

		// Needs at least half as many characters as cards, or nextInt is called with a zero bound
		// and throws.
		List<C2MatchimalCardModel.Character> characters = C2MatchimalCardModel.getCharacters();
		
		//deal out the cards
		while (!cards.isEmpty()) {
			C2MatchimalCardModel.Character character = characters.remove(new Random().nextInt(characters.size()));
			MatchimalsButton card = cards.remove(new Random().nextInt(cards.size()));
			card.setCharacter(character, model);
			card = cards.remove(new Random().nextInt(cards.size()));
			card.setCharacter(character, model);
		}		
	}
	private void scored() {
		score += 50;
		// Score is stored before GAME_SCORE fires so whatever handles that action reads the new
		// total.
		JAXController.instance.putINT(CLOUDY2.Property.GAME_SCORE, score);
		// SSGameFragment.onScore ends the round once the score reaches the target.
		JAXController.instance.action(CLOUDY2.Action.GAME_SCORE);
	}
	/**
	 * Card ids are looked up inside the given round view, so each round layout carries its own
	 * cards under the same ids.
	 */
	private static void gatherRound1Cards(View view, List<MatchimalsButton> cards) {
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card1));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card2));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card3));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card4));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card5));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card6));
	}
	private static void gatherRound2Cards(View view, List<MatchimalsButton> cards) {
		// Later rounds build on the earlier lists, giving 6, 10 and 16 cards.
		gatherRound1Cards(view, cards);
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card7));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card8));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card9));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card10));
	}
	private static void gatherRound3Cards(View view, List<MatchimalsButton> cards) {
		gatherRound2Cards(view, cards);
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card11));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card12));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card13));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card14));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card15));
		cards.add((MatchimalsButton) view.findViewById(R.id.matchimal_card16));
	}

}
