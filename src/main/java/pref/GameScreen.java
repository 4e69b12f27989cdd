/*
 * Runs the main screen of a three-player card game, with the human in seat 2. The engine reports
 * game events through handle(), which sets a numeric state. Key presses are normalised by
 * keyPressed and passed to handleKey, whose branch for each state changes the bid, the card
 * cursors and the dialogs. drawScreen paints from the same state and flag fields: state,
 * savedState, bidSuit/bidTricks, selectedIndex/committed, counter, gameMenuShown and
 * pendingAction. A saved game goes into SaveStore as records 58 and 59, plus an int under key 50
 * that equals 101 once a save exists. showIntro and loadImages must run before the table is
 * painted, because the drawing helpers use the static images they fill.
 */
package pref;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The main game screen.  It keeps the game state
// fields (bid value, selected cards, current state)
// and handles saving and restoring the game.
public class GameScreen extends FullScreenCanvas implements EventListener, Scorer, Phased {
    /**
     * State codes. Many states are used below as bare numbers: 0 waits on the engine, 5 intro, 11
     * help menu, 15 text panel, 20 game-length choice, 53 and 80 bid or contract confirmation, 55
     * talon shown, 56 choosing discards, 57 confirming discards, 70 whist answer, 120 playing for
     * the right seat, 210 scoreboard, and 999 a notice that savedState will undo.
     */
    static final int STATE_MAIN_MENU = 10,
        STATE_BID       = 50, 
        STATE_CONTRACT  = 60, 
        STATE_PLAY      = 100,
        STATE_PLAY_LEFT = 110,
        STATE_SCORING   = 200,
        STATE_NONE      = -1;

    /**
     * Overlays chosen from the in-game menu. ACT_SCORE makes drawScreen paint the scoreboard and
     * ACT_RESULT the result sheet. The next key handled clears either one.
     */
    static final int 
        ACT_NONE   = 0,
        ACT_SCORE  = 1,
        ACT_RESULT = 2;

	/**
	 * Read by both handleKey and drawScreen. While it is 0, handleKey ignores keys because the
	 * engine is working on the human's last input.
	 */
	int state;
	/**
	 * The state that showMessage restores when a notice is dismissed. It is also written into the
	 * save record.
	 */
	int savedState;
	GameThread engine;
	Font font;

	/**
	 * The static images are filled by showIntro and loadImages and shared with the drawing code.
	 */
	Image backImage = null;
	static Image backImage2 = null;
	static Image bottomBanner = null;
	static Image buttonImage = null;
	static Image logoImage = null;
	static Image[] pieceImages = new Image[4];
	static Image handImage = null;
	static Image shadowImage = null;
	static Image backTileImage = null;
	Graphics graphics = null;

	HumanPlayer human;
	boolean paused = false;

	/**
	 * A non-null message makes drawNotice paint the notice box, and the next key press only clears
	 * it.
	 */
	String message = null;
	String caption;
	/**
	 * Seat badges for seats 0, 1 and 2, bound to the players in the constructor and moved into
	 * place by layoutComponents.
	 */
	BidBadge[] buttons = { new BidBadge(0, 0), new BidBadge(73, 0),
			new BidBadge(0, 30) };
	/**
	 * layoutComponents places each chip beside buttons[index]. A chip whose index is 1 goes 15 px
	 * to the left of its button, and the others go 2 px to the right.
	 */
	ChipWidget[] badges = { new ChipWidget(0, 30, 0),
			new ChipWidget(2, 44, 3), new ChipWidget(1, 58, 0) };
	ConfirmDialog exitDialog = new ConfirmDialog();
	/**
	 * Suit of the bid being edited: 0–3 are suits, 4 is no-trump, -1 is pass and -2 is misère.
	 * drawBidPanel draws each of these values differently.
	 */
	int bidSuit;
	/**
	 * Trick count of the edited bid. incrementBet keeps it at 10 or below, and decrementBet keeps
	 * it at or above the engine's minimum.
	 */
	int bidTricks;
	/**
	 * The last bid the engine accepted. In the contract state a value of -2 locks the bid against
	 * editing.
	 */
	int lastBidSuit;
	int lastBidTricks;
	/**
	 * The human's hand, drawn along the bottom 31 px of the screen. It also keeps the cursor and
	 * the marks used for discarding and playing.
	 */
	CardRow bottomBar = new CardRow();
	ScoreBoard scoreBoard = null;
	/**
	 * Only its bounds are used: they anchor where the trick cards are drawn.
	 */
	Widget popup;
	/**
	 * Save storage. Record 58 holds the scoreboard bytes, record 59 holds a 17-byte screen record,
	 * and int key 50 set to 101 marks that a saved game exists.
	 */
	SaveStore protocol;
	YesNoDialog discardDialog = new YesNoDialog();
	BidDialog whistDialog = new BidDialog();
	YesNoItem chooser = new YesNoItem();
	Menu mainMenu = new Menu();
	Menu gameMenu = new Menu(0);
	Menu helpMenu = new Menu(1);
	boolean gameMenuShown = false;
	/**
	 * When true, the table shows the copied cardSlots instead of the live trick, until the next
	 * key press.
	 */
	boolean lastTrickShown = false;
	int pendingAction = ACT_NONE;
	/**
	 * Exit confirmation step: 0 means no dialog, 1 asks whether to leave, and 2 asks whether to
	 * save before leaving.
	 */
	int counter = 0;
	Sochi midlet;
	Vector items = null;
	/**
	 * Cursor index within the left or right seat's hand while the human plays for it. It is -1
	 * until set.
	 */
	int selectedIndex;
	/**
	 * The card index raised by a first select. A second select on the same index plays it, and -1
	 * means no card is raised.
	 */
	int committed;
	/**
	 * Holds the play state during resolveMove so it can be restored if the engine rejects the
	 * move.
	 */
	int pendingIndex;
	/**
	 * Misère can only be offered while this is true, meaning the human has not yet made a bid this
	 * deal.
	 */
	boolean firstBid;
	WrappedTextPanel controlsText;
	WrappedTextPanel helpText;
	WrappedTextPanel aboutProgramText;
	WrappedTextPanel aboutGameText;
	WrappedTextPanel activeScreen = null;
	/**
	 * Set in the constructor and cleared by layoutComponents, so layout is deferred to the first
	 * paint, when the canvas size is known.
	 */
	boolean layoutNeeded;
	/**
	 * Copy of the four cards of the last completed trick, taken by fillSlots and shown by
	 * drawLastTrick.
	 */
	Card[] cardSlots = new Card[4];
	boolean busy;
	static Image arrowImage;
	boolean animating = false;
	Image cachedImage = null;

	boolean active = false;
	/**
	 * Shared read buffer for loadImage, reused by every image load.
	 */
	byte[] buffer = new byte[4096];

	// Build the game screen.  Opens the save store, sets up
	// the game thread with the human player in seat 2, and
	// hooks the seat widgets and the scoreboard to it.
	public GameScreen(Sochi sochi) {
		super();
		boolean ready = Widget.ready;
		layoutNeeded = true;
		midlet = sochi;
		protocol = new SaveStore();
		protocol.open();
		state = STATE_NONE;
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		ByteUtil.originX = font.getHeight() - 2;
		engine = new GameThread();
		// The human player takes seat 2. The engine then fills seats 0 and 1, so getSeat(i) is
		// populated for the badge loop below.
		engine.setSeat(2, human = new HumanPlayer(2));
		engine.setListener(this);
		engine.fillEmptySeats();

		for (int i = 0; i < 3; i++) {
			buttons[i].setModel(engine.getSeat(i));
			badges[i].setSource(engine);
			if (ready)
				break;
		}

		// The screen draws with the scoreboard's planner, and the planner is given this canvas to
		// draw on.
		scoreBoard = engine.getScoreboard().planner;
		scoreBoard.setCanvas(this);
		bottomBar.setList(human);

		// When no save flag is present, main-menu item 1, which continues a saved game, starts
		// disabled. reset() enables it again once the flag exists.
		if (protocol.readInt((byte) 50) != 101) {
			mainMenu.disableItem(1);
		}

		// Also disables game-menu item 0, the last-trick view, until a trick has been completed
		// and copied.
		clearSlots();
		if (ByteUtil.originY != 0) {
			Widget.ready = !ready;
		}
	}

