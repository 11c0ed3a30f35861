/*
 * Answers UDP queries on port 10235 while the server runs. Each request must be at least 6 bytes,
 * starting with "MIRKA" and followed by a version byte. The reply is "MIRKA" followed by 3, sent
 * to the sender's address and port. The constructor binds the socket and starts the daemon thread;
 * MirkaServer.stop() clears the running flag and closes the socket.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/** Vlakno, ktere po UDP odpovida na prijate zadosti o informace o aktivnosti serveru. */

public final class UdpResponder extends Thread {

    /* Server, jehoz ma odpoved zasilat. */
    private final MirkaServer server;

    /* Socket naslouchajici na portu 10235, pres ktery prijima dotazy. */
    public DatagramSocket socket;

    public UdpResponder(MirkaServer server) throws SocketException {
        this.server = server;
        socket = new DatagramSocket(10235);
        setDaemon(true);
        start();
    }

    public final void run() {
        try {
            while (server.isRunning()) {
                // The 6-byte buffer truncates longer datagrams, so only their first six bytes are
                // checked.
                DatagramPacket pact = new DatagramPacket(new byte[6], 6);
                try {
                    socket.receive(pact);
                    InetAddress address = pact.getAddress();
                    int port = pact.getPort();
                    // Requests that are too short are logged and skipped; continue also skips the
                    // one-second sleep.
                    if (pact.getLength() < 6) {
                        server.log("Neplatny dotaz na server z pocitace " + address);
                        continue;
                    }
                    String s = new String(pact.getData(), 0, 5);
                    if (!s.equals("MIRKA")) {
                        server.log("Nepltany dotaz na server z pocitace " + address);
                        continue;
                    }
                    byte version = pact.getData()[5];
                    server.log("Dotaz na server z pocitace " + address + " klientem verze " + version + ".");
                    byte[] odp = "MIRKA".getBytes();
                    byte[] odpbuffer = new byte[6];
                    for (int i=0; i<5; i++) {
                        odpbuffer[i] = odp[i];
                    }
                    // The last byte announces version 3, the same version the TCP handshake in
                    // ClientHandler requires.
                    odpbuffer[5] = 3;
                    DatagramPacket odppact = new DatagramPacket(odpbuffer, 6, address, port);
                    // Each reply goes out from a new socket on an ephemeral port, closed in
                    // finally, so it does not come from port 10235.
                    DatagramSocket odpSocket = new DatagramSocket();
                    try {
                        odpSocket.send(odppact);
                    } finally {
                        odpSocket.close();
                    }
                } catch (SocketException e) {
                } catch (IOException e) {
                    server.log("IOException:" + e);
                }
                // Sleeps one second after each request that passes both checks.
                sleep(1000);
            }
        } catch (InterruptedException e) {
            System.out.println("Odpovidac prerusen...");
        }
    }

    /** Uzavre vyuzivany socket. */
    public final void closeSocket() {
        // Closing the socket makes a blocked receive throw SocketException, which run() ignores.
        // The loop ends once isRunning() is false.
        socket.close();
    }

}
