/*
 * Reads the stored game score and the selected C2Game, raises the score, stores it back and fires
 * GAME_SCORE; if the read or the cast fails, the exception is logged and nothing is stored.
 */
package com.pelreto.sony.cloudy2.cmd;

import com.pelreto.android.x.Command;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.model.C2Game;

/**
 * This command is used to simulate adding to the game score.
 */
public class SimAddScore implements Command {
    @Override
    public void invoke(Parameters parameters, int reference) {
        try {
            int score = JAXController.instance.getINT(CLOUDY2.Property.GAME_SCORE);

            final C2Game game = (C2Game) JAXController.instance.getOBJECT(CLOUDY2.Property.SELECTED_GAME);

            // Game id 101 gains 50 per call and any other game gains 1, so a score of 10 becomes
            // 60 or 11.
            if (game.gameid == 101)
                score += 50;
            else
                score++;

            JAXController.instance.putINT(CLOUDY2.Property.GAME_SCORE, score);
            JAXController.instance.action(CLOUDY2.Action.GAME_SCORE);
        } catch (Exception x) {
            DBG.msg(x);
        }
    }
}
