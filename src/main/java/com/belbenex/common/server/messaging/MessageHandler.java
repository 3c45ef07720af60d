/*
 * Receives raw IRC lines from a server link through its own queue and parses each with IRCCommand,
 * passing itself as the handler listener, while serverMessagingEventCreated acts on server events.
 * Only a PASS event is accepted before a PASS matching the configured local password arrives; any
 * other event before that disconnects the link. Accepted events other than PASS and PING go
 * through two more queues: first to the group server event handler, then to each registered
 * SMessagingEventListener.
 */
package com.belbenex.common.server.messaging;

import com.belbenex.common.cache.CustodianData;
import com.belbenex.common.cache.ReadOnlyCache;
import com.belbenex.common.concurrency.ActiveObject;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.server.messaging.irc.parser.IRCCommand;
import com.belbenex.common.server.messaging.irc.serverhandler.CUSTODIAN_SMessagingEvent;
import com.belbenex.common.server.messaging.irc.serverhandler.PASS_SMessagingEvent;
import com.belbenex.common.server.messaging.irc.serverhandler.PING_SMessagingEvent;
import com.belbenex.common.server.messaging.irc.serverhandler.QUIT_SMessagingEvent;
import com.belbenex.common.server.messaging.irc.serverhandler.ServerVersion_SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.User;

public class MessageHandler extends ActiveObject implements IRCAbstractHandlerListener {

    private ServerMessagingImpl serverMessaging;
    private Logger logger;
     private Logger ircLogger;
    /**
     * False until a PASS event carries the configured local password; a later PASS with a
     * different password sets it back to false.
     */
    private boolean remoteServerAuthenticated = false;
    /**
     * The two pipeline stages: events enter serverMessagingThread, which hands each one on to
     * listenerThread.
     */
    private ListenerEventThread listenerThread;
    private ServerMessagingEventThread serverMessagingThread;
    private CustodianData cache;
    /**
     * Read once from config in the constructor, so later config changes are not seen by this
     * handler.
     */
    private boolean usersMayPrivate;

    public MessageHandler(ServerMessagingImpl server, CustodianData cache) {
        setPriorityVeryHigh();
        serverMessaging = server;
        this.cache = cache;

        // The listener stage is created first so owner.listenerThread is already set when the
        // stage that feeds it starts.
        listenerThread = new ListenerEventThread(this);
        listenerThread.setPriorityHigh();
        listenerThread.start();

        serverMessagingThread = new ServerMessagingEventThread(this);
        serverMessagingThread.setPriorityHigh();
        serverMessagingThread.start();

        logger = LogFactory.getInstance("irc", getClass());
        ircLogger = LogFactory.getInstance("ircd", getClass());

        usersMayPrivate = getServerMessagingConfig().getUsersMayPrivate();
    }

    /**
     * Each queued item is one raw line as a String; a non-String item fails the cast and, like any
     * parse or handler exception, is logged with the item and not rethrown.
     */
    protected void handleQueuedObject(Object o) {
        try {
            String input = (String) o;
            // The check uses the irc logger's debug level but writes to the ircd logger; any line
            // containing PRIV anywhere is not echoed.
            if (logger.isDebugEnabled()) {
                if (input.indexOf("PRIV") == -1) {
                     ircLogger.debug("[PROCESSING] " + input);
                }
            }
            IRCCommand.parseAndInvokeHandler(this, input.toCharArray());
        } catch (Exception e) {
            ircLogger.error("Error invoking IRCCommand handler. Data: [" + o + "]", e);
        }
    }

    public String getName() {
        return "MessageHandler";
    }

    /**
     * Only enqueues, so the caller returns at once; the group handler and listeners run later from
     * the two queues.
     */
    public void fireEventToListeners(ServerEvent event) {
        serverMessagingThread.enqueueObject(event);
    }

    /**
     * Returns the CustodianData given to the constructor, typed as the narrower ReadOnlyCache.
     */
    public ReadOnlyCache getCache() {
        return cache;
    }

    public UserEndpoint getUserEndpoint(String nick) {
        return getCache().getUserEndpoint(nick);
    }

    public ServerMessagingConfig getServerMessagingConfig() {
        return serverMessaging.getServerMessagingConfig();
    }

