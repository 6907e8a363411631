/*
 * Minimal game screen that inflates its layout, keeps the round label and, on START_ROUND, writes
 * the current round id into it, e.g. "ROUND 2".
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SSDummyGameFragment extends SSGameFragment
{
	private TextView roundtext;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ss_dummygame, container, false);
		super.open(view);

		roundtext = (TextView)view.findViewById(R.id.dummygame_round);

		return view;
	}

	@Override public void action(Enum<?> action)
	{
		super.action(action);

		switch ((CLOUDY2.Action)action)
		{
			case START_ROUND:
				startRound(); break;

			default: break;
		}
	}

	private void startRound()
	{
		// Ignores START_ROUND if it arrives before onCreateView has found the label.
		if (roundtext == null) return;

		roundtext.setText("ROUND " + currentround.roundid);
	}
}
