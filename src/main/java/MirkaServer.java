import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;

/**
 * Owns the shared game values, the two passwords keyed "white" and "black", the TCP listener, the
 * UDP responder and the thread group that holds every client handler.
 */
public final class MirkaServer {

    /** Hash tablica hodnot hry. Klic je jednotka ScriptValue, hodnota je ScriptValue (vektor, jehoz
      * prvky jsou odpovidajici hodnoty).
      */
    public Hashtable gameValues;

    /** Hash tablica hesel. Klic je jmeno uzivatele (jedna z hodnot "white", "black"), hodnota je jeho heslo. */
    public Hashtable passwords;

    /** serverSocket, na kterem server prijima spojeni od klientu */
    public ServerSocket serverSocket;

    /* Odpovidac na zadosti o informace o serveru po UDP. */
    public UdpResponder responder;

    /** ThreadGroup, do ktere patri vsechny vlakna zabyvajici se obsluhou spojeni z hracu. */
    public ThreadGroup threadGroup;

    /** Naznacuje, zda server bezi ci nikoliv. */
    private volatile boolean running;

    public final boolean isRunning() {
    	return running;
    }

    /**
     * The TCP port is bound before any thread starts, so a bind failure such as a port in use
     * propagates from here and leaves no listener running.
     */
    public MirkaServer(final String passwdWhite, final String passwdBlack, final int port) throws IOException {
        gameValues = new Hashtable();
        passwords = new Hashtable();
        passwords.put("white", passwdWhite == null ? "" : passwdWhite);
        passwords.put("black", passwdBlack == null ? "" : passwdBlack);

        serverSocket = new ServerSocket(port);
        // Set before the listener starts, because its loop ends at once while this is false.
        running = true;

        threadGroup = new ThreadGroup("Prijimaci vlakna");

        /* Vlakno naslouchajici na serverSocketu (a vytvarejici prijimaci vlakna). */

        new Thread() {
            {
                // Daemon, so the listener alone never keeps the JVM alive.
                setDaemon(true);
                start();
            }

            public final void run() {
                // Checked again after each accepted connection or error. stop() clears the flag
                // and closes the socket, and the SocketException from the blocked accept then ends
                // the loop.
                while (isRunning()) {
                    try {
                        Socket client = serverSocket.accept();
                        // The handshake is read inside this constructor on the listener thread, so
                        // no other connection is accepted until it completes. A rejected handshake
                        // throws IOException, which is logged below, and the loop goes on.
                        new ClientHandler(MirkaServer.this, client);
                    } catch (SocketException e) {
                        /* jedine u metody "close()" socketu, tedy korektni */
                        System.out.println("Server byl ukoncen.");
                    } catch (IOException e) {
                        System.out.println("IOException pri naslouchani");
                    }
                }
            }
        };

        try {
            // A failed UDP bind does not stop the server. The responder then stays null, which
            // stop() checks.
            responder = new UdpResponder(this);
        } catch (SocketException e) {
            System.err.println("Chyba pri vytvareni odpovidace");
        }
    }

    /**
     * Reads the same child names that toConfig() writes, so a saved configuration can be passed
     * back in here.
     */
    public MirkaServer(XmlElement config) throws IOException {
        this(config.getChildText("PASSWDWHITE"),
             config.getChildText("PASSWDBLACK"),
             config.getChildInt("PORT"));
    }

    /** Korektne ukonci provadeni serveru: odpoji klienty, uzavre serverSocket, ukonci vlakno, ktere na nem
      * nasloucha, a uzavre socket odpovidace. */
    public final void stop() {
        {
            /* ukoncime spojeni se vsemi klienty */
            Thread[] activeClients = new Thread[threadGroup.activeCount()];
            // Every thread in the group is cast to ClientHandler. Handlers are only flagged here
            // and close their own streams on their next wait timeout.
            // Only the threads counted by enumerate are filled in; one that ended since
            // activeCount leaves its slot empty.
            int count = threadGroup.enumerate(activeClients);
            for (int i=0; i<count; i++) {
                ((ClientHandler)activeClients[i]).disconnect();
            }
        }
        // Cleared before the socket is closed, so the resulting SocketException ends the accept
        // loop instead of starting another accept.
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            System.err.println("Chyba pri zastaveni serveru: " + e);
        }

        if (responder != null) {
            responder.closeSocket();
        }
    }

    /** Zapisuje zpravu na standardni vystup. Umoznuje centralizovanou kontrolu vystupu. */
    public final void log(String message) {
    	System.out.println("Mirka:" + message);
    }

    /** Pridava hodnotu "value" do hodnot sdilenych s klienty (v kategorii hry) pod klicem "key" (ukladaji se do
     * vektoru tak, aby byl zachovan jejich chronologicky poradek). */
    public final void addValue(ScriptValue key, ScriptValue value) {
        synchronized(gameValues) {
            // Each key holds a vector, oldest first. For example, adding c to [a, b] stores [a, b,
            // c].
            ScriptValue oldElements = (ScriptValue)gameValues.get(key);
            ScriptValue insertedElements = new ScriptValue(1);
            insertedElements.setElement(value, 0);
            // A null value never creates an entry for an absent key, but it is appended when the
            // key already exists.
            if (oldElements == null) {
                if (!value.isNull()) {
                    gameValues.put(key, insertedElements);
                }
            } else {
                ScriptValue newElements = ScriptValue.concat(oldElements, insertedElements);
                gameValues.put(key, newElements);
            }
        }
    }

    /** Nastavuje hodnotu "value" hodnotam sdilenym s klienty (v kategorii hry) pod klicem "key".
      */
    public final void setValue(ScriptValue key, ScriptValue value) {
        synchronized(gameValues) {
            // Any earlier history under the key is dropped. A null value removes the key, and
            // anything else is stored as a one-element vector.
            if (value.isNull()) {
                gameValues.remove(key);
            } else {
                ScriptValue newElements = new ScriptValue(1);
                newElements.setElement(value, 0);
                gameValues.put(key, newElements);
            }
        }
    }

    /** Odebira hodnotu pod klicem "key" z hodnot sdilenych s klienty (v kategorii hry) a vraci ji. Je-li tato
      * hodnota vicenasobna, odebira se nejstarsi z jejich prvku. */
    public final ScriptValue takeValue(ScriptValue key) {
        // Returned unchanged when the key has nothing stored.
        ScriptValue value = new ScriptValue();
        synchronized(gameValues) {
            ScriptValue oldElements = (ScriptValue)gameValues.get(key);
            if (oldElements != null) {
                value = oldElements.first();
                ScriptValue newElements = oldElements.rest();
                // An emptied key is removed, so an emptied key and an absent key look the same to
                // later reads. For example, [a, b] returns a and leaves [b].
                if (newElements.isNull()) {
                    gameValues.remove(key);
                } else {
                    gameValues.put(key, newElements);
                }
            }
        }
        return value;
    }

    /** Vraci konfiguraci serveru jako XmlElement. */
    public final XmlElement toConfig() {
        XmlElement config = new XmlElement("MINIMIRKASERVER");
        // Clients can change passwords at run time, so this writes the current ones.
        config.addTextChild("PASSWDWHITE", passwords.get("white").toString());
        config.addTextChild("PASSWDBLACK", passwords.get("black").toString());
        // The port actually bound, which differs from a configured port of 0.
        config.addIntChild("PORT", serverSocket.getLocalPort());
        return config;
    }

}
