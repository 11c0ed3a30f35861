/**
 * Hráč přehrávající historii tahů
 */
public final class HistoryPlayer extends Player
{
  public MoveHistory history;

  public boolean delayed;
  public boolean triggered;
  public String secondaryName;

  public HistoryPlayer( MoveHistory history, String nameWhite, String nameBlack )
  {
    // The player starts as colour 1 under the white name. reverse() flips the sign of the colour.
    super( (short)1,nameWhite );
    secondaryName = nameBlack;
    this.history = history;
    // The history is rewound before start(), so the thread replays from the first move.
    this.history.rewind();
    start();
  }

  /** Metoda run() threadu
   *  Postupně přehrává tahy z historie
   */
  public final void run()
  {
    try {
      while( running ) {
        synchronized( this ) {
          while( !moveRequested&&running )
            wait();
          if( !running )
            return;
          // In delayed mode the thread waits up to 3 s, and enableDelay, disableDelay or trigger
          // ends the wait early. Otherwise it waits for trigger() or enableDelay().
          if( delayed )
            wait( 3000L );
          else {
            while( !triggered && !delayed )
              wait();
          }
          try {
            history.replayNext( listener,this );
          }
          catch( IllegalMoveException e ) {
            System.out.println( "HISTORIE: "+e );
          }
          // triggered is reset after every replay, so one trigger yields at most one move. A
          // trigger that arrives during a delayed wait is also used up.
          triggered = false;
        }
      }
    }
    catch( InterruptedException e )
    {
      System.out.println( "Prehravac: Preruseno" );
      return;
    }
  }

  /** Zapne automatické přehrávání tahů se zpožděním */
  public final synchronized void enableDelay()
  {
    delayed = true;
    notify();
  }

  public final synchronized void disableDelay()
  {
    delayed = false;
    notify();
  }

  public final synchronized void trigger()
  {
    triggered = true;
    notify();
  }

  /** Prohodí barvu hráče */
  public final void reverse()
  {
    // Negation swaps 1 and -1. nameFor returns the secondary name for any colour other than 1.
    color = (short)-color;
  }

  /**
   * Vrací jméno hráče pro danou barvu
   * @param color barva hráče
   */
  public final String nameFor( short color )
  {
    if( color==1 )
      return name;
    else
      return secondaryName;
  }
}
