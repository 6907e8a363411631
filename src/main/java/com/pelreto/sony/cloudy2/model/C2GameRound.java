package com.pelreto.sony.cloudy2.model;

/**
 * This represents a round of a C2Game object. It contains the needed information that will be required for the game.
 */
public class C2GameRound {
    /**
     * Position of the round within its game; C2Game looks rounds up by this value, and the first
     * round is 1.
     */
    public final int roundid;
    /* the play list from the main play list that will be the background of the
     * current round
     */
    public final int playlist;
    /* the play list from the main play list to play when the round is complete */
    public final int winplaylist;
    /* the play list from the main play list to play when the round is not complete */
    public final int loseplaylist;
    /* true if the round has been won */
    public boolean won = false;
    /* this is how long the round is to be played for */
    public final int duration;
    /* this is the target score for this round */
    public final int targetscore;

    /**
     * Construct the game round from the parameters
     *
     * @param id
     * @param dur
     * @param target
     * @param playlist
     * @param win
     * @param lose
     */
    C2GameRound(int id, int dur, int target, int playlist, int win, int lose) {
        // The constructor takes duration and target before the three playlists, unlike the field
        // order; parse passes 0 for any missing value.
        this.roundid = id;
        this.duration = dur;
        this.targetscore = target;
        this.playlist = playlist;
        this.winplaylist = win;
        this.loseplaylist = lose;
    }
}
