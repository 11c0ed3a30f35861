/*
 * Finds servers by sending one UDP broadcast query and listing every host that answers with the
 * expected reply. Opening the dialog runs a search before it is shown, and Find again repeats it.
 * OK stores the selected host name in selectedServer and Cancel sets it to null, which the caller
 * reads after the dialog is hidden. Searches run on the calling thread, so the window does not
 * respond while one is waiting for replies.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Okno pro nalezení serverů MIRKA v síti
 */
public final class MirkaFindDialog extends BaseDialog implements ActionListener
{
  public ResourceBundle bundle;

  public JScrollPane scrollPane;
  public JList list;
  public DefaultListModel listModel;

  public JButton okButton;
  public JButton findAgainButton;
  public JButton cancelButton;

  public JLabel statusLabel;

  public String selectedServer;

  public MirkaFindDialog( Frame parent, ResourceBundle bundle )
  {
    super( parent, bundle.getString( "MIRKAFINDTITLE" ), true );

    this.bundle = bundle;

    listModel = new DefaultListModel();
    list = new JList( listModel );
    scrollPane = new JScrollPane( list );
    statusLabel = new JLabel( bundle.getString( "MIRKA_FIND_HELLO" ) );
    list.setSize( 100,100 );

    okButton = new JButton( bundle.getString( "BT_OK" ) );
    okButton.addActionListener( this );

    findAgainButton = new JButton( bundle.getString( "BT_FIND_AGAIN" ) );
    findAgainButton.addActionListener( this );

    cancelButton = new JButton( bundle.getString( "BT_CANCEL" ) );
    cancelButton.addActionListener( this );

    addComponent( contentPanel, scrollPane, 1,1,3,1,1,GridBagConstraints.NORTHWEST,1f,1f,0,0,0,0 );
    scrollPane.setPreferredSize( new Dimension( 100,100 ) );
    addComponent( contentPanel, statusLabel,         1,2,3,1 );
    addComponent( contentPanel, cancelButton,    1,3,1,1 );
    addComponent( contentPanel, findAgainButton, 2,3,1,1 );
    addComponent( contentPanel, okButton,        3,3,1,1 );
  }

  /** Rozesle broadcast dotaz a sbira odpovedi serveru, dokud nevyprsi timeout */
  private void searchServers()
  {
    DatagramSocket socket = null;
    try {
      socket = new DatagramSocket();

      // The reply buffer holds six bytes, the same size as the query: five bytes of "MIRKA"
      // followed by one byte of 0x03.
      DatagramPacket receivedPacket = new DatagramPacket( new byte[6],6 );
      byte message[] = "MIRKA".getBytes();
      byte sendBuffer[] = new byte [6];
      for( int i=0;i<5;i++ )
        sendBuffer[i] = message[i];
      sendBuffer[5] = 0x03;

      // The query is sent once, to the limited broadcast address (or the address in the system
      // property mirka.broadcast) on UDP port 10235.
      DatagramPacket sendPacket = new DatagramPacket(
        sendBuffer,6,InetAddress.getByName(System.getProperty("mirka.broadcast","255.255.255.255")),10235 );

      socket.send( sendPacket );

      // The timeout applies to each receive call, so collection ends only after 5000 ms pass with
      // no reply.
      socket.setSoTimeout( 5000 );
      // The list is cleared only after the query is sent, so when sending fails the previous
      // results stay on screen.
      listModel.clear();
      statusLabel.setText( bundle.getString( "MIRKA_LOOKING" ) );
      try {
        while( true ) {
          socket.receive( receivedPacket );
          InetAddress address = receivedPacket.getAddress();
          String udpMessage;
          // Only the length and the first five bytes are checked; the sixth byte of a reply is
          // ignored. Repeated replies from the same host are added again.
          if( receivedPacket.getLength() == 6
            && ( udpMessage=new String( receivedPacket.getData(),0,5 )).equals( "MIRKA" ) ) {
            // getHostName may perform a reverse name lookup, which adds further waiting per reply.
            listModel.addElement( address.getHostName() );
            list.updateUI();
          }
        }
      }
      catch( InterruptedIOException e ) {
        // SocketTimeoutException extends InterruptedIOException, so a receive timeout ends the
        // loop here and the status reports whether anything was found.
        if( listModel.getSize() == 0 )
          statusLabel.setText( bundle.getString( "MIRKA_NOT_FOUND" ) );
        else
          statusLabel.setText( bundle.getString( "MIRKA_FOUND" ) );
      }
    }
    catch( IOException e )
    {
      statusLabel.setText( bundle.getString( "MIRKA_NO_NETWORK" ) );
      return;
    }
    finally {
      // The socket is closed on every path, including the early return after a network error.
      if( socket != null )
        socket.close();
    }
  }

  /** Obsluha udalosti */
  public final void actionPerformed( ActionEvent event )
  {
    if( event.getSource() == findAgainButton )
      searchServers();
    if( event.getSource() == okButton ) {
      // getSelectedValue returns null when nothing is selected, so OK without a selection behaves
      // like Cancel for the caller.
      selectedServer = (String)list.getSelectedValue();
      this.setVisible( false );
    }
    if( event.getSource() == cancelButton ) {
      selectedServer = null;
      this.setVisible( false );
    }
  }

  /** Zobrazeni nebo skryti okna, pri zobrazeni se spusti hledani serveru */
  public final void setVisible( boolean val )
  {
    // The search runs before the superclass shows the window, so results are ready when it
    // appears.
    if( val )
      searchServers();
    super.setVisible( val );
  }
}
