import java.util.Enumeration;

/** <code>MoveHistory</code> is a simple history chain.
 * It only allows for moves to be added on the end of the chain, or alternatively
 * it allows to replay a move to a controller.
 * It has methods of {@link #replayNext(GameController, Player)}
 * which replays the actual node and moves it to the neighour node.
 *@see MoveNode
 *@see XmlDocument
 *@see XmlElement
 */
public final class MoveHistory
{
 /** The first node of the chain.*/
 public MoveNode head;
 /** The last node of the chain; during a replay it points to the next node to play.*/
 public MoveNode tail;
/*===============================< C O N S T R U C T O R S >=====================================*/
 /** Creates an empty move history.*/
 public MoveHistory()
 {
  head = null;
  tail = null;
 }
 /**
  * Nodes are linked in child order. A child that is not a MOVE element still becomes a node, with
  * zero coordinates and a null notation.
  */
 public MoveHistory(XmlElement el)
 {
  head = null;
  tail = null;
  XmlElement moveEl;
  MoveNode node;
  /*iterating in move history*/
  for(Enumeration en = el.getChildren(); en.hasMoreElements();)
  {
   moveEl = (XmlElement)en.nextElement();
   node = new MoveNode(this, moveEl);
   if(head == null)
   {
    head = node;
    tail = node;
   }
   else
   {
    tail.next = node;
    // After loading, tail is the last node, so rewind is needed before any replay.
    tail = node;
   }
  }/*end for()*/
 }/*end MoveHistory(XmlElement)*/
/*===================< E N D   C O N S T R U C T O R S >========================*/
 /** Adds next move to the end of history. It is necessary to provide the keys by which
  * the <code>MoveNode</code> would reach the <code>Move</code> in the sets
  * belonging to white or black player.
  * @param fromCol The column of the source square of an actual move.
  * @param fromRow The row of the source square which the piece should leave.
  * @param toCol The column of the destination square of an actual move.
  * @param toRow The row of the source square which the piece should arrive into.
  * @param note A string with a short note on the move, <code>""</code> is sufficient.
  */
 public final void append(int fromCol, int fromRow, int toCol, int toRow, String note)
 {
  // After rewind or replayNext tail is only the replay cursor, so the end of the chain is looked
  // up from it (from head once a full replay has left it null).
  MoveNode working = new MoveNode(this, fromCol, fromRow, toCol, toRow, note);
  if(head == null)
  {
   head = working;
   tail = working;
  }
  else
  {
   if(tail == null)
    tail = head;
   while(tail.next != null)
    tail = tail.next;
   tail.next = working;
   tail = working;
  }
 }
 /** Moves the cursor to the first history node.*/
 public final void rewind()
 {
 // This starts a replay; tail now serves as the cursor.
 tail = head;
 }
 /** Runs the actual replay move and moves the pointer to the next node.
  * @param player Denotes the actual player making the move and giving the direction on
  * the player board.
  * @param game The game object to make the move on.
  * @throws IllegalMoveException if the engine has given an illegal move.
  */
 public final void replayNext(GameController game, Player player) throws IllegalMoveException
 {
  // Precondition: tail is non-null. It becomes null after the last move. If play throws, tail is
  // not advanced, so the same move is tried again.
  tail.play(game, player);
  tail = tail.next;
 }
 /*===================< M E T H O D S   F O R   S A V I N G   A N D   L O A D I N G >=======================*/
 /** Creates the XmlDcoument representation of the current history line
  * including the set of notes in their order. */
 public final XmlElement toXml()
 {
  // Serialisation always starts from head, whatever the replay cursor's position.
  XmlElement owner = new XmlElement("HISTORY");
  MoveNode n = head;
  while(n!=null)
  {
   owner.appendChild(n.toXml());
   n = n.next;
  }
  return owner;
 }
}/*end MoveHistory*/
