/**
* Předek hráče; běží jako samostatné vlákno a na požádání provádí tahy.
*
* @see  HumanPlayer
*/

public abstract class Player extends Thread {
    /**
     * run reads moveRequested and running while waiting on this object's monitor. Change them
     * inside synchronized methods and follow each change with notify.
     */
    public boolean moveRequested;
    public boolean running;
    public GameController listener;
    public short color;
    public String  name;



    public Player(short color, String name) {
        // Color 1 names the thread White player; any other value names it Black player, the same
        // split used by toString and toElement.
        super(color==1 ? "White player" : "Black player");
        this.color = color;
        this.name = name;
        moveRequested = false;
        running = true;
        // As a daemon thread, a player still waiting for a move does not keep the JVM alive.
        setDaemon(true);
    }



    /**
    * Požadavek na provedení tahu.
    *
    */

    public final synchronized void requestMove() {
        moveRequested = true;
        // Wakes the player thread blocked in wait() on this object.
        notify();
    }



    /**
    * Okamžité ukončení tohoto hráče.
    *
    */

    public final synchronized void shutdown() {
        running = false;
        notify();
    }



    /**
    * Callback metoda volaná po realizovaném tahu (implicitně nedělá nic;
    * může být přetížena implementací).
    *
    * @param    x1  Souřadnice X prvotní pozice tahu
    * @param    y1  Souřadnice Y prvotní pozice tahu
    * @param    x2  Souřadnice X poslední pozice tahu
    * @param    y2  Souřadnice Y poslední pozice tahu
    */

    public void onMove(int x1, int y1, int x2, int y2) {
        // Nic, Tohle ať tlapkuje až potomek
    }



    /**
    * Chování hráče po zahájení hry.
    *
    */

    public abstract void run();



    /**
    * Výpis hráče pro krátké porovnání.
    *
    * @return   Řetězec s barvou hráče.
    */

    public final String toString() {
        return ((color==1) ? "White player" : "Black player");
    }



    /**
    * Vrátí XML element kódující tohoto hráče.
    *
    * @return   Požadovaná kódová reprezentace.
    */

    public XmlElement toElement() {
        XmlElement  result;

        result = new
            XmlElement((color==1) ? "WHITEPLAYER" : "BLACKPLAYER");
        result.addTextChild("NAME",name);
        return result;
    }
}
