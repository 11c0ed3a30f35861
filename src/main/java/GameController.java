/*
 * Runs a checkers game between two Player objects on one Board, and shows it in a BoardPanel.
 * Players submit moves through makeMove. It checks the turn, the piece colour and a
 * longest-capture rule, applies the move, records it in MoveHistory and forwards it to the
 * opponent's onMove. It hands over the turn once the moved piece reports paused. Both constructors
 * end by pointing the view's moveListener at the current player and calling requestMove, so play
 * starts at once. Remote backends are reached only through the player objects, which
 * syncToServers, saveState and close find by type. makeMove, displayMove, syncToServers, saveState
 * and close are synchronized on the controller, because player threads such as MiniServerPlayer
 * call makeMove and displayMove.
 */
import java.io.IOException;

public final class GameController
{
	public BoardPanel view;
	public Board board;
	public MoveHistory history;
	public Player whitePlayer;
	public Player blackPlayer;
	/**
	 * Set to whitePlayer or blackPlayer. In replay mode both of those fields hold the same
	 * HistoryPlayer, so this is that object whichever colour moves.
	 */
	public Player currentPlayer;
	/**
	 * When false, makeMove neither records nor forwards moves. It is set false when the game ends,
	 * or when a loaded game has no board source.
	 */
	public boolean active;
	public DamaApp app;

	public GameController(DamaApp app, BoardPanel view, Player whitePlayer, Player blackPlayer)
	{
		this.board = new Board();
		this.view = view;
		this.app = app;
		this.view.setBoard(this.board);
		this.whitePlayer = whitePlayer;
		this.blackPlayer = blackPlayer;
		this.active = true;
		// The players call back into this controller to submit moves.
		this.whitePlayer.listener = this;
		this.blackPlayer.listener = this;
		this.currentPlayer = this.whitePlayer;
		this.view.moveListener = this.currentPlayer;
		this.history = new MoveHistory();
		// Called last, because a player may answer at once through makeMove, which needs the
		// board, view and history set above.
		this.currentPlayer.requestMove();
	}

