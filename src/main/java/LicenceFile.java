import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/** The <code>LicenceFile</code> class implements
 * a set of keys and some header information
 * used also to store and load these keys into
 * a common file.
 */
public final class LicenceFile
{
 /** This is the map which holds filenames and keys under these names.*/
 public Hashtable entries;
 public LicenceFile()
 {
  entries = new Hashtable();
 }
 /**
  * Adding an existing filename replaces its keys.
  */
 public final void addEntry(String filename, KeyMatrix keys)
 {
  entries.put(filename, keys);
 }
 public final KeyMatrix getEntry(String filename)
 {
  return(KeyMatrix)entries.get(filename);
 }
 public final boolean hasEntry(String filename)
 {
  return entries.containsKey(filename);
 }
 /**
  * Layout: a UTF header, an int count, then for each entry a UTF filename followed by its
  * KeyMatrix data. Entries follow Hashtable enumeration order, not insertion order, and the caller
  * closes the stream.
  */
 public final void save(OutputStream os)throws IOException
 {
  DataOutputStream dos = new DataOutputStream(os);
  final String HEADER = "ZEPHYR LICENCE CODE FILE";
  dos.writeUTF(HEADER);
  //stored size
  dos.writeInt(entries.size());
  String fileName;
  KeyMatrix keys;
  Enumeration files = entries.keys();
  //and the rest
  while(files.hasMoreElements())
  {
   fileName = (String)files.nextElement();
   keys = (KeyMatrix)entries.get(fileName);
   dos.writeUTF(fileName);
   keys.write(dos);
  }
 }
 public final void load(InputStream is)throws IOException
 {
  DataInputStream dis = new DataInputStream(is);
  final String HEADER = "ZEPHYR LICENCE CODE FILE";
  //header check
  String header = dis.readUTF();
  // A wrong header throws before the entries are cleared, so the current entries survive.
  if(!header.equals(HEADER))
   throw new IOException("This is not a Zephyr licence code file.");
  String fileName;
  KeyMatrix keys;
  //previous values are lost
  entries.clear();
  //reading entries
  int n = dis.readInt();
  for(int i = 0; i<n; i++)
  {
   fileName = dis.readUTF();
   keys = new KeyMatrix(dis);
   entries.put(fileName, keys);
  }
 }
}/*end LicenceFile*/
