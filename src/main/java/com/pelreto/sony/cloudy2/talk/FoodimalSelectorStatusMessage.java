/*
 * Carries the game selector state: which of five games is selected and whether each one is locked.
 * Callers name games by the GAME_ constants, which the two switch methods map onto one boolean
 * field each. read() and write() move the selection and the five flags as six ints in a fixed
 * order that both ends must share.
 */
package com.pelreto.sony.cloudy2.talk;

import com.pelreto.talk.Participant;
import com.pelreto.talk.messages.BasicMessage;

public class FoodimalSelectorStatusMessage
        extends BasicMessage
{

    public static final int ID = 51000;
    public static final int GAME_PICKLEFISHING = 100;
    public static final int GAME_MATCHIMAL = 101;
    public static final int GAME_TICKLEBARRY = 102;
    public static final int GAME_FINDTHEFOODIMAL = 103;
    public static final int GAME_CHEESPIDER = 104;
    /**
     * Holds any int: nothing ties it to the GAME_ constants, so a received value outside 100–104
     * is kept as it is.
     */
    private int currentgameselection = FoodimalSelectorStatusMessage.GAME_PICKLEFISHING;
    /**
     * Every game starts locked until a setter or read() changes it.
     */
    private boolean picklefishing_locked = true;
    private boolean matchimal_locked = true;
    private boolean ticklebarry_locked = true;
    private boolean findthefoodimal_locked = true;
    private boolean cheespider_locked = true;

    protected FoodimalSelectorStatusMessage(Participant participant,
            int id)
    {
        // The 24 is six times the 4 that the single-int messages pass, one for each value written
        // in write().
        super(participant, id, 24);
    }

    public FoodimalSelectorStatusMessage()
    {
        this(null, ID);
    }

    public FoodimalSelectorStatusMessage(Participant participant)
    {
        this(participant, ID);
    }

    public void setCurrentGameSelection(int gameselection)
    {
        this.currentgameselection = gameselection;
    }

    public int getCurrentGameSelection()
    {
        return this.currentgameselection;
    }

    public void setGameLocked(int gameid,
            boolean locked)
    {
        switch (gameid) {
        case GAME_PICKLEFISHING:
            this.picklefishing_locked = locked;
            break;
        case GAME_MATCHIMAL:
            this.matchimal_locked = locked;
            break;
        case GAME_TICKLEBARRY:
            this.ticklebarry_locked = locked;
            break;
        case GAME_FINDTHEFOODIMAL:
            this.findthefoodimal_locked = locked;
            break;
        case GAME_CHEESPIDER:
            this.cheespider_locked = locked;
            break;
        // Unknown ids fall through and change nothing; for example, setGameLocked(105, false)
        // leaves all five flags as they were.
        default:
        }
    }

    public boolean getGameLocked(int gameid)
    {
		// Unknown ids return this false, so an unknown game reads as unlocked even though every
		// known game starts locked.
		boolean result = false;
		
        switch (gameid) {
        case GAME_PICKLEFISHING:
            result = this.picklefishing_locked;
            break;
        case GAME_MATCHIMAL:
            result = this.matchimal_locked;
            break;
        case GAME_TICKLEBARRY:
            result = this.ticklebarry_locked;
            break;
        case GAME_FINDTHEFOODIMAL:
            result = this.findthefoodimal_locked;
            break;
        case GAME_CHEESPIDER:
            result = this.cheespider_locked;
            break;
        default:
        }
		
		return result;
    }

    @Override
    protected void read()
            throws IndexOutOfBoundsException
    {
        super.read();
        this.currentgameselection = this.readINT();
        // Flags are read in picklefishing, matchimal, ticklebarry, findthefoodimal, cheespider
        // order, matching write() one for one. Reordering either side shifts every later flag.
        this.picklefishing_locked = this.intASBOOL(this.readINT());
        this.matchimal_locked = this.intASBOOL(this.readINT());
        this.ticklebarry_locked = this.intASBOOL(this.readINT());
        this.findthefoodimal_locked = this.intASBOOL(this.readINT());
        this.cheespider_locked = this.intASBOOL(this.readINT());
    }

    @Override
    protected void write()
            throws IndexOutOfBoundsException
    {
        super.write();
        this.writeINT(this.currentgameselection);
        this.writeINT(this.boolASINT(this.picklefishing_locked));
        this.writeINT(this.boolASINT(this.matchimal_locked));
        this.writeINT(this.boolASINT(this.ticklebarry_locked));
        this.writeINT(this.boolASINT(this.findthefoodimal_locked));
        this.writeINT(this.boolASINT(this.cheespider_locked));
    }

}
