/*
 * Draws an 8x8 board of icon labels framed by four border labels, turns mouse drags into move
 * submissions, and overlays green marks to show a move. The constructor loads every icon from the
 * app's settings, builds the squares grid from the current board and lays it out. setBoard and
 * reloadIcons then swap the board or the icons and call refreshSquares, which reassigns each
 * label's icon from the piece on its square. animateMove paints marks over the current label
 * icons, and they stay until the next refreshSquares. mousePressed and mouseReleased convert pixel
 * positions to board coordinates and forward the move to moveListener when it is a HumanPlayer.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class BoardPanel extends JPanel implements MouseListener
{
	/**
	 * Field initializers run before the constructor body, so the constructor can already read
	 * pieces from this board when it builds the labels.
	 */
	public Board board = new Board();
	/**
	 * Indexed [y][x]; row 7 is added to the grid first, so it appears at the top of the panel.
	 */
	public JLabel[][] squares;
	public JPanel boardPanel;
	public JLabel topLabel;
	public JLabel bottomLabel;
	public JLabel leftLabel;
	public JLabel rightLabel;
	
	public Icon whiteSquareIcon;
	public Icon blackSquareIcon;

	public Icon whitePawnIcon;
	public Icon whitePausedPawnIcon;
	public Icon whiteBishopIcon;
	public Icon whitePausedBishopIcon;
	public Icon whiteKnightIcon;
	public Icon whitePausedKnightIcon;
	public Icon whiteRookIcon;
	public Icon whitePausedRookIcon;

	public Icon blackPawnIcon;
	public Icon blackPausedPawnIcon;
	public Icon blackBishopIcon;
	public Icon blackPausedBishopIcon;
	public Icon blackKnightIcon;
	public Icon blackPausedKnightIcon;
	public Icon blackRookIcon;
	public Icon blackPausedRookIcon;

	/**
	 * Receives moves from mouseReleased only while it is a HumanPlayer; when it is null or any
	 * other Player, no move is sent.
	 */
	public Player moveListener = null;

	public final void setBoard(Board board)
	{
		// Replacing the board alone does not change any label; the icons change only through
		// refreshSquares.
		this.board = board;
		this.refreshSquares();
	}

	/**
	 * Needs the constructor to have created the four border labels, since it sets their icons
	 * directly; it reloads every icon from the current settings and then refreshes the squares so
	 * the new icons show.
	 */
	public final void reloadIcons(DamaApp app)
	{
		Settings settings = app.settings;
		whiteSquareIcon = app.loadIcon(settings.getImage("WHITE"));
		blackSquareIcon = app.loadIcon(settings.getImage("BLACK"));
		whitePawnIcon = app.loadIcon(settings.getImage("PBN"));
		whitePausedPawnIcon = app.loadIcon(settings.getImage("PBP"));
		whiteBishopIcon = app.loadIcon(settings.getImage("SBN"));
		whitePausedBishopIcon = app.loadIcon(settings.getImage("SBP"));
		whiteKnightIcon = app.loadIcon(settings.getImage("JBN"));
		whitePausedKnightIcon = app.loadIcon(settings.getImage("JBP"));
		whiteRookIcon = app.loadIcon(settings.getImage("VBN"));
		whitePausedRookIcon = app.loadIcon(settings.getImage("VBP"));
		blackPawnIcon = app.loadIcon(settings.getImage("PCN"));
		blackPausedPawnIcon = app.loadIcon(settings.getImage("PCP"));
		blackBishopIcon = app.loadIcon(settings.getImage("SCN"));
		blackPausedBishopIcon = app.loadIcon(settings.getImage("SCP"));
		blackKnightIcon = app.loadIcon(settings.getImage("JCN"));
		blackPausedKnightIcon = app.loadIcon(settings.getImage("JCP"));
		blackRookIcon = app.loadIcon(settings.getImage("VCN"));
		blackPausedRookIcon = app.loadIcon(settings.getImage("VCP"));

		topLabel.setIcon(app.loadIcon(settings.getImage("HORIZONTAL")));
		bottomLabel.setIcon(app.loadIcon(settings.getImage("HORIZONTAL")));
		leftLabel.setIcon(app.loadIcon(settings.getImage("VERTICAL")));
		rightLabel.setIcon(app.loadIcon(settings.getImage("VERTICAL")));
		this.refreshSquares();
	}

	public final void refreshSquares()
	{
		// Sets each label's icon again from scratch, which also removes any marks animateMove
		// painted over it.
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
			{
				// Pieces of color 1 use the white icons and any other color uses the black
				// icons.
				ChessPiece piece = board.getPiece(x, y);
				JLabel square = squares[y][x];
				if (piece == null)
				{
					// Squares whose x + y is even get blackSquareIcon, so (0,0) is dark and (1,0)
					// is light.
					if ((y + x) % 2 == 0)
						square.setIcon(this.blackSquareIcon);
					else
						square.setIcon(this.whiteSquareIcon);

				} else if (piece.color == 1)
				{
					// paused selects the paused variant of each icon.
					if (piece.paused)
					{
						switch (piece.kind)
						{
							case ChessPiece.PAWN:
							square.setIcon(this.whitePausedPawnIcon);
							break;

							case ChessPiece.KNIGHT:
							square.setIcon(this.whitePausedKnightIcon);
							break;

							case ChessPiece.BISHOP:
							square.setIcon(this.whitePausedBishopIcon);
							break;

							case ChessPiece.ROOK:
							square.setIcon(this.whitePausedRookIcon);
							break;

							// Any kind outside the four constants shows this colour's paused pawn
							// icon; the non-paused branches below fall back the same way.
							default:
							square.setIcon(this.whitePausedPawnIcon);
						}
					} else
					{
						switch (piece.kind)
						{
							case ChessPiece.PAWN:
							square.setIcon(this.whitePawnIcon);
							break;

							case ChessPiece.KNIGHT:
							square.setIcon(this.whiteKnightIcon);
							break;

							case ChessPiece.BISHOP:
							square.setIcon(this.whiteBishopIcon);
							break;

							case ChessPiece.ROOK:
							square.setIcon(this.whiteRookIcon);
							break;

							default:
							square.setIcon(this.whitePausedPawnIcon);
						}
					}
				} else
				{
					if (piece.paused)
					{
						switch (piece.kind)
						{
							case ChessPiece.PAWN:
							square.setIcon(this.blackPausedPawnIcon);
							break;

							case ChessPiece.KNIGHT:
							square.setIcon(this.blackPausedKnightIcon);
							break;

							case ChessPiece.BISHOP:
							square.setIcon(this.blackPausedBishopIcon);
							break;

							case ChessPiece.ROOK:
							square.setIcon(this.blackPausedRookIcon);
							break;

							default:
							square.setIcon(this.blackPausedPawnIcon);
						}
					} else
					{
						switch (piece.kind)
						{
							case ChessPiece.PAWN:
							square.setIcon(this.blackPawnIcon);
							break;

							case ChessPiece.KNIGHT:
							square.setIcon(this.blackKnightIcon);
							break;

							case ChessPiece.BISHOP:
							square.setIcon(this.blackBishopIcon);
							break;

							case ChessPiece.ROOK:
							square.setIcon(this.blackRookIcon);
							break;

							default:
							square.setIcon(this.blackPausedPawnIcon);
						}
					}
				}
			}
	}

	public BoardPanel(DamaApp app)
	{
		// The panel listens to its own mouse events; only press and release do any work.
		addMouseListener(this);
		{
			Settings settings = app.settings;
			whiteSquareIcon = app.loadIcon(settings.getImage("WHITE"));
			blackSquareIcon = app.loadIcon(settings.getImage("BLACK"));
			whitePawnIcon = app.loadIcon(settings.getImage("PBN"));
			whitePausedPawnIcon = app.loadIcon(settings.getImage("PBP"));
			whiteBishopIcon = app.loadIcon(settings.getImage("SBN"));
			whitePausedBishopIcon = app.loadIcon(settings.getImage("SBP"));
			whiteKnightIcon = app.loadIcon(settings.getImage("JBN"));
			whitePausedKnightIcon = app.loadIcon(settings.getImage("JBP"));
			whiteRookIcon = app.loadIcon(settings.getImage("VBN"));
			whitePausedRookIcon = app.loadIcon(settings.getImage("VBP"));
			blackPawnIcon = app.loadIcon(settings.getImage("PCN"));
			blackPausedPawnIcon = app.loadIcon(settings.getImage("PCP"));
			blackBishopIcon = app.loadIcon(settings.getImage("SCN"));
			blackPausedBishopIcon = app.loadIcon(settings.getImage("SCP"));
			blackKnightIcon = app.loadIcon(settings.getImage("JCN"));
			blackPausedKnightIcon = app.loadIcon(settings.getImage("JCP"));
			blackRookIcon = app.loadIcon(settings.getImage("VCN"));
			blackPausedRookIcon = app.loadIcon(settings.getImage("VCP"));
		}

		// Labels are created only here; later updates change only their icons, so the grid built
		// below keeps the same components.
		squares = new JLabel[8][8];
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
			{
				// Unlike refreshSquares, this ignores paused, so paused icons appear only after the
				// first refresh.
				ChessPiece piece = board.getPiece(x, y);

				JLabel square;
				if (piece == null)
				{
					if ((y + x) % 2 == 0)
						square = new JLabel(this.blackSquareIcon);
					else
						square = new JLabel(this.whiteSquareIcon);

				} else if (piece.color == 1)
				{
					switch (piece.kind)
					{
						case ChessPiece.PAWN:
						square = new JLabel(this.whitePawnIcon);
						break;

						case ChessPiece.KNIGHT:
						square = new JLabel(this.whiteKnightIcon);
						break;

						case ChessPiece.BISHOP:
						square = new JLabel(this.whiteBishopIcon);
						break;

						case ChessPiece.ROOK:
						square = new JLabel(this.whiteRookIcon);
						break;

						default:
						square = new JLabel(this.whitePausedPawnIcon);
					}
				} else
				{
					switch (piece.kind)
					{
						case ChessPiece.PAWN:
						square = new JLabel(this.blackPawnIcon);
						break;

						case ChessPiece.KNIGHT:
						square = new JLabel(this.blackKnightIcon);
						break;

						case ChessPiece.BISHOP:
						square = new JLabel(this.blackBishopIcon);
						break;

						case ChessPiece.ROOK:
						square = new JLabel(this.blackRookIcon);
						break;

						default:
						square = new JLabel(this.blackPausedPawnIcon);
					}
				}
				squares[y][x] = square;
			}

		// Border labels hold the frame images; reloadIcons later replaces their icons in place.
		this.topLabel = new JLabel(app.loadIcon(app.settings.getImage("HORIZONTAL")));
		this.bottomLabel = new JLabel(app.loadIcon(app.settings.getImage("HORIZONTAL")));
		this.leftLabel = new JLabel(app.loadIcon(app.settings.getImage("VERTICAL")));
		this.rightLabel = new JLabel(app.loadIcon(app.settings.getImage("VERTICAL")));

		// 520 is the 480-pixel grid plus 20 pixels on each side, which is the offset the mouse
		// handlers subtract.
		setSize(520, 520);

		setLayout(new BorderLayout());

		boardPanel = new JPanel();
		// Eight 60-pixel columns; 60 is the cell size the mouse handlers divide by.
		boardPanel.setSize(480, 480);
		boardPanel.setLayout(new GridLayout(8, 8));

		// GridLayout fills left to right and then top to bottom, so adding row 7 first puts y = 7
		// at the top, matching the 7 - row flip in the mouse handlers.
		for (int y = 7; y >= 0; y--)
			for (int x = 0; x < 8; x++)
				boardPanel.add(squares[y][x]);

		add("North", topLabel);
		add("West", leftLabel);
		add("Center", boardPanel);
		add("East", rightLabel);
		add("South", bottomLabel);
	}

	/** Alters image to indicate highlighted squared. Nw-Se. */
	private final ImageIcon bevelNwSe(Icon src0)
	{
		// The cast requires src0 to be an ImageIcon, and createImage needs the panel to be
		// displayable, because AWT returns null otherwise; the other mark methods share both
		// requirements.
		Image src = ((ImageIcon) src0).getImage();
		final int MARG = 5;
		final int width = src0.getIconWidth();
		final int height = src0.getIconHeight();
		final Image dst = this.createImage(width, height);
		Graphics g2 = dst.getGraphics();
		g2.drawImage(src, 0, 0, this);
		g2.setColor(Color.green);
		// Six points trace a band MARG pixels wide from the top-left corner to the bottom-right
		// corner, filled over a copy of the source image.
		int[] xPoints =
		{
			0, MARG, width - 1, width - 1, width - 1 - MARG, 0
		};
		int[] yPoints =
		{
			0, 0, height - 1 - MARG, height - 1, height - 1, MARG
		};
		int N_POINTS = xPoints.length;
		g2.fillPolygon(xPoints, yPoints, N_POINTS);
		return new ImageIcon(dst);
	}

	/** Alters image to indicate highlighted squared. Ne-Sw. */
	private final ImageIcon bevelNeSw(Icon src0)
	{
		Image src = ((ImageIcon) src0).getImage();
		final int MARG = 5;
		final int width = src0.getIconWidth();
		final int height = src0.getIconHeight();
		final Image dst = this.createImage(width, height);
		Graphics g2 = dst.getGraphics();
		g2.drawImage(src, 0, 0, this);
		g2.setColor(Color.green);
		// Six points trace a band MARG pixels wide from the bottom-left corner to the top-right
		// corner.
		int[] xPoints =
		{
			0, 0, width - 1 - MARG, width - 1, width - 1, MARG
		};
		int[] yPoints =
		{
			height - 1, height - 1 - MARG, 0, 0, MARG, height - 1
		};
		int N_POINTS = xPoints.length;
		g2.fillPolygon(xPoints, yPoints, N_POINTS);
		return new ImageIcon(dst);
	}

	/** Alters image to mark the starting square of a move. */
	private final ImageIcon highlightIcon(Icon src0)
	{
		Image src = ((ImageIcon) src0).getImage();
		final int MARG = 5;
		final int width = src0.getIconWidth();
		final int height = src0.getIconHeight();
		final Image dst = this.createImage(width, height);
		Graphics g2 = dst.getGraphics();
		g2.drawImage(src, 0, 0, this);
		g2.setColor(Color.green);
		// The eight points trace the left, top and right bars, each MARG pixels wide; the fillRect
		// below adds the bottom bar, which closes the frame.
		int[] xPoints =
		{
			0, 0, width, width, width - 1 - MARG, width - 1 - MARG, MARG, MARG
		};
		int[] yPoints =
		{
			height - 1, 0, 0, height, height, MARG, MARG, height
		};
		int N_POINTS = xPoints.length;
		g2.fillPolygon(xPoints, yPoints, N_POINTS);

		g2.fillRect(0, height - 1 - MARG, width, MARG);
		return new ImageIcon(dst);
	}

	/** Alters image to mark the target square of a move, oriented by the move direction. */
	private final ImageIcon arrowIcon(Icon src0, int xLo, int yHi)
	{
		Image src = ((ImageIcon) src0).getImage();
		final int MARG = 5;
		final int width = src0.getIconWidth();
		final int height = src0.getIconHeight();
		// Centre of the icon, where the arrowhead sits.
		final int mx = width / 2;
		final int my = height / 2;
		final Image dst = this.createImage(width, height);
		Graphics g2 = dst.getGraphics();

		// Placeholders that the sign tests below replace with ten-point arrays; animateMove always
		// passes 1 or -1 for both values, so one of the four branches matches.
		int[] xPoints =
		{
			0
		};
		int[] yPoints =
		{
			0
		};
		g2.drawImage(src, 0, 0, this);
		g2.setColor(Color.green);

		// xLo > 0 puts the shaft in the left half and xLo < 0 in the right half, while yHi > 0
		// puts it in the bottom half and yHi < 0 in the top half, so the shaft comes from the
		// corner the move came from, since higher rows are drawn higher up.
		if (xLo > 0 && yHi > 0)
		{
			int[] hix =
			{
				10, mx, mx, mx - 7, mx - 7, MARG, 0, 0, mx - 12, 10
			};
			int[] hiy =
			{
				my, my, height - 11, height - 11, my + 12, height - 1, height - 1, height - MARG - 1, my + 7, my + 7
			};
			xPoints = hix;
			yPoints = hiy;
		}

		if (xLo > 0 && yHi < 0)
		{
			int[] hix =
			{
				10, mx, mx, mx - 7, mx - 7, MARG, 0, 0, mx - 12, 10
			};
			int[] hiy =
			{
				my, my, 10, 10, my - 12, 0, 0, MARG, my - 7, my - 7
			};
			xPoints = hix;
			yPoints = hiy;
		}
		if (xLo < 0 && yHi > 0)
		{
			int[] hix =
			{
				width - 11, mx, mx, mx + 7, mx + 7, width - 1 - MARG, width - 1, width - 1, mx + 12, width - 11
			};
			int[] hiy =
			{
				my, my, height - 11, height - 11, my + 12, height - 1, height - 1, height - MARG - 1, my + 7, my + 7
			};
			xPoints = hix;
			yPoints = hiy;
		}

		if (xLo < 0 && yHi < 0)
		{
			int[] hix =
			{
				width - 11, mx, mx, mx + 7, mx + 7, width - 1 - MARG, width - 1, width - 1, mx + 12, width - 11
			};
			int[] hiy =
			{
				my, my, 10, 10, my - 12, 0, 0, MARG, my - 7, my - 7
			};
			xPoints = hix;
			yPoints = hiy;
		}

		int N_POINTS = 10;
		g2.fillPolygon(xPoints, yPoints, N_POINTS);
		return new ImageIcon(dst);
	}

	/** Visual effect to indicate move... */
	public final void animateMove(int xLo, int yLo, int xHi, int yHi)
	{
		// Assumes a diagonal move, because dist comes from x alone and x and y step together.
		// Example: (2,2) to (5,5) gives dx = dy = 1 and dist = 3, so (2,2) gets a frame, (3,3) and
		// (4,4) get a band, and the loop leaves x0, y0 at (5,5) for the arrow.
		int dx = (xLo > xHi ? -1 : 1);
		int dy = (yLo > yHi ? -1 : 1);
		int dist = Math.abs(xHi - xLo);
		int x0 = xLo + dx;
		int y0 = yLo + dy;
		int i;

		JLabel lab = squares[yLo][xLo];
		lab.setIcon(highlightIcon(lab.getIcon()));
		for (i = 1; i < dist; i++, x0 += dx, y0 += dy)
		{
			lab = squares[y0][x0];
			// Opposite signs mean the move runs up-left or down-right on screen, because row 7 is
			// on top, so the band runs from top-left to bottom-right.
			lab.setIcon(dx * dy < 0 ? bevelNwSe(lab.getIcon()) : bevelNeSw(lab.getIcon()));
		}

		// When dist is 0 or 1 the loop never runs, so the arrow lands on (xLo + dx, yLo + dy).
		lab = squares[y0][x0];
		lab.setIcon(arrowIcon(lab.getIcon(), dx, dy));
	}

	public final void mouseClicked(MouseEvent e)
	{
	}

	public final void mouseEntered(MouseEvent e)
	{
	}

	public final void mouseExited(MouseEvent e)
	{
	}

	/**
	 * Cell coordinates from the last press and release; mouseReleased compares the two pairs.
	 */
	public int pressX;
	public int pressY;
	public int releaseX;
	public int releaseY;

	public final void mousePressed(MouseEvent e)
	{
		// Subtracts the 20-pixel border, divides by the 60-pixel cell and flips the row because
		// row 7 is drawn on top. Example: a press at (95, 45) gives x = 75 / 60 = 1 and y = 7 - 25
		// / 60 = 7. Integer division truncates toward zero, so clicks within the border still map
		// to the edge cells, and the clamps fold anything further out onto edge squares.
		pressX = (e.getX() - 20) / 60;
		pressY = 7 - (e.getY() - 20) / 60;
		if (pressX < 0)
			pressX = 0;
		if (pressX > 7)
			pressX = 7;
		if (pressY < 0)
			pressY = 0;
		if (pressY > 7)
			pressY = 7;
	}

	public final void mouseReleased(MouseEvent e)
	{
		// Uses the same mapping and clamping as mousePressed.
		releaseX = (e.getX() - 20) / 60;
		releaseY = 7 - (e.getY() - 20) / 60;
		if (releaseX < 0)
			releaseX = 0;
		if (releaseX > 7)
			releaseX = 7;
		if (releaseY < 0)
			releaseY = 0;
		if (releaseY > 7)
			releaseY = 7;

		if (moveListener instanceof HumanPlayer)
		{
			// Submits only when both the column and the row differ, so a plain click or a drag
			// within one row or one column sends nothing.
			if (pressX != releaseX && pressY != releaseY)
				((HumanPlayer) moveListener).submitMove(pressX, pressY, releaseX, releaseY);
		}
	}
}
