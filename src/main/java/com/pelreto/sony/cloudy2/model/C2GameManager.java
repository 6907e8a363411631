/*
 * Keeps the minigame list in one shared instance. open points it at a file in the app's files
 * directory and builds C2Game and C2GameRound objects from that file, or from the bundled gcx XML
 * resource when no file exists. getGames and getGame read the list; close writes every game and
 * round back to the file and then empties the list, so the next open reads the saved state. open
 * must run before close, since save writes to the file that open sets.
 */
package com.pelreto.sony.cloudy2.model;

import android.content.Context;
import android.support.v4.util.AtomicFile;
import android.util.Xml;

import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * This manages all the available games for play. A lot of the info for the game is just the resources required to get images for the game.
 */
public class C2GameManager {
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    public static final C2GameManager instance = new C2GameManager();
    /* list of games */
    private final List<C2Game> games = new LinkedList<C2Game>();
    /* current game being constructed */
    static C2Game game = null;
    /* location of file for persisting the construction of the games */
    private File gameFile;

    private C2GameManager() {
    }

    /**
     * Sets the game file location and loads the games.
     *
     * @param context
     */
    public void open(final Context context) {
        gameFile = new File(context.getFilesDir(), "gcx.xml");
        // Parsed games are appended to the existing list; nothing clears it first.
        parse(context);
    }

    /**
     * @return a list of all the games
     */
    public List<C2Game> getGames() {
        // Returns a copy so callers can iterate without holding the lock, but the C2Game objects
        // are shared, so changes to locked or won are seen by save.
        final List<C2Game> g = new LinkedList<C2Game>();
        synchronized (games) {
            g.addAll(games);
            return g;
        }
    }

    /**
     * Find a game with the provided ID
     *
     * @param gameid
     * @return the game null if not found
     */
    public C2Game getGame(int gameid) {
        synchronized (games) {
            for (final C2Game g : games) {
                // Linear search; with duplicate ids the first game in list order is returned.
                if (g.gameid == gameid)
                    return g;
            }
            return null;
        }
    }

    /**
     * called to release any game resources
     */
    public void close() {
        // Saving comes before clearing; otherwise an empty list would be written and the saved
        // games lost.
        save();
        games.clear();
    }

