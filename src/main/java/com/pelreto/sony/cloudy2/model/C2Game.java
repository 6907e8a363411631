package com.pelreto.sony.cloudy2.model;

import java.util.LinkedList;
import java.util.List;

/**
 * This class models a minigame for Cloudy2
 */
public class C2Game {
    /* this is the game id */
    public final int gameid;
    /* resource into the assets where the arcade image is */
    public final String arcadeimage;
    /* name of the game */
    public final String name;
    /* string that contains the name of the main fragment that runs the game */
    public final String fragmentname;
    /* a list of game rounds */
    public final List<C2GameRound> rounds = new LinkedList<C2GameRound>();
    /* is the game locked or unlocked */
    public boolean locked = true;
    /* the current round */
    private int currentround = 1;

    /**
     * Construct a minigame description
     *
     * @param id
     * @param res
     * @param name
     * @param fragmentname
     */
    C2Game(int id, String res, String name, String fragmentname) {
        // Package-private, so games are only created inside the model package, by C2GameManager
        // when parsing.
        this.gameid = id;
        this.arcadeimage = res;
        this.name = name;
        this.fragmentname = fragmentname;
    }

    /**
     * Mark the selected round as won and positions to the next round.
     */
    public void win() {
        // Only an existing round is marked won; with no round at the position, the position does
        // not move.
        final C2GameRound cgr = getRound(currentround);
        if (cgr != null) {
            cgr.won = true;
            ++currentround;
        }
    }

    /**
     * get the next round to play from the sequence of games
     *
     * @return get the current game round this returns the round at the current
     * round position, or position 1. If unable to find the round at the
     * position then null is returned
     */
    public C2GameRound nextRound() {
        // Once the position passes the last round it wraps to 1. After winning rounds 1 to 3 of a
        // three-round game, the position is 4 and round 1 is returned.
        C2GameRound ret = getRound(currentround);

        if (ret == null) {
            /* wrap to start */
            currentround = 1;
            // With no round whose id is 1, null is returned.
            ret = getRound(currentround);
        }

        return ret;
    }

    /**
     * find the round at a given position
     *
     * @param roundid the position in the game to find, the first position is 1
     * @return the round, null if not found
     */
    private C2GameRound getRound(int roundid) {
        C2GameRound ret = null;

        // The loop does not stop early, so with duplicate round ids the last match wins.
        for (final C2GameRound cgr : rounds) {
            if (cgr.roundid == roundid)
                ret = cgr;
        }

        return ret;
    }
}