	/**
	 * Rebuilds a game from a saved document. If the root element is missing, every field stays
	 * unset. A mini server that can't start shows MIRKA_NOT_STARTED and throws, so no game is made.
	 */
	public GameController(DamaApp app, BoardPanel view, XmlDocument doc) throws IOException
	{
		this.app = app;
		XmlElement root = (XmlElement) doc.getChild("CUBIC-CHEECKERS");
		if (root != null)
		{
			// Reset unconditionally further down, so this first value is never read.
			boolean whiteMoves = false;
			this.board = null;
			MirkaServer miniServer = null;
			HttpClient http = null;
			RemoteChannel mirka = null;
			// Both player elements are read early, because the remote colour chosen below depends
			// on the black player's TYPE.
			XmlElement whiteEl = (XmlElement) root.getChild("WHITEPLAYER");
			XmlElement blackEl = (XmlElement) root.getChild("BLACKPLAYER");

			XmlElement miniMirkaServer = (XmlElement) root.getChild("MINIMIRKASERVER");
			if (miniMirkaServer != null)
			{
				try
				{
					miniServer = new MirkaServer(miniMirkaServer);
				}
				catch (IOException exc1)
				{
					System.out.println("Chyba pri spusteni serveru.");
					new ErrorDialog(this.app.getFrame(), this.app.gameBundle).showError(this.app.gameBundle.getString("MIRKA_NOT_STARTED"));
					throw exc1;
				}
			}

			XmlElement mirkaCon = (XmlElement) root.getChild("CONNECTMIRKA");
			if (mirkaCon != null)
			{
				ConnectDialog dlg = new ConnectDialog(this.app.getFrame(), this.app.gameBundle, mirkaCon);
				// openForColor gets 1 when the saved black player has TYPE MIRKA, and -1
				// otherwise.
				short remColor = -1;
				if (blackEl != null && blackEl.getAttribute("TYPE").equals("MIRKA"))
					remColor = 1;
				mirka = dlg.openForColor(remColor);
				// A null channel is only logged. Loading goes on, and the board then comes from
				// the file or the HTTP source.
				if (mirka == null)
					System.out.println("Mirka je null.");
			}

			XmlElement httpCon = (XmlElement) root.getChild("HTTPCLIENT");
			if (httpCon != null)
			{
				try
				{
					http = new HttpClient(httpCon);
				}
				catch (IOException e)
				{
					// On failure http stays null, so the HTTP board source and HTTP players get no
					// client.
					System.err.println("Chyba pri vytvareni klienta HTTP.");
				}
			}

			// Board sources are read in order: file, remote channel, HTTP, and each later source
			// overwrites the earlier one. For example, a save with both BOARD and HTTPCLIENT ends
			// up using the board returned over HTTP.
			XmlElement boardElem = (XmlElement) root.getChild("BOARD");
			if (boardElem != null)
			{
				this.board = new Board(boardElem);
				this.active = true;
			}
			XmlElement movesElem = (XmlElement) root.getChild("MOVES");
			// With no MOVES element and no remote source, white moves first.
			whiteMoves = true;
			if (movesElem != null)
			{
				String color = movesElem.getText();
				whiteMoves = color.equals("WHITE");
			}
			if (mirka != null)
			{
				try
				{
					// readBlocking retries until the channel returns a non-null value, so the
					// constructor waits here until the remote side has published a board.
					this.board = new Board(mirka.readBlocking(new ScriptValue("board")));
					whiteMoves = mirka.readBlocking(new ScriptValue("moves")).equals(new ScriptValue("WHITE"));
					this.active = true;
				}
				catch (ProtocolException proto)
				{
					// On a protocol error the board and side to move from the file are kept.
					System.err.println("Nelze precist stav sachovnice ze serveru.");
				}
			}
			if (http != null)
			{
				this.board = new Board(http.getWithParam("ACTION", "BOARD", true));
				whiteMoves = http.getWithParam("ACTION", "MOVES", true).equals("WHITE");
				this.active = true;
			}
			// No source produced a board, so a fresh one is made and the game is marked inactive.
			// That selects history replay below.
			if (this.board == null)
			{
				this.board = new Board();
				this.active = false;
			}
			// The mini server gets the board and the side to move once every source has been read.
			if (miniServer != null)
			{
				miniServer.setValue(new ScriptValue("board"), this.board.toValues());
				miniServer.setValue(new ScriptValue("moves"), new ScriptValue(whiteMoves ? "WHITE" : "BLACK"));
			}

			XmlElement historyEl = (XmlElement) root.getChild("HISTORY");
			if (historyEl != null)
				this.history = new MoveHistory(historyEl);
			else
				this.history = new MoveHistory();

			// A missing player element or a missing NAME child falls back to these defaults.
			String whiteName = "White";
			String blackName = "Black";
			if (whiteEl != null)
			{
				whiteName = whiteEl.getChildText("NAME");
				if (whiteName == null)
					whiteName = "White";
			}
			if (blackEl != null)
			{
				blackName = blackEl.getChildText("NAME");
				if (blackName == null)
					blackName = "Black";
			}

			// Each side's TYPE attribute picks its player class, with colour 1 for white and -1
			// for black. Both MIRKA types receive the same channel and connection settings.
			if (this.active)
			{
				String whiteType = whiteEl.getAttribute("TYPE");
				String blackType = blackEl.getAttribute("TYPE");
				if (whiteType.equals("HUMAN"))
					this.whitePlayer = new HumanPlayer((short) 1, whiteName, this.app);
				if (whiteType.equals("MIRKA"))
					this.whitePlayer = new MirkaPlayer((short) 1, whiteName, mirka, mirkaCon);
				if (whiteType.equals("MINISERVER"))
					this.whitePlayer = new MiniServerPlayer((short) 1, whiteName, miniServer);
				if (whiteType.equals("HTTP"))
					this.whitePlayer = new HttpPlayer((short) 1, whiteName, http);
				if (blackType.equals("HUMAN"))
					this.blackPlayer = new HumanPlayer((short) -1, blackName, this.app);
				if (blackType.equals("MIRKA"))
					this.blackPlayer = new MirkaPlayer((short) -1, blackName, mirka, mirkaCon);
				if (blackType.equals("MINISERVER"))
					this.blackPlayer = new MiniServerPlayer((short) -1, blackName, miniServer);
				if (blackType.equals("HTTP"))
					this.blackPlayer = new HttpPlayer((short) -1, blackName, http);
				this.whitePlayer.listener = this;
				this.blackPlayer.listener = this;
			}
			else
			{
				// A single HistoryPlayer plays both colours and holds both names. The app gets a
				// reference to it to drive the replay.
				this.whitePlayer = (this.blackPlayer = new HistoryPlayer(this.history, whiteName, blackName));
				this.whitePlayer.listener = this;
				this.app.setHistoryPlayer((HistoryPlayer) this.whitePlayer);
			}
			this.view = view;
			this.view.setBoard(this.board);
			// whiteMoves holds the value from the last source that supplied it.
			this.currentPlayer = whiteMoves ? this.whitePlayer : this.blackPlayer;
			this.view.moveListener = this.currentPlayer;
			this.currentPlayer.requestMove();
		}
	}

