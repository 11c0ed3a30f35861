import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import kolka.mirka.MNBS;

/**
* Klientské spojení s MirkaServer.
*
* @see MNBS
*/


public final class ServerConnection {
    public Socket  socket;
    public DataInputStream  insr;
    public DataOutputStream  outsr;

    public ServerConnection(MNBS pri, String host,
                               int port) throws ConnectionException {
        try {
            this.socket = new Socket(host,port);

            this.insr = new DataInputStream(this.socket.getInputStream());
            this.outsr = new DataOutputStream(this.socket.getOutputStream());

            // Handshake: the client sends its name and byte 3. The reply must be "MirkaServer"
            // followed by status 0; anything else closes the socket and fails.
            this.outsr.writeUTF("MirkaClient");
            this.outsr.writeByte(3);
            this.outsr.flush();

            String protocol = this.insr.readUTF();
            byte data = this.insr.readByte();

            if (!protocol.equals("MirkaServer") || (data != 0)) {
                this.insr.close();
                this.outsr.close();
                this.socket.close();
                throw new ConnectionException();
            }
        } catch (UnknownHostException ex) {
            throw new ConnectionException();
        } catch (IOException ex) {
            // A socket opened before the handshake failed is closed, with its streams.
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException e) {
                }
            }
            throw new ConnectionException();
        }
    }

    public ServerConnection(String host, int port)
    throws ConnectionException {
        this((MNBS)null,host,port);
    }

    public ServerConnection(String host) throws ConnectionException {
        this((MNBS)null,host,10235);
    }


    /*

--------------------------------------------------------------------

Metody pro komunikaci :

login   Prihlaseni uzivatele (jmeno - heslo)

disconnect   Ukonceni komunikace

pop   Odebrani nejstarsi hodnoty promenne


--------------------------------------------------------------------
*/


    public final synchronized void login(String user,
                      String password) throws ProtocolException {

        // Every request follows one layout: opcode byte, payload, flush, then one status byte
        // where only 0 means success. The opcodes are login 0, disconnect 1, pop 2, get 3, set 4
        // and add 5. An I/O error throws as a non-zero status does.
        try {

            // Zaznam
            this.outsr.writeByte(0);
            this.outsr.writeUTF(user);
            this.outsr.writeUTF(password);
            this.outsr.flush();

            // Potvrzeni
            int data = this.insr.readByte();
            if (data != 0)
                throw new ProtocolException();

        } catch (IOException ex) {
            throw new ProtocolException();
        }

    }


    public final void disconnect() {

        try {

            // The status byte is read but not checked before the streams close.
            this.outsr.writeByte(1);
            this.outsr.flush();

            // Potvrzeni
            this.insr.readByte();

            this.outsr.close();
            this.insr.close();
            this.socket.close();
        } catch (IOException ex) {
            // The socket, and with it its streams, is closed all the same.
            try {
                this.socket.close();
            } catch (IOException e) {
            }
            return;
        }
    }



    /**
     * Synchronized so that one call's request and reply are not interleaved with another thread's
     * on the same streams.
     */
    public final synchronized ScriptValue pop(ScriptValue      area,
                                           ScriptValue      variable)
        throws ProtocolException {

        ScriptValue packet = new ScriptValue();
        try {

            // Dotaz
            this.outsr.writeByte(2);

            // area goes before variable; the server reads them in this order.
            area.write(this.outsr);

            variable.write(this.outsr);

            this.outsr.flush();

            // Potvrzeni
            int data = this.insr.readByte();
            // A result payload follows only after status 0.
            if (data != 0) throw new ProtocolException();

            // Vysledek
            packet = ScriptValue.read(this.insr);

        } catch (IOException ex) {
        throw new ProtocolException();
        }

        return packet;
    }


    public final synchronized ScriptValue get(ScriptValue      area,
                                            ScriptValue      variable)
        throws ProtocolException {

        ScriptValue packet = new ScriptValue();
        try {

            // Dotaz
            this.outsr.writeByte(3);

            area.write(this.outsr);
            variable.write(this.outsr);

            this.outsr.flush();


            // Potvrzeni
            int data = this.insr.readByte();
            if (data != 0) throw new ProtocolException();

            // Zaznam
            packet = ScriptValue.read(this.insr);

        } catch (IOException ex) {
        throw new ProtocolException();
        }

        return packet;
    }



    public final synchronized void add(ScriptValue area,
                                     ScriptValue variable,
                                     ScriptValue value)
        throws ProtocolException {

        try {

            // Add
            this.outsr.writeByte(5);
            // The order is area, variable, then the value; set uses the same order.
            area.write(this.outsr);
            variable.write(this.outsr);
            value.write(this.outsr);
            this.outsr.flush();

            // Potvrzeni
            int data = this.insr.readByte();
            if (data != 0)
                throw new ProtocolException();

        } catch (IOException ex) {
        throw new ProtocolException();
        }
    }


    public final synchronized void set(ScriptValue area,
                                     ScriptValue variable,
                                     ScriptValue value)
        throws ProtocolException {

        try {

            // Set
            this.outsr.writeByte(4);
            area.write(this.outsr);
            variable.write(this.outsr);
            value.write(this.outsr);
            this.outsr.flush();

            // Potvrzeni
            int data = this.insr.readByte();
            if (data != 0)
                throw new ProtocolException();

        } catch (IOException ex) {
        throw new ProtocolException();
        }
    }
}
