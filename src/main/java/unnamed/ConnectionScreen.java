/*
 * Coordinates the game's connection steps. The queue methods record a state (4 for waiting, 1 for
 * the others) and hand the screen to the game or to another screen, and getStatusText turns that
 * state into a status string. sendRequest asks the game's connection to prepare a message and
 * forwards it as a packet. A ten-minute timer is re-armed on each timeout and on unrouted
 * messages, and a type 35 binary reply replaces the interval. checkAccess may send a
 * ConnectRequest and refuse the action, while askConfirm and onRetry share the retryPending flag.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class ConnectionScreen extends Screen implements MessageListener, ActionListener, TimerListener, RequestListener, SessionListener, GameListener {
    private int state;
    /**
     * Set by askConfirm. The next onRetry consumes it and opens screen 215 instead of retrying or
     * returning to the menu.
     */
    private boolean retryPending;
    private ConnectRequest pendingRequest;

    public ConnectionScreen(final int id, final Game game) {
        super(id, game);
        this.retryPending = false;
        // Arms a 600000 ms (ten minute) timer whose expiry calls onTimeout, which re-arms it.
        Timer.schedule(null, this, 600000);
    }

    public final void sendRequest() {
        final Message message = new Message();
        this.game.connection.prepare(message);
        // Only result 1 sends a packet; any other result returns the game to the menu.
        if (message.result == 1) {
            final Packet packet = new SendPacket((byte)12);
            packet.recipient = message.recipient;
            packet.body = message.body;
            this.game.handlePacket(packet);
            return;
        }
        this.game.returnToMenu();
    }

    public final void queueWaiting() {
        // getStatusText shows string 232 for state 4 and string 295 for state 1; any other state
        // has no text.
        this.state = 4;
        this.game.enqueueWait(this);
    }

    public final void queueSync() {
        this.state = 1;
        this.game.enqueueSync(this);
    }

    public final void queueRead() {
        this.state = 1;
        this.game.enqueueRead(this);
    }

    public final void queueLookup() {
        this.state = 1;
        ((FormHelper)this.game.getScreen(601)).beginLookup(this);
    }

    public final void flush() {
        ((Session)this.game.getScreen(211)).sync();
    }

    public final void requestLogin() {
        Session.pendingReset = true;
        this.game.showScreen(206);
    }

    public final void cancelSession() {
        Session.pendingReset = true;
        ((Session)this.game.getScreen(211)).cancel();
    }

    public final void requestLogout() {
        this.game.showScreen(213);
    }

    public final int getState() {
        return this.state;
    }

    public final String getStatusText() {
        String text = null;
        int stringId = -1;
        switch (this.state) {
            case 4: {
                stringId = 232;
                break;
            }
            case 1: {
                stringId = 295;
                break;
            }
        }
        if (stringId != -1) {
            text = Strings.get(stringId);
        }
        return text;
    }

    public final int getMode() {
        return this.state;
    }

    public final int getPriority() {
        return 0;
    }

    public final void onPoiChosen(final Packet packet) {
        // In state 12 the packet goes to the game; in any other state only its payload is kept as
        // the connection's reply data.
        if (this.state == 12) {
            this.game.updateStatus(false, true);
            this.game.handlePacket(packet);
            return;
        }
        this.game.connection.replyData = packet.getPayload();
        this.game.updateStatus(true, false);
    }

    public final void onOpen() {
    }

    public final void onClose() {
    }

    public final void onItemsChanged(final Packet[] entries, final int count) {
    }

    public final void onError() {
    }

    public final void onDone() {
        this.game.back(1);
    }

    public final void onCancel() {
        this.game.back(1);
    }

    public final String getTitle() {
        return null;
    }

    public final void clearRequest(final boolean cancelled) {
    }

    public final void onRetry(final boolean retry) {
        // Busy is cleared first on every path, and a pending confirmation takes precedence over
        // the retry flag.
        this.game.setBusy(false);
        if (this.retryPending) {
            this.game.openScreen(215, this.game.getScreen(211));
            this.retryPending = false;
            return;
        }
        if (retry) {
            this.sendRequest();
            return;
        }
        this.game.returnToMenu();
    }

    public final void queueList() {
        this.game.openScreen(9, this);
    }

    public final void showMenu() {
        this.game.showScreen(5);
    }

    public final void askConfirm() {
        this.retryPending = true;
        this.game.showConfirm(this, Strings.get(142));
    }

    public final void showHelp() {
        this.game.showScreen(1);
    }

    public final void onTimeout() {
        Timer.schedule(null, this, 600000);
    }

    public final void onSent(final NetRequest request) {
    }

    public final void onMessage(final NetRequest request, final byte code, final String text) {
        // Messages the router does not take re-arm the default ten-minute timer.
        if (!MessageRouter.route(code, request, this)) {
            Timer.schedule(null, this, 600000);
        }
    }

    public final void onBinary(final NetRequest request, final byte type, final byte[] data) {
        switch (type) {
            case 35: {
                // the payload carries the next polling interval in minutes
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
                try {
                    // The payload is one byte of minutes, so a value of 5 gives 5 * 1000 * 60 =
                    // 300000 ms. If the byte cannot be read, the ten-minute default is used.
                    Timer.schedule(null, this, dataInputStream.readByte() * 1000 * 60);
                    dataInputStream.close();
                }
                catch (Exception ex) {
                    Timer.schedule(null, this, 600000);
                }
            }
            default: {}
        }
    }

    public final boolean checkAccess(final int actionCode) {
        boolean allowed = true;
        int requestKind = 0;
        // When status is 4, kind 1 is requested if the account is inactive outside offline mode,
        // or if no retries have happened. Otherwise auth mode 1 requests kind 2.
        if (this.game.connection.status == 4 && !Settings.accountActive && !Settings.offlineMode) {
            requestKind = 1;
        }
        else if (this.game.connection.status == 4 && this.game.retryCount == 0) {
            requestKind = 1;
        }
        else if (this.game.connection.authMode == 1) {
            requestKind = 2;
        }
        // When a request is sent, the action is refused by returning false. With kind 0 nothing is
        // sent and the action may proceed.
        if (requestKind > 0) {
            this.pendingRequest = new ConnectRequest();
            this.pendingRequest.kind = (byte)requestKind;
            this.game.getNetwork().send(this.pendingRequest, this, 10);
            allowed = false;
        }
        return allowed;
    }
}