    /**
     * PASS sets the flag and returns without forwarding. Any other event before a matching PASS
     * disconnects the link and is dropped. After that, PING is answered and dropped, a rejected
     * private message is dropped, and every other type, known or not, is forwarded after its side
     * effect.
     */
    public void serverMessagingEventCreated(ServerEvent event) {
        SMessagingEventType type = event.getEventType();
        ircLogger.debug("serverMessagingEventCreated: " + type);

        if (SMessagingEvent.SERVER_PASS_RECEIVED.equals(type)) {
            String password = ((PASS_SMessagingEvent) event).serverPassword;
            // equals is called on the configured password, so a null received password gives
            // false; with "abc" configured, "abc" gives true and "abd" gives false.
            remoteServerAuthenticated = getServerMessagingConfig().localServerPassword().equals(password);

            if (logger.isDebugEnabled()) {
                logger.debug("SERVER_PASS_RECEIVED: remoteServerAuthenticated = " + remoteServerAuthenticated);
            }
            return;
        }

        if (!remoteServerAuthenticated) {
             ircLogger.info("Not yet authenticated.  Disconnecting...");
            serverMessaging.disconnect();
            return;
        } else if (SMessagingEvent.SERVER_PING_RECEIVED.equals(type)) {
            handleServerPing(((PING_SMessagingEvent) event).serverName);
            return;
        } else if (SMessagingEvent.MESSAGE_RECEIVED.equals(type)) {
            boolean deliverMessage = handleMessageReceived(((SMessagingEvent) event).getMessage(),
                ((SMessagingEvent) event).getContextUserEndpoint());
            if (!deliverMessage) {
                return;
            }
        } else if (SMessagingEvent.SERVER_LOGIN_SUCCESSFUL.equals(type)) {
            serverMessaging.completeServerHandshake();
        } else if (SMessagingEvent.SERVER_CUSTODIAN.equals(type)) {
            serverMessaging.setCustodianServerName(((CUSTODIAN_SMessagingEvent) event).serverName);
        } else if (SMessagingEvent.SERVER_QUIT.equals(type)) {
            handleServerQuit(((QUIT_SMessagingEvent) event).serverName);
        } else if (SMessagingEvent.SERVER_VERSION.equals(type)) {
            handleServerVersion((ServerVersion_SMessagingEvent) event);
        }

        fireEventToListeners(event);
    }

    public Group newAdhocGroup(String groupName){
        return cache.newAdhocGroup(groupName,null);
    }

    /**
     * sname must be non-null; only a quit from the current custodian server clears the name, and
     * quits from other servers leave it.
     */
    private void handleServerQuit(String sname) {
        if (logger.isDebugEnabled())
            logger.debug("SERVER_QUIT");

        if (sname.equals(serverMessaging.getCustodianServerName())) {
            serverMessaging.setCustodianServerName(null);
        }
    }

    /**
     * Returns false, after sending an error back to the author, only when private messages are
     * disallowed and the target is a User; group targets, and every message while private messages
     * are allowed, return true.
     */
    private boolean handleMessageReceived(Message msg, UserEndpoint author) {
        if ((!usersMayPrivate) && (msg.getTarget() instanceof User)) {
			logger.warn("Message received, but users not permitted to private. From: author.getEndpointID() = " +
                    author.getEndpointID() + " To: " + msg.getTarget().getURI());

            serverMessaging.sendErrPerm2(msg, author);
			return false;
        }

		return true;
    }

    private void handleServerPing(String remoteServerName) {
        serverMessaging.sendPong(remoteServerName);
    }

    /**
     * A mismatch between this server's configured name and the requested one is logged at debug
     * and gets no reply.
     */
    private void handleServerVersion(ServerVersion_SMessagingEvent event) {
        String thisServerName = serverMessaging.getServerMessagingConfig().serverName();
        if (thisServerName.equals(event.requestedServerName)) {
            serverMessaging.sendVersionReply(event.requestingServerName);
        } else {
            if (logger.isDebugEnabled())
                logger.debug("serverMessaging ["+thisServerName+"] handleServerVersion: ignoring request for "+event.requestedServerName);

        }
    }

    private static class ServerMessagingEventThread extends ActiveObject {
        private final MessageHandler owner;
        private ServerMessagingEventThread(MessageHandler owner) {this.owner = owner;}

        public String getName() {
            return "ServerMessagingEventThread";
        }

        protected void handleQueuedObject(Object o) {
            ServerEvent event = (ServerEvent) o;

            // Listeners receive each event only after processEvent on the group handler returns
            // for it.
            owner.serverMessaging.getGroupServerEventHandler().processEvent(event);

            owner.listenerThread.enqueueObject(event);
        }
    }

    private static class ListenerEventThread extends ActiveObject {
        private final MessageHandler owner;
        private ListenerEventThread(MessageHandler owner) {this.owner = owner;}

        public String getName() {
            return "ListenerQueue(Compliance)";
        }

        protected void handleQueuedObject(Object o) {
            ServerEvent event = (ServerEvent) o;

            SMessagingEventListener[] listeners = owner.serverMessaging.getSMessagingEventListeners();
            // A listener that throws stops delivery of that event to the listeners after it in the
            // array.
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].processEvent(event);
            }
        }
    }
}
