/*
 * Loads eight piece icons from the app and shows them on two labels. setPieceIcon switches the
 * icons from the turn value and two jump flags, the first label driven by whiteJumps and the
 * second by blackJumps.
 */
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public final class PieceDisplay
{
  public ImageIcon pbnIcon;
  public ImageIcon pbpIcon;
  public ImageIcon pcnIcon;
  public ImageIcon pcpIcon;
  public ImageIcon vbnIcon;
  public ImageIcon vbpIcon;
  public ImageIcon vcnIcon;
  public ImageIcon vcpIcon;

  public JLabel firstLabel;
  public JLabel secondLabel;


  public PieceDisplay(DamaApp app)
  {
    pbnIcon = app.loadIcon("PBN.gif");
    pbpIcon = app.loadIcon("PBP.gif");
    pcnIcon = app.loadIcon("PCN.gif");
    pcpIcon = app.loadIcon("PCP.gif");
    vbnIcon = app.loadIcon("VBN.gif");
    vbpIcon = app.loadIcon("VBP.gif");
    vcnIcon = app.loadIcon("VCN.gif");
    vcpIcon = app.loadIcon("VCP.gif");

    firstLabel = new JLabel(pbnIcon);
    secondLabel = new JLabel(pcpIcon);
  }


  /**
   * With turn 1 the first label uses an N icon and the second a P icon; any other turn reverses
   * this. Each flag picks the V icon over the P icon for its own label. For example, turn 1 with
   * only blackJumps true gives pbnIcon and vcpIcon.
   */
  public final void setPieceIcon(short turn, boolean whiteJumps
  , boolean blackJumps)
  {
    if (turn == 1)
    {
      if (whiteJumps)
        firstLabel.setIcon(vbnIcon);
      else
        firstLabel.setIcon(pbnIcon);
      if (blackJumps)
        secondLabel.setIcon(vcpIcon);
      else
        secondLabel.setIcon(pcpIcon);
    }
    else
    {
      if (whiteJumps)
        firstLabel.setIcon(vbpIcon);
      else
        firstLabel.setIcon(pbpIcon);
      if (blackJumps)
        secondLabel.setIcon(vcnIcon);
      else
        secondLabel.setIcon(pcnIcon);
    }
  }
}