	// Write current game state to the save file.
	// Skips saving in states 10, 5, 15, 20 and 11.
	void saveState() {
		// In these states no deal is in progress: the main menu, intro, text panel, length choice
		// or help menu. Saving is skipped there.
		if (state == STATE_MAIN_MENU || state == 5 || state == 15 || state == 20
				|| state == 11) {
			return;
		}
		engine.writeState(protocol);
		protocol.writeRecord((byte) 58, scoreBoard.toBytes());
		// Layout of the record: shorts at offsets 0, 2, 4, 6, 8 and 10, single bytes at 12, 13 and
		// 14, and the bottom bar's data from 15. A committed value of -1 is stored as the byte
		// 0xFF and reads back as -1, because loadState reads the byte signed.
		byte[] data = new byte[17];
		ByteUtil.writeShort(data, 0, bidSuit);
		ByteUtil.writeShort(data, 2, bidTricks);
		ByteUtil.writeShort(data, 4, lastBidSuit);
		ByteUtil.writeShort(data, 6, lastBidTricks);
		ByteUtil.writeShort(data, 8, state);
		ByteUtil.writeShort(data, 10, savedState);
		data[12] = (byte) selectedIndex;
		data[13] = (byte) committed;
		data[14] = (byte) (firstBid ? 1 : 0);
		bottomBar.saveTo(data, 15);
		protocol.writeRecord((byte) 59, data);
		// The flag is written after both records, so it is set only once record 58 and record 59
		// have been written.
		protocol.writeInt((byte) 50, 101);
	}

	// Start a fresh game: reset the scoreboard and the
	// game thread, then start the thread.
	void resumeGame() {
		// Starts a new deal series after the game length has been chosen. The scoreboard and the
		// engine are reset before the engine starts, so no old scores carry over.
		scoreBoard.reset();
		engine.reset();
		engine.start();
		this.repaint();
	}

	// Restore the game from the save file.
	// Reads the scoreboard and all the card/bid state
	// back in so the player can continue where they left off.
	void loadState() {
		// The offsets must match saveState exactly. The engine is reset first and then reads its
		// own part of the store after the screen fields are restored.
		scoreBoard.reset();
		engine.reset();
		scoreBoard.fromBytes(protocol.readRecord((byte) 58));
		byte[] data = protocol.readRecord((byte) 59);
		bidSuit = ByteUtil.readShort(data, 0);
		bidTricks = ByteUtil.readShort(data, 2);
		lastBidSuit = ByteUtil.readShort(data, 4);
		lastBidTricks = ByteUtil.readShort(data, 6);
		state = ByteUtil.readShort(data, 8);
		savedState = ByteUtil.readShort(data, 10);
		selectedIndex = data[12];
		committed = data[13];
		firstBid = data[14] != 0;
		bottomBar.loadFrom(data, 15);
		engine.readState(protocol);
		// The last trick is not stored, so the slots are cleared and the last-trick menu item is
		// disabled again.
		clearSlots();
		this.repaint();
	}

	void quit() {
		midlet.exit();
	}

	// Lay out the widgets that drawScreen paints for the
	// current screen size and create the text panels.
	void layoutComponents() {
		int w = getWidth();
		int h = getHeight();
		mainMenu.setBounds(0, 0, w, h);
		gameMenu.setBounds(0, 0, w, h);
		helpMenu.setBounds(0, 0, w, h);
		scoreBoard.setBounds(0, 0, w, h);
		// The bottom bar fills the last 31 px. buttons[2] sits 3 px above it, and the trick area
		// and bid panel are placed relative to its top.
		bottomBar.setBounds(0, h - 31, w, 31);
		buttons[0].setPosition(0, 0);
		buttons[1].setPosition(w - buttons[1].getWidth(), 0);
		buttons[2].setPosition(0, bottomBar.getTop() - buttons[2].getHeight() - 3);
		for (int i = 0; i < 3; i++) {
			BidBadge b = buttons[badges[i].index];
			badges[i].setPosition(badges[i].index == 1 ? b.getLeft() - 15
					: b.getLeft() + b.getWidth() + 2, b.getTop() + 1);
		}
		popup = new Widget();
		// A 64x56 box centred horizontally and placed at (barTop-84)/2. For example, a 176x208
		// screen gives a bar top of 177, so the box sits at x 56, y 46.
		popup.setBounds((w - 64) / 2, (bottomBar.getTop() - 84) / 2, 64, 56);
		// The four dialogs share one 100x64 rectangle centred on the screen, because only one is
		// painted in any state.
		exitDialog.setBounds((w - 100) / 2, (h - 64) / 2, 100, 64);
		discardDialog.setBounds((w - 100) / 2, (h - 64) / 2, 100, 64);
		whistDialog.setBounds((w - 100) / 2, (h - 64) / 2, 100, 64);
		chooser.setBounds((w - 100) / 2, (h - 64) / 2, 100, 64);
		// Text panels are built at the current screen size. They wrap their text again each time
		// showText opens them.
		controlsText = new WrappedTextPanel(w, h, "Управление",
				"Стрелки или клавиши 2, 8, 4, 6 - вверх, вниз, влево, вправо.\n"
				+ "Выбор - джойстик, клавиша 5, звездочка или левая софт-клавиша.\n"
				+ "Игровое меню - решетка или правая софт-клавиша.\n"
				+ "Торговля и заказ: вверх и вниз меняют ставку, выбор - заявить.\n"
				+ "Снос: влево и вправо - карта, вверх - отметить, вниз - снять отметку, выбор - снести.\n"
				+ "Ход: влево и вправо - карта, выбор - поднять ее, еще раз выбор - сыграть. "
				+ "Карты открытого пасующего выбираются вверх и вниз.\n"
				+ "В тексте: влево и вправо - строка, вверх и вниз - страница.");
		helpText = new WrappedTextPanel(w, h, "Правила",
				"Играют трое колодой в 32 карты: каждому 10 карт, 2 карты в прикуп.\n"
				+ "Торговля от 6 до 10 взяток, масти по старшинству: пики, трефы, бубны, червы, "
				+ "без козыря. Мизер (не взять ни одной взятки) заявляется только первым словом "
				+ "и стоит выше 8 без козыря. Не желающий играть говорит пас.\n"
				+ "Выигравший торговлю берет прикуп, сносит две карты и заказывает игру не ниже "
				+ "своей ставки.\n"
				+ "Остальные говорят вист или пас. Если оба спасовали, игра считается сыгранной. "
				+ "Если вистует один, он играет и за открытые карты пасующего. 6 пик вистуются обоими.\n"
				+ "Ходить надо в масть, без нее - козырем.\n"
				+ "Если спасовали все, идут распасы: первые две взятки открывают по карте прикупа.\n"
				+ "Игра на 6, 7, 8, 9, 10 взяток дает в пулю 2, 4, 6, 8, 10, мизер - 10. "
				+ "За каждую недобранную взятку цена игры идет в гору, вистующие пишут висты "
				+ "за свои взятки. На распасах без взяток - 2 в пулю, лишние взятки идут в гору.\n"
				+ "Длина пули выбирается в начале (не меньше 5). Когда пуля закрыта у всех, "
				+ "гора и висты пересчитываются в очки.");
		aboutGameText = new WrappedTextPanel(w, h, "О преферансе",
				"Преферанс - карточная игра на троих, известная в России с XIX века.\n"
				+ "Сочи (сочинка) - самый распространенный ее вариант.\n"
				+ "Игра требует расчета: надо верно оценить свои карты, заказать игру и взять "
				+ "заказанные взятки или не дать их взять противнику.");
		aboutProgramText = new WrappedTextPanel(w, h, "О программе",
				"Сочи\n\nПреферанс для мобильного телефона (MIDP 2.0).\n"
				+ "Игра против двух компьютерных соперников по правилам сочинки.", true);
		layoutNeeded = false;
	}