	/**
	 * Rejections use these codes: 8 means not this player's turn, 2 means an empty square, 1 means
	 * the wrong colour, and 7 means another own piece has a higher longestCapture.
	 */
	public final synchronized void makeMove(Player player, int fromX, int fromY, int toX, int toY)
		throws IllegalMoveException
	{
		// The turn is checked by object identity, not by colour.
		if (player != this.currentPlayer)
			throw new IllegalMoveException(8);
		ChessPiece piece = this.board.getPiece(fromX, fromY);
		if (piece == null)
			throw new IllegalMoveException(2);
		// A HistoryPlayer is exempt, because it replays the moves of both colours.
		if (!(player instanceof HistoryPlayer) && piece.color != player.color)
			throw new IllegalMoveException(1);
		// The capture rule is checked only while the moving piece's paused flag is false, this
		// player can jump and the board has no jump pending.
		if (!piece.paused)
		{
			if (!(player instanceof HistoryPlayer) && this.board.canJump(player.color))
			{
				if (!this.board.hasJumpPending())
				{
					// maxScore starts at 0, so it stays 0 when no own piece can capture. If
					// another own piece has longestCapture 3 and this one has 2, then 3 > 2
					// rejects the move. Equal scores are accepted.
					int maxScore = 0;
					for (int y = 0; y < 8; y++)
					{
						for (int x = 0; x < 8; x++) 
						{
							ChessPiece test = board.getPiece(y, x);
							if (test != null && (test.color == player.color))
							{
								int score = test.longestCapture();
								if (score > maxScore)
									maxScore = score;
							}
						}
					}
					if (maxScore > piece.longestCapture())
						throw new IllegalMoveException(7);
				}
			}
		}
		// Recording and forwarding below happen only after moveTo returns without throwing.
		piece.moveTo(toX, toY);
		if (this.active)
		{
			if (this.history == null)
			{
				System.out.println("Pruser, historie=null");
			}
			else
				this.history.append(fromX, fromY, toX, toY, "");
			// Only the opponent is told through onMove, so that remote players can mirror the
			// move. The mover is not notified.
			Player enemy = this.currentPlayer == this.whitePlayer ? this.blackPlayer : this.whitePlayer;
			if (enemy == null)
			{
				System.out.println("Pruser, oponent je null");
			}
			else
				enemy.onMove(fromX, fromY, toX, toY);
		}
		// A paused piece ends the turn: pieces are refreshed and the turn passes to the other
		// side. A HistoryPlayer is reversed instead, since it stays current for both colours.
		// While paused is false, the same player is asked to move again.
		if (piece.paused)
		{
			this.board.refreshPieces();
			if (!(player instanceof HistoryPlayer))
			{
				this.currentPlayer = this.currentPlayer == this.whitePlayer ? this.blackPlayer : this.whitePlayer;
				// The view follows the turn, so board input goes to the player now to move.
				this.view.moveListener = this.currentPlayer;
			}
			else
			{
				((HistoryPlayer) this.currentPlayer).reverse();
			}
		}
		this.view.refreshSquares();
		// Both players are shut down before the result is shown. active is cleared so that no
		// later move is recorded.
		if (this.board.isGameOver())
		{
			this.whitePlayer.shutdown();
			this.blackPlayer.shutdown();
			this.app.showResult(this.board.winner());
			this.active = false;
		}
		else
			this.currentPlayer.requestMove();
		// The status is computed after the move, with the side to move and whether each colour can
		// jump.
		this.app.setStatus(this.currentPlayer.color, this.board.canJump((short) 1), this.board.canJump((short) -1));
	}

	/**
	 * Only animates the move. The board is not changed until makeMove is called.
	 */
	public final synchronized void displayMove(int fromX, int fromY, int toX, int toY)
	{
		this.view.animateMove(fromX, fromY, toX, toY);
	}

	/**
	 * Pushes the current board and side to move to the HTTP client, mini server and remote channel
	 * used by the players. It does nothing once the game is inactive.
	 */
	public final synchronized void syncToServers()
	{
		if (!this.active)
			return;
		String whoMoves = this.currentPlayer == this.whitePlayer ? "WHITE" : "BLACK";
		HttpClient http = null;
		// If both players are of the same backend type, the black player's connection is the one
		// used, because its check runs second.
		if (this.whitePlayer instanceof HttpPlayer)
			http = ((HttpPlayer) this.whitePlayer).server;
		if (this.blackPlayer instanceof HttpPlayer)
			http = ((HttpPlayer) this.blackPlayer).server;
		if (http != null)
			http.getWithParams("BOARD", this.board.toCode(), "MOVES", whoMoves, true);

		MirkaServer miniMirka = null;
		if (this.whitePlayer instanceof MiniServerPlayer)
			miniMirka = ((MiniServerPlayer) this.whitePlayer).miniServer;
		if (this.blackPlayer instanceof MiniServerPlayer)
			miniMirka = ((MiniServerPlayer) this.blackPlayer).miniServer;
		if (miniMirka != null)
		{
			miniMirka.setValue(new ScriptValue("board"), this.board.toValues());
			miniMirka.setValue(new ScriptValue("moves"), new ScriptValue(this.currentPlayer == this.whitePlayer ? "WHITE" : "BLACK"));

		}
		RemoteChannel mirka = null;
		if (this.whitePlayer instanceof MirkaPlayer)
			mirka = ((MirkaPlayer) this.whitePlayer).mirka;
		if (this.blackPlayer instanceof MirkaPlayer)
			mirka = ((MirkaPlayer) this.blackPlayer).mirka;
		if (mirka != null)
		{
			try
			{
				mirka.writeBlocking(new ScriptValue("board"), this.board.toValues());
				mirka.writeBlocking(new ScriptValue("moves"), new ScriptValue(whoMoves));
			}
			catch (ProtocolException ex)
			{
				// Only the channel write is lost here. The HTTP client and mini server have
				// already been updated.
				System.out.println("Mirka Error: Cannot do wr(board)");
			}

		}
	}

