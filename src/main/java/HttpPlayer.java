/** Player whose moves are exchanged with a remote server.
 */

public final class HttpPlayer extends Player
{
    /**
     * Remote endpoint: onMove sends the moves made here through it, and run polls it for the moves
     * made remotely.
     */
    public HttpClient server;

    /**
     * color picks the server keys: with color 1, moves are sent as BLACKMOVE and polled as WHITE;
     * with any other value, they are sent as WHITEMOVE and polled as BLACK.
     */
    public HttpPlayer(short color, String name, HttpClient server) {
        super(color, name);
        this.server = server;
        this.moveRequested = false;

        // start is called last, after server and moveRequested are set, so the loop in run begins
        // with its fields already assigned.
        this.start();
    }

    /**
     * For example, (2, 3, 4, 5) is sent as "c4-e6".
     */
    public final void onMove(int col, int row, int toCol, int toRow)
    {
        // A 0-based column index picks its letter from this string; rows are written 1-based by
        // adding one.
        String colname = "abcdefgh";

        // <col> <row> - <col> <row>
        String move =  "" + colname.charAt(col) + (row + 1) + "-" + colname.charAt(toCol) + (toRow + 1);

        String key = (this.color == 1)?"BLACKMOVE" : "WHITEMOVE";

        for (;;)
        {
            // A null reply counts as a refusal. The loop has no retry limit, so the caller stays
            // blocked until the server accepts the move.
            if (server.getWithParam(key, move, true) != null) break;

            // the server did not accept the move, wait and retry
            synchronized (this)
            {
                // wait needs the monitor, hence the synchronized block; an interrupt is only
                // reported, and the retry continues.
                try { this.wait(2000); }
                catch (InterruptedException e) { System.out.println("Tak se nam to nepodarilo zapsat na server"); }
            }
        }

    }


    /**
     * Thread body: it sleeps until a move is requested, polls the server every two seconds for the
     * remote move, then displays it, pauses, and applies it through the listener.
     */
    public final void run()
    {
        try
        {
            while (running)
            {
                synchronized (this)
                {
                    // wait releases the monitor so another thread can set moveRequested; running
                    // is rechecked so that shutting down also ends the wait.
                    while (!this.moveRequested && running)
                    {
                        this.wait();
                    }
                    if (!this.running)
                    {
                        return;
                    }



                    String moveInfo = "";
                    // <player>
                    String key = (color == 1) ? "WHITE" : "BLACK";

                    // Poll the server for the opponent's move
                    boolean wait = true;
                    String result = "";
                    // Both null and "NONE" mean no move yet, so polling continues at two-second
                    // intervals.
                    while (wait && running)
                    {
                        result = server.getWithParam("MOVE", key, true);
                        if ((result != null) && (!result.equals("NONE")))
                        {
                            wait = false;
                        }
                        else this.wait(2000);
                    }
                    // A player shut down while polling stops here, so it takes no move meant for
                    // the game that follows.
                    if (!this.running)
                    {
                        return;
                    }

                    // The reply is read like "c4-e6": characters 0 and 1 give the source square, 3
                    // and 4 the target, and character 2 is skipped. A character outside the name
                    // strings gives -1.
                    moveInfo = result;
                    String colname = "abcdefgh";
                    String rowname = "12345678";

                    // <col> <row> - <col> <row>
                    int col = colname.indexOf(moveInfo.charAt(0)); // Column
                    int row = rowname.indexOf(moveInfo.charAt(1)); // Row
                    int toCol = colname.indexOf(moveInfo.charAt(3));
                    int toRow = rowname.indexOf(moveInfo.charAt(4));

                    // Cleared before the move is applied, so the outer loop waits for a new
                    // request unless the error path sets it again.
                    this.moveRequested = false;

                    try
                    {
                        listener.displayMove(col, row, toCol, toRow);

                        // give him some time to show move
                        try { this.wait(2000); }
                        catch (InterruptedException e) { }

                        listener.makeMove(this, col, row, toCol, toRow);
                    }
                    catch (IllegalMoveException ex)
                    {
                        System.err.println("HTTPPlayer error " + ex.code + " (" + moveInfo + ").");
                        // Setting the flag back makes the outer loop poll the server again right
                        // away instead of waiting for another request.
                        this.moveRequested = true;
                    }
                }
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt while waiting ends run, and with it the polling.
            System.out.println("Interrupted");
        }
    }


    /**
     * Extends the superclass element with TYPE="HTTP", so a saved player can be recognised as a
     * remote one.
     */
    public final XmlElement toElement()
    {
        XmlElement el = super.toElement();
        el.setAttribute("TYPE", "HTTP");
        return el;
    }
}
