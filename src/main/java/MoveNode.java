/** An instancce of <code>MoveNode</code> represents a node in the
 * history chain. It has information
 * on the move made, and the textual notation of the move.
 * @see MoveHistory
 *@see XmlDocument
 *@see XmlElement
 */
public final class MoveNode
{
 public int fromColumn;
 public int fromRow;
 public int toColumn;
 public int toRow;
 public String notation;
 public MoveNode next;
/*===============================< C O N S T R U C T O R S >=====================================*/
 public MoveNode(MoveHistory owner, int fromCol, int fromRow, int toCol, int toRow, String note)
 {
  this.fromColumn = fromCol;
  this.fromRow = fromRow;
  this.toColumn = toCol;
  this.toRow = toRow;
  notation = note;
  next = null;
 }
 /** Used for loading stored game state.*/
 public MoveNode(MoveHistory owner, XmlElement moveEl)
 {
  // Only MOVE elements fill the fields; for any other tag the coordinates stay 0.
  if(moveEl.tagName.equals("MOVE"))
  {
   notation = moveEl.getText();
   if(notation == null)
    notation = "";
   XmlElement srcEl = (XmlElement)moveEl.getChild("SOURCE");
   // Files store columns as letters a to h and rows starting at 1, while memory holds both
   // starting at 0. For example, column "c", row 3 becomes 2, 2.
   fromColumn = letterColumn(srcEl.getChildText("COLUMN"));
   fromRow = srcEl.getChildInt("ROW")-1;
   XmlElement dstEl = (XmlElement)moveEl.getChild("DESTINATION");
   toColumn = letterColumn(dstEl.getChildText("COLUMN"));
   toRow = dstEl.getChildInt("ROW")-1;
  }
  next = null;
 }
 public final void play(GameController game, Player player)throws IllegalMoveException
 {
  game.displayMove(fromColumn, fromRow, toColumn, toRow);
  // The move is shown first and made up to 2000 ms later. A notify on this node ends the wait
  // early, and an interrupt is ignored and the move is still made.
  synchronized(this)
  {
   try{wait(2000);}
   catch(InterruptedException intex){}
  }
  game.makeMove(player, fromColumn, fromRow, toColumn, toRow);
 }
 /**
  * Columns outside 0 to 7 are written as "?", which letterColumn reads back as -1.
  */
 private String columnLetter(int column)
 {
  switch(column)
  {
   case(0):return "a";
   case(1):return "b";
   case(2):return "c";
   case(3):return "d";
   case(4):return "e";
   case(5):return "f";
   case(6):return "g";
   case(7):return "h";
  }
  return "?";
 }
 private int letterColumn(String letter)
 {
  // Only lowercase a to h are recognised, and an empty string throws here.
  switch(letter.charAt(0))
  {
   case('a'):return 0;
   case('b'):return 1;
   case('c'):return 2;
   case('d'):return 3;
   case('e'):return 4;
   case('f'):return 5;
   case('g'):return 6;
   case('h'):return 7;
  }
  return -1;
 }
 public final XmlElement toXml()
 {
  XmlElement xme = new XmlElement("MOVE", notation);
  XmlElement sBox = new XmlElement("SOURCE");
  sBox.appendChild(new XmlElement("COLUMN", columnLetter(fromColumn)));
  // Rows are written starting at 1, mirroring the minus 1 applied when loading.
  sBox.appendChild(new XmlElement("ROW", fromRow + 1));
  xme.appendChild(sBox);
  XmlElement dBox = new XmlElement("DESTINATION");
  dBox.appendChild(new XmlElement("COLUMN", columnLetter(toColumn)));
  dBox.appendChild(new XmlElement("ROW", toRow + 1));
  xme.appendChild(dBox);
  return xme;
 }
}/*end MoveNode*/