	// Draw a horizontal bar of tiles using the card image.
	// If the width matches the card image exactly it just
	// draws it directly.  Otherwise it tiles it, using the
	// first part as the left end and the last part as the
	// right end so things look right at any width.
	public static void drawTiledBar(Graphics g, int x, int y, int w) {
		boolean ready = Widget.ready;
		// The bar is drawn starting 2 px left of x and 2 px wider, so its left cap sits just
		// outside the given area.
		x = x - 2;
		w = w + 2;
		int imageWidth = BidDialog.cardImage.getWidth();
		if (w == imageWidth) {
			g.drawImage(BidDialog.cardImage, x, y, Graphics.TOP|Graphics.LEFT);
			return;
		}
		// The caller's clip is saved here because every slice below narrows the clip. It is
		// restored before returning.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int tileWidth;
		// For a bar wider than the image, the left 58 px comes from the image's start. Middle
		// tiles of 46 px each are cut from the image starting 12 px in, while more than 58 px
		// remain. The rest is drawn right-aligned to the image's end. For example, w=170 becomes
		// 58, then 46 (leaving 66), then 46 (leaving 20), then a 20 px right end.
		if (w > imageWidth) {
			tileWidth = 58;
			g.setClip(x, y, tileWidth, 17);
			g.drawImage(BidDialog.cardImage, x, y, Graphics.TOP|Graphics.LEFT);
			x = x + tileWidth;
			w = w - tileWidth;
			tileWidth = 46;
			while (w > 58) {
				g.setClip(x, y, tileWidth, 17);
				g.drawImage(BidDialog.cardImage, x - 12, y, Graphics.TOP|Graphics.LEFT);
				x = x + tileWidth;
				w = w - tileWidth;
				if (ready)
					break;
			}
			g.setClip(x, y, w, 17);
			g.drawImage(BidDialog.cardImage, x - imageWidth + w, y, Graphics.TOP|Graphics.LEFT);
			if (!ready) {
				g.setClip(clipX, clipY, clipWidth, clipHeight);
				return;
			}
		}

		// For a bar narrower than the image, the first 12 px of the image is followed by the
		// image's last w-12 px. With w=50, that is a 12 px cap plus the rightmost 38 px.
		tileWidth = 12;
		g.setClip(x, y, tileWidth, 17);
		g.drawImage(BidDialog.cardImage, x, y, Graphics.TOP|Graphics.LEFT);
		w = w - tileWidth;
		x = x + tileWidth;
		g.setClip(x, y, w, 17);
		g.drawImage(BidDialog.cardImage, x - imageWidth + w, y, Graphics.TOP|Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}


	void showMessage(String newMessage, String newCaption){
	
		    //Если старое сообщение стерто
			if(newMessage==null){
			
				// Dismissing a notice returns to the state saved when it appeared. This happens
				// only if nothing else has changed state away from 999 in the meantime.
				if(this.state==999) state=savedState;
				message=null;
				
			}else{//Если новое сообщение
			
			
				//Если пришло активное сообщение, то запоминаем пассивное в savedState
			    if(this.state!=999) savedState=this.state;
			    this.state=999;
			    message=newMessage;
			    this.caption=newCaption;
			    
			}
		
			repaint();	
		
	}	// end of showMessage
	
	public void clearSlots()
	{	for (int i=0; i<4; ++i) cardSlots[i]=null;
		gameMenu.disableItem(0);
	}	// end of clearSlots

	public void fillSlots()
	{	Trick deck=engine.getTrick();
		// Copies each of the four trick positions so the cards stay viewable after the engine
		// clears its trick. Game-menu item 0 is then enabled.
		for (int i=0; i<4; ++i) cardSlots[i]=deck.getCard(i);	
		gameMenu.enableItem(0);
	}	// end of fillSlots
	
	void selectMatching( int playerIndex, int suit1, int suit2 )
	{	selectedIndex=0;
		// With no lead card (suit1 is -1) the cursor stays on the first card. Otherwise it goes to
		// the first card of the lead suit, then to the first card of suit2 if suit2 is 0–3. For
		// example, a lead suit of 2 with no such cards and trump 1 at index 4 gives selectedIndex
		// 4.
		if (suit1==-1) return;
		Player p=engine.getSeat(playerIndex);
		int n=p.cardCount();
		for (int i=0; i<n; ++i)
		{	if (p.getCard(i).getSuit()==suit1)
			{	selectedIndex=i;
				return;
			}	// end if
		}	// end for
		if (suit2>=0 && suit2<=3)
		{	for (int i=0; i<n; ++i)
			{	if (p.getCard(i).getSuit()==suit2)
				{	selectedIndex=i;
					return;
				}	// end if
			}	// end for
		}	// end if
	}	// end of selectMatching

	public void handle(IntList event){
		
		// Engine event codes: 10 new deal, 50 bid turn, 55/60/65/80 stages of the talon and whist,
		// 100 play turn, 250 trick done, 300/320 score screens, 1000/2000 back to the menu, 999
		// pause.
		switch(event.getIndex()){
		
		case 10:
			clearSlots();
		    // A new deal resets the bid memory to pass with 6 tricks and re-opens misère for the
		    // human's first bid.
		    lastBidSuit=-1;
		    lastBidTricks=6;
		    firstBid=true;
			break;
			
		case 60:
			state=55;
		    repaint();
		    break;
			
		case 55:
			state=999;
			repaint();
			break;
			
		case 65:
			this.state=56;
	        // Entering the discard state, the bottom bar is given the talon so the two cards it
	        // lists can be put back into the selection.
	        this.bottomBar.restoreSelection(engine.getTalon());
		    repaint();
			break;
			
		case 80:
		    state=70;
		    repaint();
			break;
			
		case 100:
	        Trick deck=engine.getTrick();
	        int minorSuit=-1;
	        int majorSuit=-1;
	        // The lead card's suit is what the cursor should match first, and the contract value
	        // is passed as the fallback. Before anyone has led, both stay -1 and the cursor starts
	        // at 0.
	        if(deck.getLeadCard()!=null){
	        majorSuit=engine.getScoreboard().getContract();
		    minorSuit=deck.getLeadCard().getSuit();
	        }
		
		    // Any card raised during the previous turn is dropped, so the first select on this
		    // turn only raises a card.
		    selectedIndex=committed=-1;
		    this.bottomBar.resetCursor();
		
		    // event.get(0) is the seat to play from: 0 left, 1 right or 2 the human's own hand. It
		    // picks the play state and how the cursor is placed.
		    switch(event.get(0)){
		    case 0: this.state=STATE_PLAY_LEFT; selectMatching(0,minorSuit,majorSuit); break;
		    case 1: this.state=120; selectMatching(1,minorSuit,majorSuit); break;
		    case 2: this.state=STATE_PLAY; this.bottomBar.focusByValues(minorSuit,majorSuit); break;
		    
		    }
			repaint();
			break;
			
		case 200:
			repaint();
			break;
		
		case 50://Начальная ставка
		    state=STATE_BID;
		    // The panel opens on the engine's minimum bid for seat 2. When computeNextBid returns
		    // -1, the panel starts at 6 of suit 0 instead.
		    bidTricks=engine.computeBid(2);
		    bidSuit=engine.computeNextBid(2);
		    if(bidSuit==-1){
		    bidSuit=0;
		    bidTricks=6;
		    }
		    repaint();
			break;
			
		case 250:
			// Called when a trick is complete, so the game menu can show the last trick after the
			// engine moves on.
			fillSlots();
		    break;
		
		case 320:
			this.state=STATE_SCORING;
			repaint();
			break;
		
		case 300:
			state=210;
			repaint();
			break;
			
		case 1000:
		case 2000:
			reset();
			break;
			
		case 999:
			repaint();
		    // Runs on the caller's thread and blocks it for event.get(0) ms. A key press ends the
		    // wait early through handleKey's notifyAll.
		    pause(event.get(0));
			break;
			
		}//end of switch
		
	
	}	// end of handle
	
	/**
	 * Synchronized so that wait() holds this screen's monitor. handleKey is synchronized on the
	 * same monitor and wakes it.
	 */
	public synchronized void pause(int delay)
	{	try
		{	paused=true;
			wait(delay);
			paused=false;
		}	// end try
		catch(Exception exception){}
	}	// end of pause
	
	protected void keyRepeated(int keyCode){
		// A held key repeats its action, so cursors and bid values keep stepping.
		keyPressed(keyCode);
	}
	
	protected void keyPressed(int keyCode){
	
	    // Keys are ignored during the intro. After that, a notice or the last-trick view takes the
	    // first key by itself, before any game action.
	    if(state==5) return;
	    if(message!=null){
	    	showMessage(null,null);
	        return;
	    }
		if(this.lastTrickShown){
	        lastTrickShown=false;
	        repaint();
	        return;
	    }
		
		// Folds each key into one of six codes: -7 opens the menu, -5 selects, -4 right, -3 left,
		// -2 down, -1 up. The handleKey branches test only these codes, with the digit keys, star
		// and pound matching the controls text.
		switch(keyCode){
		case -7:
		case Canvas.KEY_POUND:
			handleKey(-7);
			break;
			
		case -6:
		case -5:
		case Canvas.KEY_STAR:
		case Canvas.KEY_NUM5:
			handleKey(-5);
			break;
		
		case -4:
		case Canvas.KEY_NUM6:
			handleKey(-4);
			break;
			
		case -3:
		case Canvas.KEY_NUM4:
			handleKey(-3);
			break;
			
		case -2:
		case Canvas.KEY_NUM8:
			handleKey(-2);
			break;
			
		case -1:
		case Canvas.KEY_NUM2:
			handleKey(-1);
			break;
		}
	}
	
	void resolveMove(){
			
			pendingIndex=state;
			// State 0 blocks new input while the engine checks the card. A refused card puts the
			// play state back, and showMessage then saves that state, so dismissing the notice
			// returns to choosing.
			state=0;
			
			boolean valid=false;
	        
	        switch(this.pendingIndex){
	        case STATE_PLAY_LEFT:
	        	valid=human.playCard(0, committed);
	            break;
	        
	        case 120:
	        	valid=human.playCard(1, committed);
	            break;
	        
	        case STATE_PLAY:
	        	// The human's own card is the bar's current card. The side seats play the raised
	        	// index, committed.
	        	valid=this.bottomBar.removeCurrent();
	            break;
	        default:
	        	
	        }
	        if(valid){
	            message = null;
	        }
	        else
	        {
	            state=this.pendingIndex;
	            this.showMessage("Неправильный","ход");
	        }
	        repaint();
	    }
	    
	    void placeBet(){
	    	// Input is blocked while the engine checks the bid. If the bid is accepted it becomes
	    	// the last bid and misère is closed for this deal. If it is refused, a notice is shown
	    	// and editing goes on in STATE_BID.
	    	state=0;
	        if(human.makeBid(bidSuit,bidTricks)){
	        firstBid=false;
	        lastBidSuit=bidSuit;
	        lastBidTricks=bidTricks;
	        message=null;
	        }
	        else{
	        this.showMessage("Некорректная","ставка");
	        state=STATE_BID;
	        }
	        repaint();
	    }
	    
	    void advance(){
	        switch(state){
	        // In discard state, select toggles the mark on the current card. For a side seat, the
	        // first select raises the card under the cursor and a second select on the same card
	        // plays it.
	        case 56: this.bottomBar.selectCurrent(); repaint(); break;
	        case STATE_PLAY_LEFT:
	        case 120:
	        	if(selectedIndex==committed){
	                resolveMove();
	            }else committed=selectedIndex;
	            repaint();
	            break;
	        case STATE_PLAY:
	            // toggleFirst reports true when the card was already raised, so the second press
	            // plays it.
	            if(this.bottomBar.toggleFirst()) this.resolveMove();
	            repaint();
	        }
	    }
	    
	    void sendBet(){
	    	// The chosen contract is handed to the bottom bar, which works with the human player
	    	// bound to it in the constructor.
	    	this.bottomBar.applyBid(bidSuit,bidTricks);
	        repaint();
	    }
	    
	    void incrementBet(){
	        // Once misère has won the bidding, the contract cannot be changed.
	        if(state==STATE_CONTRACT && lastBidSuit==-2) return;
	        int val, sc;
	        val=engine.computeBid(2);
	        sc=engine.computeNextBid(2);
	        // Going up from pass on the first bid, while getContractTricks() is below 9, offers
	        // misère before any ordinary bid.
	        if(bidSuit==-1 && Player.getContractTricks()<9 && firstBid){
	            bidSuit=-2;
	            repaint();
	            return;
	        }
	        //Если минимальная допустимая ставка
	        if(bidSuit<0){
	            bidSuit=sc;
	            bidTricks=val;
	            if(bidSuit!=-1){
	                repaint();
	                return;
	            }
	            bidSuit=0; bidTricks=6;
	            repaint();
	            return;
	        }
	        //Повышаем ставку
	        if(bidSuit<4){
	        	bidSuit++;
	            repaint();
	            return;
	        }
	        if(bidTricks<10){
	        	bidTricks++;
	            bidSuit=0;
	        }
	        repaint();
	    }
	    
	    void decrementBet(){
	        if(state==STATE_CONTRACT && lastBidSuit==-2) return;
	        int val, sc;
	        val=engine.computeBid(2);
	        sc=engine.computeNextBid(2);
	        //Ставка на нижней допустимой масти
	        if(this.bidTricks==val){
	            if(bidSuit>sc){
	            	bidSuit--;
	                if(bidSuit==-1) bidSuit=-2;
	            }else{
	                if(state!=STATE_CONTRACT){
	                    if(bidSuit<0){
	                    	bidSuit=-1;
	                    }else{
	                        bidSuit=-2;
	                    }
	                }
	            }
	        }
	        //Понижаем ставку
	        else if(bidSuit>0) bidSuit--;
	        else if(bidTricks>val){
	        	bidTricks--;
	            bidSuit=4;
	        }
	        // Misère stays only while it is the first bid and getContractTricks() is below 9, the
	        // same rule incrementBet uses. Otherwise it turns into pass.
	        if(bidSuit==-2 && (!firstBid || Player.getContractTricks()>=9)) bidSuit=-1;
	        repaint();
	    }
	
	public void showText(WrappedTextPanel panel)
	{	activeScreen=panel;
		// The panel is wrapped again and scrolled back to the top on each opening.
		panel.wrapText();
		panel.reset();
		state=15;
		repaint();
	}	// end of showText
	
	void reset(){
	
    	// The engine is paused, not reset, so a later continue or new game re-initialises it from
    	// the main menu.
    	engine.pauseGame();
        
    	state=STATE_MAIN_MENU;
    	counter=0;
    	gameMenuShown=false;
        // A save made in the exit dialog takes effect here: continue becomes available in the main
        // menu.
        if(this.protocol.readInt((byte)50)==101){
        	mainMenu.enableItem(1);
        }
        repaint();
    
	}	//end of reset


    /**
     * Synchronized on the same monitor as pause(), so it can call notifyAll while the engine
     * thread waits there.
     */
    public synchronized void handleKey( int key ) {
        // When set, every handled step also runs on into the next one
        boolean repainted = Widget.ready;
        // While the engine is pausing, a key only wakes it. The key is consumed and no other
        // action runs.
        if(paused) {
            notifyAll();
            return;
        }

        // Any key dismisses a pending notice
        if( pendingAction != ACT_NONE ) {
            pendingAction = ACT_NONE;
            repaint();
            return;
        }
        // Confirmation dialog is open
        if( counter != 0 ) {
            switch( key ) {
                case -3:
                    exitDialog.selectPrevious();
                    repaint();
                    if( !repainted ) return;
                case -4:
                    exitDialog.selectNext();
                    repaint();
                    if( !repainted ) return;
                case -7:
                case -5:
                    break;
                default:
                    return;
            }
            switch( counter ) {
                case 1:
                    if( exitDialog.getSelection() == 0 ) {
                        counter = 2;
                        exitDialog.setOptions(
                            "\u0417\u0430\u043f\u0438\u0441\u0430\u0442\u044c",
                            "\u044d\u0442\u0443 \u0438\u0433\u0440\u0443?"
                        );
                        if( repainted ) counter = 0;
                    } else counter = 0;
                    repaint();
                    if( !repainted ) return;
                case 2:
                    if( exitDialog.getSelection() == 0 ) saveState();
                    reset();
                    return;
                default:
                    return;
            }
        }
        // In-game menu is open
        if( gameMenuShown ) {
            switch( key ) {
                case -1:
                    gameMenu.focusPrevious();
                    repaint();
                    if( !repainted ) return;
                case -2:
                    gameMenu.focusNext();
                    repaint();
                    if( !repainted ) return;
                case -7:
                case -5:
                    break;
                default:
                    return;
            }
            // Menu items: 0 last trick, 1 close, 2 scoreboard, 3 result sheet, 4 exit, which opens
            // the confirmation at step 1.
            switch( gameMenu.getFocus() ) {
                case 0:
                    gameMenuShown = false;
                    lastTrickShown = true;
                    repaint();
                    if( !repainted ) return;
                case 1:
                    gameMenuShown = false;
                    repaint();
                    if( !repainted ) return;
                case 2:
                    pendingAction = ACT_SCORE;
                    gameMenuShown = false;
                    repaint();
                    if( !repainted ) return;
                case 3:
                    pendingAction = ACT_RESULT;
                    gameMenuShown = false;
                    repaint();
                    if( !repainted ) return;
                case 4:
                    counter = 1; // exit yes/no
                    gameMenuShown = false;
                    exitDialog.setOptions(
                        "\u0412\u044b\u0439\u0442\u0438?",
                        null
                    );
                    repaint();
                    return;
                default:
                    return;
            }
        }
        // Open the in-game menu from the playing states
        if( key == -7 ) {
            switch( state ) {
                case STATE_BID:
                case 56:
                case STATE_CONTRACT:
                case 70:
                case STATE_PLAY:
                case STATE_PLAY_LEFT:
                case 120:
                    gameMenuShown = true;
                    repaint();
                    return;
            }
        }
        switch( state ) {
            case 0:
                if( !repainted ) return;
            // Keys go to the panel for scrolling. Once the panel reports it is dismissed, the
            // about-program panel returns to the main menu and the others return to the help menu.
            case 15: // text panel shown
                if( activeScreen.scroll( key ) ) {
                    repaint();
                }
                if( !activeScreen.isDismissed() ) return;
                state = (activeScreen == aboutProgramText) ? STATE_MAIN_MENU : 11;
                activeScreen = null;
                if( !repainted ) return;
            // Up adds 1, down subtracts 1 but not below 5, left subtracts 10 and clamps at 5,
            // right adds 10, and select starts the game. For example, 12 with left gives 2,
            // clamped to 5.
            case 20: { // game limit
                int limit = scoreBoard.getTarget();
                switch( key ) {
                    case -1:
                        limit++;
                        scoreBoard.setTarget( limit );
                        repaint();
                        if( !repainted ) break;
                    case -2:
                        if( limit <= 5 ) break;
                        limit--;
                        scoreBoard.setTarget( limit );
                        repaint();
                        if( !repainted ) break;
                    case -3:
                        if( limit == 5 && !repainted ) break;
                        limit -= 10;
                        if( limit < 5 ) limit = 5;
                        scoreBoard.setTarget( limit );
                        repaint();
                        if( !repainted ) break;
                    case -4:
                        limit += 10;
                        scoreBoard.setTarget( limit );
                        repaint();
                        if( !repainted ) break;
                    case -7:
                    case -5:
                        resumeGame();
                        break;
                    default:
                        break;
                }
                if( !repainted ) return;
            }
            case STATE_MAIN_MENU:
                switch( key ) {
                    case -1:
                        mainMenu.focusPrevious();
                        repaint();
                        if( !repainted ) return;
                    case -2:
                        mainMenu.focusNext();
                        repaint();
                        if( !repainted ) return;
                    case -7:
                    case -5:
                        // Main menu items: 0 new game through the length choice, 1 continue the
                        // saved game, 2 help menu, 3 about the program, 4 quit.
                        switch( mainMenu.getFocus() ) {
                            case 0:
                                state = 20;
                                repaint();
                                if( !repainted ) return;
                            case 1:
                                loadState();
                                if( !repainted ) return;
                            case 2:
                                state = 11;
                                helpMenu.resetFocus();
                                repaint();
                                if( !repainted ) return;
                            case 3:
                                showText( aboutProgramText );
                                if( !repainted ) return;
                            case 4:
                                quit();
                        }
                }
                if( !repainted ) return;
            case 11: // help menu
                switch( key ) {
                    case -1:
                        helpMenu.focusPrevious();
                        repaint();
                        if( !repainted ) return;
                    case -2:
                        helpMenu.focusNext();
                        repaint();
                        if( !repainted ) return;
                    case -7:
                    case -5:
                        // Help items 0–2 open the three text panels, and item 3 returns to the
                        // main menu.
                        switch( helpMenu.getFocus() ) {
                            case 0:
                                showText( controlsText );
                                if( !repainted ) return;
                            case 1:
                                showText( helpText );
                                if( !repainted ) return;
                            case 2:
                                showText( aboutGameText );
                                if( !repainted ) return;
                            case 3:
                                state = STATE_MAIN_MENU;
                                repaint();
                        }
                }
                if( !repainted ) return;
            // Left and right move over the hand, up marks and down unmarks. Select opens the
            // confirmation only when setChoices accepts the two marked cards.
            case 56: // choose two cards
                switch( key ) {
                    case -3:
                        bottomBar.movePrevious();
                        repaint();
                        if( !repainted ) return;
                    case -4:
                        bottomBar.moveNext();
                        repaint();
                        if( !repainted ) return;
                    case -1:
                        advance();
                        if( !repainted ) return;
                    case -2:
                        bottomBar.unselectCurrent();
                        repaint();
                        if( !repainted ) return;
                    case -5:
                        if( discardDialog.setChoices(
                                bottomBar.getFirstSelected(),
                                bottomBar.getSecondSelected() ) ) {
                            state = 57;
                        }
                        repaint();
                        repaint();
                }
                if( !repainted ) return;
            case 57: // confirm the two chosen cards
                switch( key ) {
                    case -3:
                        discardDialog.selectPrevious();
                        repaint();
                        if( !repainted ) return;
                    case -4:
                        discardDialog.selectNext();
                        repaint();
                        if( !repainted ) return;
                    case -5:
                        // Choice 0 removes the two marked cards and moves to the contract. When
                        // the won bid was misère there is nothing to choose, so it is sent at
                        // once. Any other choice returns to marking.
                        state = (discardDialog.getSelection() == 0) ? STATE_CONTRACT : 56;
                        if( state == STATE_CONTRACT ) {
                            bottomBar.removeSelected();
                            if( bidSuit == -2 ) {
                                state = 0;
                                sendBet();
                            }
                        }
                        repaint();
                }
                if( !repainted ) return;
            // Left and right only move over the human's hand so it can be viewed. Up and down
            // change the whist answer, and select hands it to the engine with input blocked.
            case 70:
                switch( key ) {
                    case -4:
                        bottomBar.moveNext();
                        repaint();
                        if( !repainted ) return;
                    case -3:
                        bottomBar.movePrevious();
                        repaint();
                        if( !repainted ) return;
                    case -2:
                        whistDialog.selectNext();
                        repaint();
                        if( !repainted ) return;
                    case -1:
                        whistDialog.selectPrevious();
                        repaint();
                        if( !repainted ) return;
                    case -5:
                        state = 0;
                        human.declareBid( whistDialog.getSelection() );
                }
                if( !repainted ) return;
            // Up and down walk the contract through incrementBet and decrementBet. Select opens
            // the shared confirmation in state 80.
            case STATE_CONTRACT:
                switch( key ) {
                    case -3:
                        bottomBar.movePrevious();
                        repaint();
                        if( !repainted ) return;
                    case -4:
                        bottomBar.moveNext();
                        repaint();
                        if( !repainted ) return;
                    case -1:
                        incrementBet();
                        if( !repainted ) return;
                    case -2:
                        decrementBet();
                        if( !repainted ) return;
                    case -5:
                        state = 80;
                        chooser.setState( bidTricks, bidSuit );
                        repaint();
                }
                if( !repainted ) return;
            case STATE_BID:
                switch( key ) {
                    case -3:
                        bottomBar.movePrevious();
                        repaint();
                        if( !repainted ) return;
                    case -4:
                        bottomBar.moveNext();
                        repaint();
                        if( !repainted ) return;
                    case -1:
                        incrementBet();
                        if( !repainted ) return;
                    case -2:
                        decrementBet();
                        if( !repainted ) return;
                    case -5:
                        // State 53 marks a bid confirmation, so the shared handler below knows to
                        // call placeBet and not sendBet.
                        state = 53;
                        chooser.setState( bidTricks, bidSuit );
                        repaint();
                }
                if( !repainted ) return;
            case 53:
            case 80:
                switch( key ) {
                    case -3:
                        chooser.selectPrevious();
                        repaint();
                        if( !repainted ) return;
                    case -4:
                        chooser.selectNext();
                        repaint();
                        if( !repainted ) return;
                    case -5:
                        // Choice 0 sends the bid through placeBet, from 53, or sends the contract,
                        // from 80, with input blocked. Any other choice returns to editing in the
                        // matching state.
                        if( chooser.getSelection() == 0 ) {
                            if( state == 53 ) {
                                placeBet();
                                if( !repainted ) return;
                            }
                            state = 0;
                            sendBet();
                            if( repainted ) {
                                state = (state == 53) ? STATE_BID : STATE_CONTRACT;
                                repaint();
                            }
                        } else {
                            state = (state == 53) ? STATE_BID : STATE_CONTRACT;
                            repaint();
                        }
                }
                if( !repainted ) return;
            case STATE_PLAY_LEFT:
                switch( key ) {
                    case -1:
                        // The cursor wraps: up from index 0 in a 3-card hand goes to index 2, and
                        // down from the last card goes to 0.
                        if( --selectedIndex < 0 ) {
                            selectedIndex = engine.getSeat( 0 ).cardCount()-1;
                        }
                        repaint();
                        if( !repainted ) return;
                    case -2:
                        if( ++selectedIndex >= engine.getSeat( 0 ).cardCount() ) {
                            selectedIndex = 0;
                        }
                        repaint();
                        if( !repainted ) return;
                    case -5:
                        advance();
                }
                if( !repainted ) return;
            case 120:
                switch( key ) {
                    // Directions are reversed here because drawRightHand draws index 0 at the
                    // bottom, so up moves to a higher index.
                    case -2:
                        if( --selectedIndex < 0 ) {
                            selectedIndex = engine.getSeat( 1 ).cardCount()-1;
                        }
                        repaint();
                        if( !repainted ) return;
                    case -1:
                        if( ++selectedIndex >= engine.getSeat( 1 ).cardCount() ) {
                            selectedIndex = 0;
                        }
                        repaint();
                        if( !repainted ) return;
                    case -5:
                        advance();
                }
                if( !repainted ) return;
            case STATE_PLAY:
                switch( key ) {
                    case -3:
                        bottomBar.movePrevious();
                        repaint();
                        if( !repainted ) return;
                    case -4:
                        bottomBar.moveNext();
                        repaint();
                        if( !repainted ) return;
                    case -5:
                        advance();
                }
        }
    }

    public void showIntro() {
        // The intro is shown in state 5 and the calling thread is held for 3 seconds. loadImages
        // then switches to the main menu.
        state = 5;
        bottomBanner = loadImage( "image/intro.png" );
        backImage2 = loadImage( "image/bpref.png" );
        repaint();
        try {
            Thread.sleep( 3000 );
        } catch(Exception e) {
        }
        loadImages();
    }

    public void loadImages() 
    {
        Image[][] images = new Image[3][12];
        Image img  = arrowImage = loadImage("image/normal.png");
        // Cut into 16 equal-width columns, of which the first 12 are copied into separate images.
        int w = img.getWidth()  / 16,
        h = img.getHeight();
        Image img1;
        for (int i = 0; i < 12; i++) 
        {
            img1 = images[2][i] = Image.createImage(w, h);
            img1.getGraphics().drawImage(img, -i * w, 0, Graphics.TOP|Graphics.LEFT);
        }
        ScoreRenderer.spareImage = img = loadImage("image/left.png");
        w = img.getWidth();
        // Cut into 16 equal-height rows, of which the first 12 become images[0].
        h = img.getHeight() / 16;
        Image img2;
        for (int i = 0; i < 12; i ++) 
        {
            img2 = images[0][i] = Image.createImage(w, h);
            img2.getGraphics().drawImage(img, 0, - i * h, Graphics.TOP|Graphics.LEFT);
        }
        ScoreRenderer.spareImage2 = img = loadImage("image/right.png");
        for (int i = 0; i < 12; i ++) 
        {
            img2 = images[1][i] = Image.createImage(w, h);
            // Uses left.png's width and row height. The offset (i-15)*h copies row 15-i, so
            // images[1][0] is row 15 and images[1][11] is row 4.
            img2.getGraphics().drawImage(img, 0, (i - 15) * h, Graphics.TOP|Graphics.LEFT);
        }
        scoreBoard.digitImages = images;
        TextRenderer.setImages(loadImage("image/rus_zag.png"),
                               loadImage("image/rus_zag_y.png"),
                               loadImage("image/rus_pr.png"),
                               loadImage("image/rus_pr_y.png"),
                               loadImage("image/zn.png"),
                               arrowImage,
                               loadImage("image/small.png"),
                               loadImage("image/feng.png"),
                               loadImage("image/fengb.png")
            );
        Menu.logo = loadImage("image/pref.png");
        pieceImages[0] = loadImage("image/spades.png");
        pieceImages[1] = loadImage("image/clubs.png");
        pieceImages[2] = loadImage("image/diamond.png");
        pieceImages[3] = loadImage("image/hearts.png");
        ChipWidget.icon = loadImage("image/frame_tricks.png");
        BidBadge.backImage = loadImage("image/frame_bid.png");
        BidBadge.topImage  = loadImage("image/vist.png");
        BidBadge.midImage  = loadImage("image/pass.png");
        BidBadge.lowImage  = loadImage("image/mizer.png");
        Counter.icon = loadImage("image/sbt.png");
        backTileImage = loadImage("image/bg_tile.png");
        BidDialog.cardImage = loadImage("image/bt.png");
        handImage = loadImage("image/hand.png");
        ScoreRenderer.cardFrontImage   = loadImage("image/card/card.png");
        ScoreRenderer.cardFrontHighlight = loadImage("image/card/card_s.png");
        ScoreRenderer.letterStripLeft   = loadImage("image/card/csuite.png");
        ScoreRenderer.digitStripCenter   = loadImage("image/card/cfont.png");
        ScoreRenderer.rankStripTop = loadImage("image/card/cimg.png");
        ScoreRenderer.cardBackLeft = loadImage("image/card/rcard.png");
        ScoreRenderer.cardBackLeftHighlight = loadImage("image/card/rcard_s.png");
        ScoreRenderer.letterStripLower = loadImage("image/card/rcsuite.png");
        ScoreRenderer.digitStripLower = loadImage("image/card/rcfont.png");
        ScoreRenderer.rankStripLower = loadImage("image/card/rcimg.png");
        ScoreRenderer.cardRightBase = loadImage("image/card/lcard.png");
        ScoreRenderer.cardRightHighlight = loadImage("image/card/lcard_s.png");
        ScoreRenderer.letterStripRight = loadImage("image/card/lcsuite.png");
        ScoreRenderer.digitStripRight = loadImage("image/card/lcfont.png");
        ScoreRenderer.rankStripRight = loadImage("image/card/lcimg.png");
        // Every image is loaded, so the main menu can be painted.
        state = STATE_MAIN_MENU;
        repaint();
    }

    // TextRenderer alignment codes: horizontal 0 left, 1 center, 2 right;
    // vertical 0 top, 1 center, 2 bottom.
    public void drawNotice(Graphics g0) 
    {

        // The box is 40 px tall starting at y 20, with the message at y 30 and the caption at y
        // 50, both centred.
        if (message == null) return;
        g0.setColor(200, 200, 150);	
        g0.fillRoundRect(2, 20,
                         (getWidth() - 5), 40,
                         10, 10);
        g0.setColor(0, 0, 0);
        g0.drawRoundRect(2, 20,
                         (getWidth() - 5), 40,
                         10, 10);
        if (message != null) {
            TextRenderer.drawText(g0, message,
                                  getWidth() / 2, 30, 1, 1);
            TextRenderer.drawText(g0, caption,
                                  getWidth() / 2, 50, 1, 1);
        } else {
            TextRenderer.drawText(g0, message,
                                  getWidth() / 2, 40, 1, 1);
        }
    }

    public static void drawFrame(Graphics g, int x, int y, int w, int h) 
    {
        // Four fills, each inset 1 px from the last, give a border, a light line, a border and
        // then the body. For w=92 the body is 86 px wide.
        g.setColor(153, 150, 110);
        g.fillRect(x, y,
                   w, h);
        g.setColor(243, 239, 175);
        g.fillRect(x + 1, y + 1,
                   w - 2, h - 2);
        g.setColor(153, 150, 110);
        g.fillRect(x + 2, y + 2,
                   w - 4, h - 4);
        g.setColor(206, 203, 148);
        g.fillRect(x + 3, y + 3,
                   w - 6, h - 6);
    }

    void drawLengthDialog(Graphics g1) 
    {
        String s = new StringBuffer().append("").append(scoreBoard.
            getTarget()).
            toString();
        g1.setColor(200, 200, 150);
        int w = 92, h = 54;
        int xc = getWidth() / 2,
            yc = getHeight() / 2;
        // yc is kept at least 50 so the two title lines, drawn above the frame, stay on screen. At
        // yc 50 the frame top is 23 and the titles end at y 12 and 22.
        if (yc < 50) yc = 50;
        drawFrame(g1, xc - w/2, yc - h/2, w, h);
        TextRenderer.drawText(g1, s,
                              xc, yc, 1, 1);
        g1.setColor(255, 0, 0);
        // Four lines of growing length draw small triangles 18 px left and right of centre and 11
        // px above and below it. They mark the four keys that change the length.
        for (int xx = 0; xx < 4; xx++) {
            g1.drawLine(xc - 18 + xx, yc - xx, xc - 18 + xx, yc + xx);
            g1.drawLine(xc + 18 - xx, yc - xx, xc + 18 - xx, yc + xx);
            g1.drawLine(xc - xx, yc - 11 + xx, xc + xx, yc - 11 + xx);
            g1.drawLine(xc - xx, yc + 11 - xx, xc + xx, yc + 11 - xx);
        }

        TextRenderer.drawTextAlt(g1, "Выберите", xc, yc - h/2 - 11, 
                                 1, 2);
        TextRenderer.drawTextAlt(g1, "длину пули", xc, yc - h/2 - 1, 
                                 1, 2);
        TextRenderer.drawText(g1, "-10", xc - 12 - 8, yc,
                              2, 1);
        TextRenderer.drawText(g1, "+10", xc + 12 + 8, yc,
                              0, 1);
        TextRenderer.drawText(g1, "-1", xc, yc + 11 + 2, 1, 0);
        TextRenderer.drawText(g1, "+1", xc, yc - 11 - 2, 1, 2);
    }

    public void drawScreen(Graphics g) 
    {
        if (state == STATE_NONE) return;
        // The logo and the banner are stacked and centred as one block with a gap between them: 20
        // px on screens taller than 120, else 10.
        if (state == 5) 
        {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (bottomBanner == null) 
                return;
            int h1 = getHeight() > 120 ? 20 : 10;
            int h = (backImage2.getHeight() + bottomBanner.getHeight() + h1) / 2;
            g.drawImage(backImage2, getWidth() / 2, getHeight() / 2 - h, Graphics.TOP|Graphics.HCENTER);
            g.drawImage(bottomBanner, getWidth() / 2, getHeight() / 2 - h + h1 + backImage2.getHeight(), Graphics.TOP|Graphics.HCENTER);
            return;
        }
        // The result sheet and the scoreboard cover the whole screen, so the table is not drawn
        // under them.
        if (state == STATE_SCORING || pendingAction == ACT_RESULT) 
        {
            scoreBoard.paintResult(g);
            return;
        }
        if (state == 210 || pendingAction == ACT_SCORE) 
        {		
            scoreBoard.paint(g);
            return;
        }
        // The background image is tiled from the top-left corner. If it failed to load, a plain
        // green fill is used.
        if (backTileImage != null) 
        {
            int i, j;
            for (i = 0; i < getHeight(); i += backTileImage.getHeight()) 
            {
                for (j = 0; j < getWidth(); j += backTileImage.getWidth()) 
                    g.drawImage(backTileImage, j, i, Graphics.LEFT|Graphics.TOP);
            }

        } else 
        {
            g.setColor(14, 95, 5);
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        switch (state) 
        {
        case STATE_MAIN_MENU: 
            mainMenu.paint(g);					
            return;
        case 11:
            helpMenu.paint(g);
            return;
        case 15:
            activeScreen.paint(g);
            return;
        // The length dialog is drawn over the bare background and nothing of the table.
        case 20: drawLengthDialog(g);
        }

        if (state == 20) return;
        drawHands(g);
        for (int i = 0; i < 3; i++) buttons[i].paint(g);

        // The table is painted first, then the panel for the current state. States without a panel
        // of their own show the trick, or the last trick, and the chips.
        switch (state) 
        {
        case STATE_BID: 
        case STATE_CONTRACT: 
            drawBidPanel(g);
            break;
        case 53: 
        case 80:
            chooser.paint(g);
            break;
        case 55:
        case 56:
            drawTalon(g);
            break;
        case 57:
            discardDialog.paint(g);
            break;
        case 70:
            whistDialog.paint(g);
            break;
        default:
            if (lastTrickShown) 
                drawLastTrick(g);
            else 
                drawTrick(g);
            for (int i = 0; i < 3; i++) 
                badges[i].paint(g);
        }
        // The exit dialog, the notice and the game menu are drawn last, so they sit above the
        // table.
        if (counter != 0) 
            exitDialog.paint(g);
        drawNotice(g);
        if (gameMenuShown)  
        {
            gameMenu.paint(g);			
            return;
        }
        if (fullScreen) 
        {
            switch (state) 
            {
            case STATE_BID: 
            case STATE_PLAY_LEFT:
            case STATE_PLAY:
            case STATE_CONTRACT: 		
            case 70:
            case 120:
            case 56:
                // A small yellow triangle in the bottom-right corner, shown in the same states
                // where the menu key opens the game menu.
                g.setColor(255, 255, 0);
                int xPos1;
                int yPos1;
                xPos1 = getWidth() - 15;
                yPos1 = getHeight() - 2;
                for (int i = 0; i < 4; i++)
                    g.drawLine(xPos1 - i, yPos1 - i, xPos1 + i, yPos1 - i);
                break;
            default:
            }
        }
    }

    public void paint(Graphics g) 
    {
        // Layout needs the real canvas size, so it is done on the first paint.
        if (layoutNeeded) layoutComponents();
        drawScreen(g);
    }

    Image loadImage(String resource) 
    {
        Image img = null;
        InputStream in = null;
        try 
        {
            in = "".getClass().getResourceAsStream("/"
                                                   + resource);
            if (in == null) 
                return img;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0) data.write(buffer, 0, n);
            try 
            {
                // If the resource is missing, unreadable or not decodable, null is returned with
                // no error raised. drawScreen checks the background tile for null.
                img = Image.createImage(data.toByteArray(), 0, data.size());
            } catch (Exception e) 
            {
            }
        } catch (Exception e) 
        {
        } finally 
        {
            try 
            {
                if (in != null) in.close();
            } catch (Exception e) 
            {
            }
        }
        return img;
    }

    void drawLeftHand(Graphics g1, Player p) 
    {
        // The hand is drawn only when the player reports isDone.
        if (!p.isDone()) return;
        int xPos = 14, hSpace, wSpace = -1, yPos = 14;
        int hHand = 6, len = p.cardCount();
        int y = buttons[2].getTop() - xPos;
        // Spacing is the height above buttons[2] (less 14) minus 15, split over len-1 gaps and
        // kept between 6 and 17. Two cards or fewer use 17. For example, a top of 140 with 10
        // cards gives (126-15)/9 = 12 px.
        hSpace = len > 2 ? (y - hHand - 9)
            / (len - 1) 
            : 17;
        if (hSpace < hHand) hSpace = hHand;
        if (hSpace > 17) hSpace = 17;
        // Cards are drawn in their compact form once the spacing is no more than two thirds of a
        // card's width.
        boolean scroll = ScoreRenderer.cardWidth * 2 / 3 >= hSpace;
        for (int i = 0; i < len; i++) 
        {
            Card card = p.getCard(i);
            // While playing for the left seat, the raised card is pushed out by 3 px and the card
            // under the cursor is highlighted.
            ScoreRenderer.drawCardRight(g1, card,
                                        (state == STATE_PLAY_LEFT && i == committed) ? 3 : 0,
                                        xPos,
                                        (state == STATE_PLAY_LEFT && i == selectedIndex),
                                        scroll);
            xPos += hSpace;
        }
    }

    void drawRightHand(Graphics g1, Player p) 
    {
        if (!p.isDone()) return;
        int xPos = 14, hSpace, wSpace = -1, yPos = 14;
        int hHand = 6, len = p.cardCount();
        int y = buttons[2].getTop() - xPos;
        hSpace = len > 2 ? (y - hHand - 9)
            / (len - 1) 
            : 17;
        if (hSpace < hHand) hSpace = hHand;
        if (hSpace > 17) hSpace = 17;
        // Drawing starts from the bottom, so index 0 is the lowest card. The raised card is
        // shifted 3 px left from the right edge.
        yPos += hSpace * (len - 1);
        boolean scroll = ScoreRenderer.cardWidth * 2 / 3 >= hSpace;
        for (int i = 0; i < len; i++) 
        {
            Card card = p.getCard(i);
            ScoreRenderer.drawCardLeft(g1, card,
                                       getWidth() - 1 - ((state == 120 && i == committed) ? 3 : 0),
                                       yPos,
                                       (state == 120 && i == selectedIndex),
                                       scroll);
            yPos -= hSpace;
        }
    }

    void drawHands(Graphics g1) 
    {
        bottomBar.paint(g1);
        drawLeftHand(g1,
                      engine.getSeat(0));
        drawRightHand(g1,
                       engine.getSeat(1));
    }

    void drawLastTrick(Graphics g1) 
    {
        Card card;
        // Slot 0 is drawn at the trick box's top-left, slot 1 at its top-right, and slot 2 at its
        // bottom centre. Slot 3 is not drawn in this view.
        if ((card = cardSlots[0]) != null) 
            ScoreRenderer.drawCardFace(g1, card, popup.getLeft(), popup.getTop(), false);
        if ((card = cardSlots[1]) != null) 
            ScoreRenderer.drawCardFace(g1, card, popup.getLeft() + popup.getWidth() - 16, popup.getTop(), false);
        if ((card = cardSlots[2]) != null) 
            ScoreRenderer.drawCardFace(g1, card, popup.getLeft() + (popup.getWidth() - 16) / 2, popup.getTop() + popup.getHeight() - 25, false);
    }

    void drawTrick(Graphics g1) 
    {

        Trick cc = engine.getTrick();

        Card card;
        if ((card = cc.getCard(0)) != null) 
            ScoreRenderer.drawCardFace(g1, card, popup.getLeft(), popup.getTop(), false);
        if ((card = cc.getCard(1)) != null) 
            ScoreRenderer.drawCardFace(g1, card, popup.getLeft() + popup.getWidth() - 16, popup.getTop(), false);
        if ((card = cc.getCard(2)) != null) 
            ScoreRenderer.drawCardFace(g1, card, popup.getLeft() + (popup.getWidth() - 16) / 2, popup.getTop() + popup.getHeight() - 25, false);
        // The fourth position, when present, is drawn near the left edge at the box's top.
        if ((card = cc.getCard(3)) != null) 
            ScoreRenderer.drawCardFace(g1, card, 5, popup.getTop(), false);
    }

    void drawBidPanel(Graphics g) 
    {

        g.setColor(255, 223, 11);
        // A 60x25 panel centred horizontally, but never left of x 35, sitting 3 px above the
        // bottom bar.
        int xPos = (getWidth() - 60) / 2;
        if (xPos < 35) xPos = 35;
        int yPos = bottomBar.top - 25 - 3;
        g.fillRoundRect(xPos, yPos, 60, 25,
                        10, 10);
        g.setColor(0, 0, 0);
        g.drawRoundRect(xPos, yPos, 60, 25, 10, 10);
        // The trick count is printed, right-aligned left of centre, only for real suits 0–4. Pass
        // and misère are shown as words.
        if (bidSuit >= 0) TextRenderer.drawText(g, new StringBuffer().
                                                 append("").append(bidTricks).toString(),
                                                 xPos + 30 - 2, yPos + 12, 2, 1);
        switch (bidSuit) 
        {
        case -2:
            TextRenderer.drawText(g, "Мизер", xPos + 30, yPos + 12, 1, 1);
            break;
        case -1: 
            TextRenderer.drawText(g, "ПАС", xPos + 30, yPos + 12, 1, 1);
            break;
        case 0:
        case 1:
        case 2:
        case 3:
            ScoreRenderer.drawAligned(g, bidSuit, xPos + 30 + 2, yPos + (25 - 11) / 2);
            break;
        case 4:
            TextRenderer.drawText(g, "БК", xPos + 30 + 2, yPos + 12, 0, 1);
        default:
        }
        // A misère contract cannot be edited, so no arrows are drawn.
        if (state == STATE_CONTRACT && bidSuit == -2) return;
        g.setColor(255, 0, 0);
        int xc = xPos + 30;
        int yc = yPos + 12 + 10;
        // The down arrow appears when decrementBet can still change the bid. In bidding, that is
        // any value except pass. In the contract, it is any value other than the engine's minimum.
        if (state != STATE_CONTRACT && bidSuit != -1 
                || state == STATE_CONTRACT && (bidSuit != engine.computeNextBid(2) || bidTricks != engine.computeBid(2))) 
        {
            for (int i = 0; i < 4; i++)
                g.drawLine(xc - i, yc - i, xc + i, yc - i);
        }
        yc = yPos + 12 - 10;
        // The up arrow appears until the top bid of 10 at suit 4 is reached.
        if (bidSuit < 4 || bidTricks < 10) 
        {
            for (int i = 0; i < 4; i++)
                g.drawLine(xc - i, yc + i, xc + i, yc + i);
        }
    }

    void drawTalon(Graphics g1) 
    {
        // While discarding, the talon cards are in the hand, so they are not drawn here. Otherwise
        // the two talon cards are drawn at fixed spots near the top.
        if (state == 56) return;
        ItemVector v = engine.getTalon();
        ScoreRenderer.drawCardFace(g1, v.get(0),
                                   60, 14, false);
        ScoreRenderer.drawCardFace(g1, v.get(1),
                                   80, 14, false);
    }

}
