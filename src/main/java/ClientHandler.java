/*
 * Serves one TCP client on its own thread. The constructor runs the handshake and starts the
 * thread. run() then reads one command byte at a time and hands it to a method that reads that
 * command's arguments and answers with a status byte, sometimes followed by a value. The handlers
 * share the server's gameValues table, locking on it while they read or change it, and they read
 * or update the server's passwords table. Every known command except 0 and 1 answers 21 while
 * userName is null, so a client has to log in with command 0 first. Command 1 and disconnect()
 * clear connected, which makes run() close the streams and socket and end the thread.
 */
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.Enumeration;

/** Vlakno obsluhujici spojeni s jednim klientem, vyrizujici jeho zadosti o cteni a zapis sdilenych hodnot.
  * Pri navazani spojeni klient posila retezec "MirkaClient" a verzi protokolu 3.
  *
  * Kody odpovedi: 0 - v poradku, 10 - chybna zadost o spojeni, 11 - chyba komunikace nebo neznamy prikaz,
  * 20 - neuspesne prihlaseni, 21 - klient neni prihlasen, 22 - operace neni v dane oblasti povolena,
  * 30 - neznama oblast. */
public final class ClientHandler extends Thread {

    /* server, jehoz hodnoty klient sdili */
    private final MirkaServer server;

    /* stream pro posilani dat klientovi */
    public DataOutputStream output;

    /* stream pro prijimani dat od klienta */
    public DataInputStream input;

    /* Jmeno klienta ci hrace (jedna z hodnot "white" nebo "black"), pokud je klient identifikovan heslem.
     * Pokud klient identifikovan neni, je null. */
    public String userName;

    /* Soket pro komunikaci s klientem. */
    public Socket socket;

    /* Indicates, whether client is connected. */
    public boolean connected;

    /**
     * The handshake runs on the caller's thread before this thread starts, so the accepting loop
     * in MirkaServer waits until the client has sent its greeting. The thread joins
     * server.threadGroup, which MirkaServer.stop() enumerates and casts to ClientHandler to
     * disconnect each client. The thread is named with the current time in milliseconds.
     */
    public ClientHandler(MirkaServer server, Socket socket) throws IOException {
        super(server.threadGroup, "Mirka:" + new Date().getTime());
        this.server = server;
        this.socket = socket;

        // Buffered, so that streamEnded() can look at the next byte and put it back.
        input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        output = new DataOutputStream(socket.getOutputStream());
        
        // The greeting is a string written by DataOutputStream.writeUTF, with its two-byte length
        // prefix, followed by one byte. Only the exact pair "MirkaClient" and 3 is accepted.
        String clientString = input.readUTF();
        byte clientVersion = input.readByte();
        if (clientString.equals("MirkaClient") && clientVersion == 3) {
            // The acceptance (greeting plus status 0) is flushed before the thread starts, so the
            // client sees it before any command reply.
            output.writeUTF("MirkaServer");
            output.writeByte(0);
            output.flush();
        } else {
            // A rejection still sends the server greeting, with code 10, so the client can tell a
            // protocol mismatch apart from a dropped connection. Everything is then closed, and
            // the exception tells the caller that no thread was started.
            output.writeUTF("MirkaServer");
            output.writeByte(10);
            output.flush();
            
            input.close();
            output.close();
            socket.close();

            throw new IOException("Chybny format zadosti o spojeni");
        }
         
        // This must be set before start(), because run() loops only while connected is true.
        connected = true;

        // start() comes last so the new thread sees streams and fields that are fully set up.
        start();
        
        server.log("Pripojen klient z adresy " + socket.getInetAddress() + ".");
    }