    /**
     * This will create the model of the games that come for cloudy2. Uses the saved file if present, else the xml resource gcx.
     *
     * @param context
     */
    private void parse(final Context context) {
        // Stays null when the resource is used, so the finally block closes only a reader this
        // method opened.
        FileReader saf = null;

        try {
            final XmlPullParser xpp;
            /* is there a saved XML file */
            if (gameFile.exists()) {
                /* load the file */
                saf = new FileReader(gameFile);
                final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                xpp = factory.newPullParser();
                xpp.setInput(saf);
            } else {
                /* load the defaults XML */
                xpp = context.getResources().getXml(R.xml.gcx);
            }

            // Only game and round start tags and game end tags are acted on; other elements, such
            // as the game-list root, are passed over.
            while (true) {
                final int ev = xpp.next();

                if (ev == XmlPullParser.END_DOCUMENT)
                    break;

                switch (ev) {
                    case XmlPullParser.START_TAG:
                        if (xpp.getName().equalsIgnoreCase("game")) {
                            // A missing or non-numeric id throws, which ends the whole parse in
                            // the catch below; games completed before that stay in the list.
                            final int id = Integer.parseInt(xpp.getAttributeValue(null, "id"));
                            final String name = xpp.getAttributeValue(null, "name");
                            final String arcadeimage = xpp.getAttributeValue(null, "arcadeimage");
                            final String lock = xpp.getAttributeValue(null, "locked");

                            // A game with no locked attribute starts unlocked here, though C2Game
                            // itself defaults to locked; only "true", in any case, locks it.
                            boolean locked = false;
                            if (lock != null)
                                locked = "true".equalsIgnoreCase(lock);

                            /* select the fragment to run the game */
                            String frag = "SSDummyGameFragment";
                            // The fragment name is chosen from the id on every parse and is never
                            // saved, so id 103 gives SSFindAFoodimalFlatFragment and an unlisted
                            // id such as 105 keeps SSDummyGameFragment.
                            switch (id) {
                                case 100:
                                    frag = "SSFishingFragment";
                                    break;

                                case 101:
                                    frag = "SSMatchimalFragment";
                                    break;
                                case 102:
                                    frag = "SSTickleFragment";
                                    break;
                                case 103:
                                    frag = "SSFindAFoodimalFlatFragment";
                                    break;
                                case 104:
                                    frag = "SSCheespiderFragment";
                                    break;
                            }

                            // Held in the static field until the matching end tag, which is how
                            // later round tags find their game.
                            game = new C2Game(id, arcadeimage, name, frag);

                            game.locked = locked;
                        } else if (xpp.getName().equalsIgnoreCase("round") && (game != null)) {
                            // Round tags count only while a game is open; outside one, the
                            // condition above skips them. Each numeric attribute that is missing
                            // defaults to 0.
                            String num;
                            num = xpp.getAttributeValue(null, "id");
                            int rid = 0;
                            if (num != null)
                                rid = Integer.parseInt(num);

                            num = xpp.getAttributeValue(null, "playlist");
                            int playlist = 0;
                            if (num != null)
                                playlist = Integer.parseInt(num);

                            num = xpp.getAttributeValue(null, "winplaylist");
                            int winplaylist = 0;
                            if (num != null)
                                winplaylist = Integer.parseInt(num);

                            num = xpp.getAttributeValue(null, "loseplaylist");
                            int loseplaylist = 0;
                            if (num != null)
                                loseplaylist = Integer.parseInt(num);

                            num = xpp.getAttributeValue(null, "duration");
                            int duration = 0;
                            if (num != null)
                                duration = Integer.parseInt(num);

                            num = xpp.getAttributeValue(null, "target");
                            int target = 0;
                            if (num != null)
                                target = Integer.parseInt(num);

                            final String won = xpp.getAttributeValue(null, "won");

                            boolean iswon = false;
                            if (won != null)
                                iswon = "true".equalsIgnoreCase(won);

                            final C2GameRound round = new C2GameRound(rid, duration, target, playlist, winplaylist, loseplaylist);
                            round.won = iswon;

                            // Rounds keep document order; C2Game looks them up by roundid, not by
                            // position.
                            game.rounds.add(round);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // The game joins the list only at its end tag, so a parse stopped partway
                        // leaves that game out.
                        if (xpp.getName().equalsIgnoreCase("game") && (game != null)) {
                            games.add(game);
                            game = null;
                        }
                        break;
                }
            }
        } catch (Exception x) {
            // Errors are logged, not rethrown, so open returns normally with whatever games were
            // read.
            DBG.msg(x);
        } finally {
            // The reader is closed whether parsing completes or an exception ends it.
            if (saf != null)
                try { saf.close(); } catch (IOException ignore) { }
        }
    }

    /**
     * This will save the state of this manager
     */
    private void save() {
        // Writes the same element and attribute names that parse reads, with targetscore under
        // "target", so a saved file loads back to the same games and rounds.
        final XmlSerializer xs = Xml.newSerializer();
        AtomicFile af = null;
        FileOutputStream saf = null;
        try {
            // An existing file is replaced in full, and kept as it was if the write fails.
            af = new AtomicFile(gameFile);
            saf = af.startWrite();

            xs.setOutput(saf, "UTF-8");
            xs.startDocument("UTF-8", null);
            xs.startTag(null, "game-list");

            for (final C2Game agame : games) {
                xs.startTag(null, "game");
                // Numbers and booleans become text by concatenation: gameid 100 becomes "100" and
                // locked false becomes "false", which parse reads back with parseInt and a
                // case-insensitive compare.
                xs.attribute(null, "id", "" + agame.gameid);
                xs.attribute(null, "name", agame.name);
                xs.attribute(null, "arcadeimage", agame.arcadeimage);
                xs.attribute(null, "locked", "" + agame.locked);

                for (final C2GameRound round : agame.rounds) {
                    xs.startTag(null, "round");
                    xs.attribute(null, "id", "" + round.roundid);
                    xs.attribute(null, "playlist", "" + round.playlist);
                    xs.attribute(null, "winplaylist", "" + round.winplaylist);
                    xs.attribute(null, "loseplaylist", "" + round.loseplaylist);
                    xs.attribute(null, "won", "" + round.won);
                    xs.attribute(null, "duration", "" + round.duration);
                    xs.attribute(null, "target", "" + round.targetscore);

                    xs.endTag(null, "round");
                }

                xs.endTag(null, "game");
            }
            xs.endTag(null, "game-list");
            xs.endDocument();
            xs.flush();
            // Commits the new file only after the whole document has been written and flushed.
            af.finishWrite(saf);
        } catch (Exception x) {
            DBG.msg(x);
            // Reached only when the AtomicFile was created; if creating it failed, there is no
            // write to undo.
            if (af != null)
                af.failWrite(saf);
        }
    }
}
