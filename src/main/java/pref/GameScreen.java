package pref;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The main game screen.  It keeps the game state
// fields (bid value, selected cards, current state)
// and handles saving and restoring the game.
public class GameScreen extends BaseCanvas implements EventListener, Tickable, Actionable {
	int state;
	int count;
	GameThread engine;
	Font font;

	Image backImage = null;
	static Image backImage2 = null;
	static Image bottomBanner = null;
	static Image buttonImage = null;
	static Image logoImage = null;
	static Image[] pieceImages = new Image[4];
	static Image handImage = null;
	static Image shadowImage = null;
	Graphics graphics = null;

	HumanPlayer highScores;
	boolean paused = false;

	String message = null;
	String caption;
	BidBadge[] buttons = { new BidBadge(0, 0), new BidBadge(73, 0),
			new BidBadge(0, 30) };
	ChipWidget[] badges = { new ChipWidget(0, 30, 0),
			new ChipWidget(2, 44, 3), new ChipWidget(1, 58, 0) };
	ConfirmDialog animator = new ConfirmDialog();
	int bidValue;
	int bidSuit;
	int lastX;
	int buttonTop;
	CardRow bottomBar = new CardRow();
	ScoreBoard background = null;
	Widget popup;
	SaveStore protocol;
	YesNoDialog firstCard = new YesNoDialog();
	BidDialog handler = new BidDialog();
	YesNoItem chooser = new YesNoItem();
	Menu delayTimer = new Menu();
	Menu activeStyle = new Menu(0);
	Menu hoverStyle = new Menu(1);
	boolean dirty = false;
	boolean hintShown = false;
	int pendingAction = 0;
	int counter = 0;
	Sochi midlet;
	Vector items = null;
	int selectedIndex;
	int committed;
	int pendingIndex;
	boolean finished;
	WrappedTextPanel leftButton;
	WrappedTextPanel helpText;
	WrappedTextPanel aboutProgramText;
	WrappedTextPanel aboutGameText;
	WrappedTextPanel activeScreen = null;
	boolean dirty2;
	Card[] cardSlots = new Card[4];
	boolean busy;
	static Image arrowImage;
	boolean animating = false;
	Image cachedImage = null;

	boolean active = false;
	byte[] buffer = new byte[4096];

	// Build the game screen.  Opens the save store, sets up
	// the game thread with the human player in seat 2, and
	// hooks the seat widgets and the scoreboard to it.
	public GameScreen(Sochi sochi) {
		super();
		boolean ready = Widget.ready;
		dirty2 = true;
		midlet = sochi;
		protocol = new SaveStore();
		protocol.open();
		state = -1;
		font = Font.getFont(64, 0, 8);
		ByteUtil.originX = font.getHeight() - 2;
		engine = new GameThread();
		engine.setSeat(2, highScores = new HumanPlayer(2));
		engine.setListener(this);
		engine.fillEmptySeats();

		for (int i = 0; i < 3; i++) {
			buttons[i].setModel(engine.getSeat(i));
			badges[i].setSource(engine);
			if (ready)
				break;
		}

		background = engine.getScoreboard().scoreboard;
		background.setCanvas(this);
		bottomBar.setList(highScores);

		if (protocol.readInt((byte) 50) != 101) {
			delayTimer.disableItem(1);
		}

		clearSlots();
		if (ByteUtil.originY != 0) {
			Widget.ready = !ready;
		}
	}

	// Write current game state to the save file.
	// Skips saving in states 10, 5, 15, 20 and 11.
	void saveState() {
		if (state == 10 || state == 5 || state == 15 || state == 20
				|| state == 11) {
			return;
		}
		engine.writeState(protocol);
		protocol.writeRecord((byte) 58, background.toBytes());
		byte[] data = new byte[17];
		ByteUtil.writeShort(data, 0, bidValue);
		ByteUtil.writeShort(data, 2, bidSuit);
		ByteUtil.writeShort(data, 4, lastX);
		ByteUtil.writeShort(data, 6, buttonTop);
		ByteUtil.writeShort(data, 8, state);
		ByteUtil.writeShort(data, 10, count);
		data[12] = (byte) selectedIndex;
		data[13] = (byte) committed;
		data[14] = (byte) (finished ? 1 : 0);
		bottomBar.saveTo(data, 15);
		protocol.writeRecord((byte) 59, data);
		protocol.writeInt((byte) 50, 101);
	}

	// Start a fresh game: reset the scoreboard and the
	// game thread, then start the thread.
	void resumeGame() {
		background.reset();
		engine.reset();
		engine.start();
		this.repaint();
	}

	// Restore the game from the save file.
	// Reads the scoreboard and all the card/bid state
	// back in so the player can continue where they left off.
	void loadState() {
		background.reset();
		engine.reset();
		background.fromBytes(protocol.readRecord((byte) 58));
		byte[] data = protocol.readRecord((byte) 59);
		bidValue = ByteUtil.readShort(data, 0);
		bidSuit = ByteUtil.readShort(data, 2);
		lastX = ByteUtil.readShort(data, 4);
		buttonTop = ByteUtil.readShort(data, 6);
		state = ByteUtil.readShort(data, 8);
		count = ByteUtil.readShort(data, 10);
		selectedIndex = data[12];
		committed = data[13];
		finished = data[14] != 0;
		bottomBar.loadFrom(data, 15);
		engine.readState(protocol);
		clearSlots();
		this.repaint();
	}

	void quit() {
		midlet.exit();
	}

	// Draw a horizontal bar of tiles using the card image.
	// If the width matches the card image exactly it just
	// draws it directly.  Otherwise it tiles it, using the
	// first part as the left end and the last part as the
	// right end so things look right at any width.
	public static void drawTiledBar(Graphics g, int x, int y, int w) {
		boolean ready = Widget.ready;
		x = x - 2;
		w = w + 2;
		int imageWidth = BidDialog.cardImage.getWidth();
		if (w == imageWidth) {
			g.drawImage(BidDialog.cardImage, x, y, 20);
			return;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int tileWidth;
		if (w > imageWidth) {
			tileWidth = 58;
			g.setClip(x, y, tileWidth, 17);
			g.drawImage(BidDialog.cardImage, x, y, 20);
			x = x + tileWidth;
			w = w - tileWidth;
			tileWidth = 46;
			while (w > 58) {
				g.setClip(x, y, tileWidth, 17);
				g.drawImage(BidDialog.cardImage, x - 12, y, 20);
				x = x + tileWidth;
				w = w - tileWidth;
				if (ready)
					break;
			}
			g.setClip(x, y, w, 17);
			g.drawImage(BidDialog.cardImage, x - imageWidth + w, y, 20);
			if (!ready) {
				g.setClip(clipX, clipY, clipWidth, clipHeight);
				return;
			}
		}

		tileWidth = 12;
		g.setClip(x, y, tileWidth, 17);
		g.drawImage(BidDialog.cardImage, x, y, 20);
		w = w - tileWidth;
		x = x + tileWidth;
		g.setClip(x, y, w, 17);
		g.drawImage(BidDialog.cardImage, x - imageWidth + w, y, 20);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

}