    /** Cte a vyrizuje prikazy klienta, dokud je spojeni navazano. */
    public final void run() {
        try {
            // Each pass waits for at least one byte, then reads a command byte and lets the
            // handler read the rest. Command framing therefore depends on each handler reading
            // exactly the arguments its command carries.
            while(connected) {
                // wait() requires holding this object's monitor. disconnect() is synchronized on
                // the same monitor and can take it while wait() releases it. Nothing calls notify,
                // so a cleared flag is seen at the next 100 ms timeout.
                synchronized(this) {
                    // Polling available() instead of blocking in readByte lets the thread notice
                    // connected turning false. With no data, it rechecks every 100 ms.
                    while (input.available() < 1) {
                        this.wait(100);
                        if (!connected) {
                            /* spojeni bylo behem cekani ukonceno */
                            input.close();
                            output.close();
                            socket.close();
                            server.log("Odpojen klient z adresy " + socket.getInetAddress() + ".");
                            return; // ukoncuje vlakno
                        }
                        // available() cannot report a closed peer, so each empty poll also probes
                        // for end of stream. A closed client surfaces as EOFException and goes to
                        // the IOException handler below, which closes the socket.
                        if (streamEnded()) {
                            throw new EOFException();
                        }
                    }
                }
                // Codes 0 to 19 and 100 each have a handler. Any other byte, including negative
                // ones, is answered with 11, and no arguments are read for it.
                switch (this.input.readByte()) {
                    case 0:
                        // Login may be sent again while already logged in; a success replaces
                        // userName and a failure clears it.
                        login();
                        break;
                    case 1:
                        logout();
                        break;
                    case 2:
                        popGameValue();
                        break;
                    case 3:
                        getGameValue();
                        break;
                    case 4:
                        writeValue();
                        break;
                    case 5:
                        addGameValue();
                        break;
                    case 6:
                        refuseCommand6();
                        break;
                    case 7:
                        appendGameValue();
                        break;
                    case 8:
                        replaceGameValue();
                        break;
                    case 9:
                        refuseCommand9();
                        break;
                    case 10:
                        listKeys();
                        break;
                    case 11:
                        refuseCommand11();
                        break;
                    case 12:
                        refuseCommand12();
                        break;
                    case 13:
                        refuseCommand13();
                        break;
                    case 14:
                        refuseCommand14();
                        break;
                    case 15:
                        getAccessRights();
                        break;
                    case 16:
                        refuseCommand16();
                        break;
                    case 17:
                        refuseCommand17();
                        break;
                    case 18:
                        refuseCommand18();
                        break;
                    case 19:
                        refuseCommand19();
                        break;
                    case 100:
                        requestShutdown();
                        break;
                    default:
                        // write(int) sends only the low byte, so this is the same single byte as
                        // writeByte(11). The handlers mix both forms.
                        output.write(11);
                        output.flush();
                        break;
                }
            }
            // This is reached after logout() cleared connected. Closing happens here, after the
            // logout reply has already been flushed.
            input.close();
            output.close();
            socket.close();
            server.log("Odpojen klient z adresy " + socket.getInetAddress() + ".");
        } catch (InterruptedException e) {
            // Thrown by wait() if this thread is interrupted; this path only prints a message.
            System.out.println("Odpovidac prerusen");
        } catch (IOException e) {
            // This catches EOF from streamEnded() and any read or write failure outside the
            // handlers' own catches. Only the socket is closed here, and nothing goes through
            // server.log.
            System.out.println("IO error v odpovidacim vlaknu");
            try {
                socket.close();
            } catch (IOException ex) {
            }
        }
    }

    /** available() stays 0 once a client has closed its end without logging out; only a read
      * shows the end of the stream. A byte that has come is put back. */
    private boolean streamEnded() throws IOException {
        // A 1 ms read timeout turns the blocking read() into a quick probe. -1 means the client
        // closed its end, a timeout means nothing has arrived yet, and a byte that did arrive is
        // restored.
        socket.setSoTimeout(1);
        // A read limit of 1 is enough, because at most one byte is read before reset().
        input.mark(1);
        try {
            if (input.read() < 0) {
                return true;
            }
            // After reset(), available() counts the restored byte, so the wait loop in run() ends
            // and readByte gets it as the command.
            input.reset();
        } catch (SocketTimeoutException e) {
            /* klient zatim nic neposlal */
        } finally {
            // The timeout goes back to 0 (none) in finally, so the handlers' reads block normally
            // even after the probe threw.
            socket.setSoTimeout(0);
        }
        return false;
    }

