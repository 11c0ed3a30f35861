/**
* Lidský (ovládaný) hráč, jehož tahy se zadávají metodou submitMove.
*/

public final class HumanPlayer extends Player {
    public DamaApp app;
    public int fromCol;
    public int fromRow;
    public int toCol;
    public int toRow;
    public boolean moveSubmitted;



    public HumanPlayer(short color, String name, DamaApp app) {
        super(color, name);
        this.app = app;
        moveSubmitted = false;
        moveRequested = false;
        start();
    }



    public final void run() {
        try {
            while (running) {
                synchronized(this) {
                    // Sleeps until requestMove or shutdown sets its flag and calls notify on this
                    // same monitor; wait releases the lock so those calls can enter.
                    while ((!moveRequested) && (running)) {
                        wait();
                    }
                    if (!running) {
                        return;
                    }
                    // Clears any submission made before the request, so only a move entered after
                    // requestMove is passed on.
                    moveSubmitted = false;
                    while (!moveSubmitted) {
                        wait();
                    }
                    moveRequested = false;
                    try {
                        // Runs while still holding this monitor, so a concurrent submitMove blocks
                        // until makeMove returns.
                        listener.makeMove(this,fromCol,fromRow,toCol,toRow);
                    } catch (IllegalMoveException ex) {
                        // neplatny tah - hrac tahne znovu
                        app.showInvalidMove(ex.code);
                        // Sets the request again so the next pass skips the first wait and goes
                        // straight to waiting for a new submission.
                        moveRequested = true;
                    }
                    moveSubmitted = false;
                }
            }
        } catch (InterruptedException ex) {
            System.out.println("Interrupted");
        }
    }



    /**
     * Stores the four coordinates and wakes run, which reads them after its wait returns.
     */
    public final synchronized void submitMove(int fromCol, int fromRow, int
    toCol, int toRow) {
        this.fromCol = fromCol;
        this.fromRow = fromRow;
        this.toCol = toCol;
        this.toRow = toRow;
        moveSubmitted = true;
        notify();
    }



    public final XmlElement toElement() {
        XmlElement  result;

        result = super.toElement();
        result.setAttribute("TYPE","HUMAN");
        return result;
    }
}
