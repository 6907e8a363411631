/*
 * Connects the app's JAXController actions to the talk network layer. open sets up logging, the
 * Wi‑Fi network, controller registration, the chatter and the work queue, and close takes them
 * down again. Outbound actions build a message, pack it and submit a task to work that hands the
 * bytes to chatter.ingest; each send is skipped while no conversation exists. Inbound chatter
 * callbacks create the conversation on connect, turn PlaybackStatusMessage packets into controller
 * updates, and track the sender of the latest status in bdaddress and bdport until it leaves.
 */
package com.pelreto.sony.cloudy2.talk;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.model.C2Game;
import com.pelreto.sony.cloudy2.model.C2GameManager;
import com.pelreto.talk.Chatter;
import com.pelreto.talk.ChatterHandler;
import com.pelreto.talk.Conversation;
import com.pelreto.talk.Message;
import com.pelreto.talk.Participant;
import com.pelreto.talk.Talk;
import com.pelreto.talk.messages.PlayMediaMessage;
import com.pelreto.talk.messages.PlaybackStatusMessage;
import com.pelreto.talk.net.IPV4;
import com.pelreto.talk.net.Network;
import com.pelreto.x.DBG;
import com.pelreto.x.Logger;
import com.pelreto.x.Work;

import java.util.Iterator;
import java.util.List;

public class Talker implements Receiver, ChatterHandler, Logger {
    /**
     * One shared instance; callers use it rather than constructing their own.
     */
    public static final Talker instance = new Talker();

    private final Chatter chatter = Chatter.newInstance("Cloudy2");
    private final Work work = new Work("Cloudy2NetworkThread");

    private Conversation conversation = null;
    private long bdaddress = 0;
    private int bdport = 0;

    /**
     * DBG.setLogger comes first so later failures go through the log methods below. All steps
     * share one try, so if Network.open throws, registration, chatter.open and work.open are
     * skipped and the exception is only logged.
     */
    public void open(final Context context) {
        DBG.setLogger(this);

        try {
            Network.open((WifiManager)context.getSystemService(Context.WIFI_SERVICE), true);

            JAXController.instance.register(this);
            this.chatter.open(this);
            this.work.open();

        } catch (final Exception x) {
            DBG.msg(x);
        }
    }

    @Override
    public void action(final Enum<?> action) {
        // The cast means any enum passed in must be a CLOUDY2.Action, or a ClassCastException is
        // thrown; actions not listed are ignored.
        switch ((CLOUDY2.Action)action) {
            case SEND_TITLEJUMP_GAME:
                jumpTitle(CLOUDY2.GAME_TITLE);
                break;
            case SEND_TITLEJUMP_LEAVE:
                // Title 0 is sent on leave, where the game action sends CLOUDY2.GAME_TITLE.
                jumpTitle(0);
                break;
            case CAROUSEL_UPDATE:
                arcadeState();
                break;
            case SEND_PLAYLIST:
                playPlaylist(JAXController.instance.getINT(CLOUDY2.Property.PLAYLIST_ID));
                break;
            case SEND_MESSAGE:
                sendMessage((Message)JAXController.instance.getOBJECT(CLOUDY2.Property.SEND_MESSAGE));
                break;
            default:
                break;
        }
    }

    @Override
    public void attendance(final String address, final int port, final int attendance) {
        onAttendance(address, port, attendance);
    }

    @Override
    public void connection(final int connection) {
        onConnection(connection);
    }

    @Override
    public void digest(final byte[] bytes, final int length) {
        // The length argument is dropped; onDigest works on the whole array.
        onDigest(bytes);
    }

    @Override
    public void log(final String msg) {
        com.pelreto.android.x.DBG.msg(msg);
    }

    @Override
    public void log(final Throwable x) {
        com.pelreto.android.x.DBG.msg(x);
    }

    /**
     * Unregistering first stops new actions from queuing sends during teardown. The work queue
     * closes before the conversation ends and the chatter closes, and the network closes last.
     */
    public void close() {
        JAXController.instance.unregister(this);

        this.work.close();

        if (this.conversation != null) {
            this.conversation.end();
            this.conversation = null;
        }

        this.chatter.close();

        Network.close();
    }