    // ----------------------- implementace metod ------------------------------------------------------------

    /** Prikaz 0: prihlaseni uzivatele jmenem a heslem. */
    public final void login() {
        try {
            // Both strings are read before any check, so a failed login still consumes its whole
            // request. An unknown name gets null from passwords and is refused with 20, the same
            // as a wrong password.
            String userName = input.readUTF();
            String passwd = input.readUTF();
            String ok = (String)server.passwords.get(userName);
            if ((ok!=null) && passwd.equals(ok)) {
                this.userName = userName;
                output.writeByte(0);
                output.flush();
                server.log("Prihlasen uzivatel " + userName + ".");
            } else {
                // A failed attempt also logs out a client that was logged in before, so userName
                // reflects only the latest login command.
                this.userName = null;
                output.writeByte(20);
                output.flush();
                server.log("Neuspesny pokus o prihlaseni  uzivatele " + userName + ".");
            }
        } catch (IOException e) {
            try {
                // A read error in the middle of the arguments answers 11. A further write error is
                // dropped here.
                output.writeByte(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 1: odhlaseni uzivatele a ukonceni spojeni. */
    public final void logout() {
        // Clearing connected makes run() leave its loop once this method returns, so this reply is
        // the last byte sent before the socket closes. Code 0 is sent even when no one was logged
        // in, and the log line then shows null.
        connected = false;
        server.log("Odhlasen uzivatel " + userName + ".");
        userName = null;
        try {
            output.writeByte(0);
            output.flush();
        } catch (IOException e) {
        }
    }

    /** Da vlaknu pokyn k ukonceni spojeni. */
    public final synchronized void disconnect() {
        // This only sets the flag. An idle handler notices it at its next 100 ms wait timeout; a
        // handler inside a command notices it after that command finishes.
        connected = false;
    }

    /** Prikaz 2: odebere a vrati nejstarsi hodnotu promenne v oblasti "game". */
    public final void popGameValue() {
        try {
            // All arguments are read before the login check. A refused request still consumes its
            // whole body, and the next command byte is read from the right place.
            ScriptValue area = ScriptValue.read(input);
            ScriptValue variable = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            // Areas are compared by building a ScriptValue string and using ScriptValue.equals.
            // "game" is the only usable area here; "mnbs" and "users" are known but refused with
            // 22, and any other area gets 30.
            if (area.equals(new ScriptValue("game"))) {
                // Lookup, removal and reply all happen under the gameValues lock. Two handlers
                // popping the same variable at once cannot both take the same element, and every
                // other change to gameValues in this code locks on it too.
                synchronized(server.gameValues) {
                    ScriptValue values = (ScriptValue)server.gameValues.get(variable);
                    // A missing variable still answers status 0, followed by a ScriptValue from
                    // the no-argument constructor rather than an error code.
                    ScriptValue value = new ScriptValue();
                    if (values != null) {
                        value = values.first();
                        ScriptValue newValues = values.rest();
                        // When rest() reports null, the key is removed instead of being stored
                        // with nothing left. For example, popping a list of one element makes the
                        // variable disappear from listKeys.
                        if (newValues.isNull()) {
                            server.gameValues.remove(variable);
                        } else {
                            server.gameValues.put(variable, newValues);
                        }
                    }
                    output.writeByte(0);
                    value.write(output);
                    output.flush();
                }
            } else if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 3: vrati nejstarsi hodnotu promenne v oblasti "game", aniz by ji odebral. */
    public final void getGameValue() {
        try {
            // This works like command 2, but the list is not changed: first() is returned, and a
            // second call returns the same element.
            ScriptValue area = ScriptValue.read(input);
            ScriptValue variable = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("game"))) {
                synchronized (server.gameValues) {
                    ScriptValue values = (ScriptValue)server.gameValues.get(variable);
                    ScriptValue value = new ScriptValue();
                    if (values != null) {
                        value = values.first();
                    }
                    output.writeByte(0);
                    value.write(output);
                    output.flush(); 
                }
            } else if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 6: neni podporovan, pouze overi oblast. */
    public final void refuseCommand6() {
        try {
            // The two arguments are read only to keep the stream framed. Every known area is
            // answered with 22, anything else with 30, and nothing is read or changed.
            ScriptValue area = ScriptValue.read(input);
            ScriptValue variable = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))
                || area.equals(new ScriptValue("game"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try { 
                output.write(11);
                output.flush();
            } catch (IOException er) {
            }
        }
    }

    /** Prikaz 5: prida hodnotu na konec hodnot promenne v oblasti "game". */
    public final void addGameValue() {
        try {
            // The value is wrapped in a one-element ScriptValue and concatenated after the old
            // list, so later pops return values in the order they were added. This is the same
            // logic as MirkaServer.addValue.
            ScriptValue area = ScriptValue.read(input);
            ScriptValue variable = ScriptValue.read(input);
            ScriptValue value = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("game"))) {
                synchronized(server.gameValues) {
                    ScriptValue oldElements = (ScriptValue)server.gameValues.get(variable);
                    ScriptValue insertedElements = new ScriptValue(1);
                    insertedElements.setElement(value, 0);
                    // A null value cannot create a variable that has no list yet. Once a list
                    // exists, a null value is appended like any other value.
                    if (oldElements == null) {
                        if (!value.isNull()) {
                            server.gameValues.put(variable, insertedElements);
                        }
                    } else {
                        ScriptValue newElements = ScriptValue.concat(oldElements, insertedElements);
                        server.gameValues.put(variable, newElements);
                    }
                }
                // Status 0 is sent after the lock is released, also when a null value was ignored.
                output.writeByte(0);
                output.flush();
            } else if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 4: nastavi hodnotu promenne v oblasti "game"; v oblasti "users" umoznuje zmenu hesla. */
    public final void writeValue() {
        try {
            // In "game", the whole list is replaced by a one-element list holding value, or the
            // variable is deleted when value is null. In "users", only "password" is writable, and
            // it changes the logged-in user's own entry in passwords.
            ScriptValue area = ScriptValue.read(input);
            ScriptValue variable = ScriptValue.read(input);
            ScriptValue value = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("game"))) {
                synchronized(server.gameValues) {
                    if (value.isNull()) {
                        server.gameValues.remove(variable);
                    } else {
                        ScriptValue newElements = new ScriptValue(1);
                        newElements.setElement(value, 0);
                        server.gameValues.put(variable, newElements);
                    }
                }
                output.writeByte(0);
                output.flush();
            } else if (area.equals(new ScriptValue("users"))) {
                // These traces go to standard output directly, not through server.log.
                System.out.println("wr (users)");
                if (!variable.equals(new ScriptValue("password"))) {
                    output.writeByte(22);
                    output.flush();
                } else {
                    System.out.println("wr (users,password)");
                    boolean wrongAccess = false;
                    String oldPasswd = null;
                    String newPasswd = null;
                    String newPasswdRepeat = null;
                    try {
                        // The value is read as a vector of the old password, the new one, and the
                        // new one again. Any RuntimeException from elementAt or toString counts as
                        // a malformed request and is answered with 22.
                        oldPasswd = value.elementAt(0).toString();
                        newPasswd = value.elementAt(1).toString();
                        newPasswdRepeat = value.elementAt(2).toString();
                    } catch (RuntimeException e) {
                        wrongAccess = true;
                    }
                    if (wrongAccess) {
                        /* hodnota neni vektor se starym heslem a dvakrat zadanym novym heslem */
                    } else if (!oldPasswd.equals(server.passwords.get(userName))) {
                        wrongAccess = true;
                    } else {
                        // Both copies of the new password must match exactly. For example, old
                        // "a", new "b" and repeat "c" gives 22, and the stored password stays "a".
                        if (!newPasswd.equals(newPasswdRepeat)) {
                            wrongAccess = true;
                        } else {
                            // From now on, login with this name needs the new password, for every
                            // client. MirkaServer.toConfig reads this table, so a config built
                            // afterwards holds the changed password.
                            server.passwords.put(userName, newPasswd);
                        }
                    }
                    if (wrongAccess) {
                        output.writeByte(22);
                    } else {
                        output.writeByte(0);
                    }
                    output.flush();
                }
            } else if (area.equals(new ScriptValue("mnbs"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 7: pripoji prvky vektoru na konec hodnot promenne v oblasti "game". */
    public final void appendGameValue() {
        try {
            // Unlike command 5, value is treated as a whole list. Its elements are concatenated
            // after the old list, and with no old list, value itself is stored as the list.
            ScriptValue area = ScriptValue.read(input);
            ScriptValue variable = ScriptValue.read(input);
            ScriptValue value = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("game"))) {
                synchronized(server.gameValues) {
                    ScriptValue oldElements = (ScriptValue)server.gameValues.get(variable);
                    // As in command 5, a null value does not create a missing variable, and status
                    // 0 is still returned.
                    if (oldElements == null) {
                        if (!value.isNull()) {
                            server.gameValues.put(variable, value);
                        }
                    } else {
                        ScriptValue newElements = ScriptValue.concat(oldElements, value);
                        server.gameValues.put(variable, newElements);
                    }
                }
                output.writeByte(0);
                output.flush();
            } else if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 8: nahradi hodnoty promenne v oblasti "game" danym vektorem. */
    public final void replaceGameValue() {
        try {
            // value itself becomes the new list, unlike command 4, which wraps it in a one-element
            // vector. A null value deletes the variable.
            ScriptValue area = ScriptValue.read(input);
            ScriptValue variable = ScriptValue.read(input);
            ScriptValue value = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("game"))) {
                synchronized(server.gameValues) {
                    if (value.isNull()) {
                        server.gameValues.remove(variable);
                    } else {
                        server.gameValues.put(variable, value);
                    }
                }
                output.writeByte(0);
                output.flush();
            } else if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 9: neni podporovan, pouze overi oblast. */
    public final void refuseCommand9() {
        try {
            // The command carries four ScriptValues; all of them are read so that the stream stays
            // aligned, even though the command is always refused.
            ScriptValue area = ScriptValue.read(input);
            ScriptValue variable = ScriptValue.read(input);
            ScriptValue arg0 = ScriptValue.read(input);
            ScriptValue arg1 = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))
                || area.equals(new ScriptValue("game"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 13: neni podporovan, pouze overi oblast. */
    public final void refuseCommand13() {
        try {
            // The second argument of this command is a UTF string, not a ScriptValue, so it is
            // read with readUTF to match the wire format.
            ScriptValue area = ScriptValue.read(input);
            String arg0 = input.readUTF();
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))
                || area.equals(new ScriptValue("game"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 14: neni podporovan, pouze overi oblast.
     */
    public final void refuseCommand14() {
        try {
            // Area and variable are read and discarded; the reply depends only on the area and the
            // login state.
            ScriptValue area = ScriptValue.read(input);
            ScriptValue variable = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))
                || area.equals(new ScriptValue("game"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 15: vrati retezec s pravy k dane oblasti.
     */
    public final void getAccessRights() {
        try {
            // Each known area maps to a fixed letter string that is sent as it stands. The three
            // names differ, so at most one of the checks below sets accessStr.
            ScriptValue area = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            String accessStr = null;
            if (area.equals(new ScriptValue("game"))) accessStr = "RWIOL";
            if (area.equals(new ScriptValue("mnbs"))) accessStr = "L";
            if (area.equals(new ScriptValue("users"))) accessStr = "WL";
            // An unknown area leaves accessStr null and is answered with 30 alone, with no string.
            if (accessStr == null) {
                output.writeByte(30);
                output.flush();
                return;
            }
            output.writeByte(0);
            output.writeUTF(accessStr);
            output.flush();
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 16: neni podporovan, pouze overi oblast.
     */
    public final void refuseCommand16() {
        try {
            // Only the area argument belongs to this command.
            ScriptValue area = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))
                || area.equals(new ScriptValue("game"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 11: neni podporovan, pouze overi oblast.
     */
    public final void refuseCommand11() {
        try {
            // Area and variable are read; the answer is 21, 22 or 30, with nothing else sent.
            ScriptValue area = ScriptValue.read(input);
            ScriptValue variable = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))
                || area.equals(new ScriptValue("game"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }
    
    /** Prikaz 12: neni podporovan, pouze overi oblast.
     */
    public final void refuseCommand12() {
        try {
            // The single area argument is read before the login check, like every other handler.
            ScriptValue area = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))
                || area.equals(new ScriptValue("game"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }
    /** Prikaz 10: vrati seznam promennych v dane oblasti.
     */
    public final void listKeys() {
        try {
            // "game" returns the current variable names, "mnbs" lists the three area names, and
            // "users" lists its one writable variable, "password".
            ScriptValue area = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("game"))) {
                ScriptValue keyList;
                // Size and enumeration happen under the same lock, so the vector is filled
                // exactly. For example, with 2 variables n is 2 and indexes 0 and 1 are set. The
                // order is the Hashtable's enumeration order, not insertion order.
                synchronized(server.gameValues) {
                    int n = server.gameValues.size();
                    keyList = new ScriptValue(n);
                    int i = 0;
                    for (Enumeration e = server.gameValues.keys(); e.hasMoreElements();) {
                        ScriptValue key = (ScriptValue)e.nextElement();
                        keyList.setElement(key, i);
                        i++;
                    }
                }
                // keyList is local to this call, so it is written after the lock is released.
                output.writeByte(0);
                keyList.write(output);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("mnbs"))) {
                ScriptValue keyList = new ScriptValue(3);
                keyList.setElement(new ScriptValue("game"), 0);
                keyList.setElement(new ScriptValue("mnbs"), 1);
                keyList.setElement(new ScriptValue("users"), 2);
                output.writeByte(0);
                keyList.write(output);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("users"))) {
                ScriptValue keyList = new ScriptValue(1);
                keyList.setElement(new ScriptValue("password"), 0);
                output.writeByte(0);
                keyList.write(output);
                output.flush();
                return;
            }
            // Reaching this point means the area matched none of the three names.
            output.writeByte(30);
            output.flush();
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }
    
    /** Prikaz 17: neni podporovan, pouze overi oblast.
     */
    public final void refuseCommand17() {
        try {
            // One ScriptValue argument; the reply depends only on the area and the login state.
            ScriptValue area = ScriptValue.read(input);
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))
                || area.equals(new ScriptValue("game"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 18: neni podporovan, pouze overi oblast.
     */
    public final void refuseCommand18() {
        try {
            ScriptValue area = ScriptValue.read(input);
            // An area followed by a UTF string is read, which matches what the client sends for
            // this command.
            String arg0 = input.readUTF();
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))
                || area.equals(new ScriptValue("game"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 19: neni podporovan, pouze overi oblast.
     */
    public final void refuseCommand19() {
        try {
            ScriptValue area = ScriptValue.read(input);
            // The arguments are an area, a UTF string and a ScriptValue, read in that order to
            // follow the request layout.
            String arg0 = input.readUTF();
            ScriptValue arg1 = ScriptValue.read(input);

            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            if (area.equals(new ScriptValue("mnbs")) || area.equals(new ScriptValue("users"))
                || area.equals(new ScriptValue("game"))) {
                output.writeByte(22);
                output.flush();
            } else {
                output.writeByte(30);
                output.flush();
            }
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

    /** Prikaz 100: pokus o zastaveni serveru klientem, ktery neni povolen. */
    public final void requestShutdown() {
        try {
			// This never stops the server. Each attempt is printed and logged with the client's
			// address first, then answered with 21 when not logged in and 22 otherwise. No
			// arguments are read.
			InetAddress address = socket.getInetAddress();
			System.out.println("Pokus o zastaveni serveru z pocitace " + address);
			server.log("Pokus o zastaveni serveru z pocitace " + address + ".");
            if (userName == null) {
                output.writeByte(21);
                output.flush();
                return;
            }
            output.writeByte(22);
            output.flush();
        } catch (IOException e) {
            try {
                output.write(11);
                output.flush();
            } catch (IOException en) {
            }
        }
    }

}