	/**
	 * Builds a document under the same root name the loading constructor reads. An inactive game
	 * saves only the players and history, so loading it gives a fresh board and history replay.
	 */
	public final synchronized XmlDocument saveState()
	{
		XmlElement whiteElem;
		XmlElement blackElem;
		XmlDocument doc = new XmlDocument();
		XmlElement root = new XmlElement("CUBIC-CHEECKERS");
		doc.appendChild(root);
		if (this.active)
		{
			HttpClient http = null;
			if (this.whitePlayer instanceof HttpPlayer)
				http = ((HttpPlayer) this.whitePlayer).server;
			if (this.blackPlayer instanceof HttpPlayer)
				http = ((HttpPlayer) this.blackPlayer).server;
			if (http != null)
				root.appendChild(http.toElement());
			boolean good = false;
			if (this.whitePlayer instanceof MirkaPlayer)
			{
				good = true;
				root.appendChild(((MirkaPlayer) this.whitePlayer).settings);
			}
			if (this.blackPlayer instanceof MirkaPlayer)
			{
				good = true;
				root.appendChild(((MirkaPlayer) this.blackPlayer).settings);
			}

			MirkaServer miniServ = null;
			if (this.whitePlayer instanceof MiniServerPlayer)
				miniServ = ((MiniServerPlayer) this.whitePlayer).miniServer;
			if (this.blackPlayer instanceof MiniServerPlayer)
				miniServ = ((MiniServerPlayer) this.blackPlayer).miniServer;
			if (miniServ != null)
				root.appendChild(miniServ.toConfig());

			// The board and MOVES are written only when no MIRKA player and no HTTP client exist,
			// because loading then takes them from that remote source. For a human against a mini
			// server player, the board is saved, then read on load and pushed into the mini
			// server.
			if (!good && http == null)
			{
				root.appendChild(this.board.toConfig());
				root.addTextChild("MOVES", this.currentPlayer == this.whitePlayer ? "WHITE" : "BLACK");
			}
		}
		// Players and history are written in every case.
		whiteElem = this.whitePlayer.toElement();
		blackElem = this.blackPlayer.toElement();
		root.appendChild(whiteElem);
		root.appendChild(blackElem);

		root.appendChild(this.history.toXml());

		return doc;
	}

	/**
	 * Closes the remote channel, stops the mini server and shuts down both players. The player
	 * fields are then nulled, so methods that use the players must not be called after close.
	 */
	public final synchronized void close()
	{
		RemoteChannel mirka = null;
		if (this.whitePlayer instanceof MirkaPlayer)
			mirka = ((MirkaPlayer) this.whitePlayer).mirka;
		if (this.blackPlayer instanceof MirkaPlayer)
			mirka = ((MirkaPlayer) this.blackPlayer).mirka;
		if (mirka != null)
			mirka.close();
		MirkaServer miniServer = null;
		if (this.whitePlayer instanceof MiniServerPlayer)
			miniServer = ((MiniServerPlayer) this.whitePlayer).miniServer;
		if (this.blackPlayer instanceof MiniServerPlayer)
			miniServer = ((MiniServerPlayer) this.blackPlayer).miniServer;
		if (miniServer != null)
			miniServer.stop();
		this.whitePlayer.shutdown();
		this.blackPlayer.shutdown();
		this.whitePlayer = null;
		this.blackPlayer = null;
	}

	public final String getPlayerName(short color)
	{
		// In replay mode the single HistoryPlayer holds both names.
		if (this.whitePlayer instanceof HistoryPlayer)
			return ((HistoryPlayer) this.whitePlayer).nameFor(color);
		// Colour 1 is white, and any other value returns the black name.
		if (color == 1)
			return this.whitePlayer.name;
		else
			return this.blackPlayer.name;
	}
}