    private void onConnection(final int connection) {
        Conversation c;

        switch (connection) {
            // Only the connected state is handled; other values leave any existing conversation as
            // it is.
            case CONNECTION_CONNECTED:
                synchronized (this) {
                    c = this.conversation;
                }

                // A conversation is created once and reused on later connected events. If
                // Talk.discuss throws, conversation stays null and every outbound send keeps being
                // skipped.
                if (c == null) {
                    try {
                        c = Talk.discuss(this.chatter, CLOUDY2.TOPIC);

                        synchronized (this) {
                            this.conversation = c;
                        }
                    } catch (final Exception x) {
                        DBG.msg(x);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onAttendance(final String address, final int port, final int attendance) {
        // The dotted address is turned into a number so it can be compared with bdaddress, which
        // holds the numeric address from a status message.
        final long uaddr = IPV4.getDecimalValue(address);

        switch (attendance) {
            case Participant.ACKNOWLEDGE_ABSENT:
                // forget the player that sent the last status once it leaves
                if (uaddr == bdaddress && port == bdport) {
                    bdaddress = 0;
                    bdport = 0;
                }
                break;
            default:
                break;
        }
    }

    private void onDigest(final byte[] packet) {
        // peek reads only the id, so only packets of known types are unpacked; all others are
        // dropped.
        final int id = Message.peek(packet);

        switch (id) {
            case PlaybackStatusMessage.ID:
                final PlaybackStatusMessage message = new PlaybackStatusMessage();
                message.unpack(packet);

                // These are overwritten by every status, so the latest sender becomes the direct
                // target of playPlaylist.
                this.bdaddress = message.getFromAddress();
                this.bdport = message.getFromPort();

                final PlaybackStatus status = new PlaybackStatus(message);

                // The status is stored before the action fires, so listeners of STATUS_RECEIVED
                // can read it.
                JAXController.instance.putOBJECT(CLOUDY2.Property.STATUS_MESSAGE, status);
                JAXController.instance.action(CLOUDY2.Action.STATUS_RECEIVED);
                break;
            default:
                break;
        }
    }

    private void jumpTitle(final int title) {
        if (this.conversation != null) {
            final JumpTitleMessage message = new JumpTitleMessage();
            message.setTitleNum(title);
            // The message is packed on the calling thread, and the task captures only the bytes
            // and the chatter.
            final byte[] payload = message.pack();
            final Chatter target = this.chatter;

            this.work.submit(new Runnable() {
                @Override
                public void run() {
                    target.ingest(payload, payload.length);
                }
            });
        }
    }

    private void arcadeState() {
        if (this.conversation != null)  {
            final FoodimalSelectorStatusMessage message = new FoodimalSelectorStatusMessage();

            final int sel = JAXController.instance.getINT(CLOUDY2.Property.ARCADE_SELECTION);
            final List<C2Game> games = C2GameManager.instance.getGames();
            final Iterator<C2Game> iterator = games.iterator();

            while (iterator.hasNext()) {
                final C2Game game = iterator.next();

                // sel is compared with each game's list position; for example, sel 2 marks the
                // third game as current. If sel matches no position, no current selection is set.
                if (games.indexOf(game) == sel)
                    message.setCurrentGameSelection(game.gameid);

                // The lock flag is written for every game, whether selected or not.
                message.setGameLocked(game.gameid, game.locked);
            }

            final byte[] payload = message.pack();
            final Chatter target = this.chatter;

            this.work.submit(new Runnable() {
                @Override
                public void run() {
                    target.ingest(payload, payload.length);
                }
            });
        }
    }

    private void playPlaylist(final int playlistid) {
        if (this.conversation != null)  {
            final PlayMediaMessage message = new PlayMediaMessage();

            message.setPlaylistId(playlistid);

            final byte[] payload = message.pack();
            final Chatter target = this.chatter;
            // A bdaddress of 0, set initially or by onAttendance, yields null and the broadcast
            // branch. Address and port are copied now, so clearing them later does not change a
            // queued send.
            final String bdAddressText = this.bdaddress > 0 ? IPV4.getDOTValue(this.bdaddress) : null;
            final int port = this.bdport;

            // send directly to the known player if any, else to everyone
            this.work.submit(new Runnable() {
                @Override
                public void run() {
                    if (bdAddressText != null)
                        target.ingest(bdAddressText, port, payload, payload.length);
                    else
                        target.ingest(payload, payload.length);
                }
            });
        }
    }

    private void sendMessage(final Message message) {
        if (this.conversation != null)  {
            // Packs whatever Message the caller stored under SEND_MESSAGE and sends it without a
            // target.
            final byte[] payload = message.pack();
            final Chatter target = this.chatter;

            this.work.submit(new Runnable() {
                @Override
                public void run() {
                    target.ingest(payload, payload.length);
                }
            });
        }
    }
}
