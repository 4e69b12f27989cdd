package pref;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends FullScreenCanvas implements EventListener, Scorer, Phased
{
    static final int STATE_LIFETIME_MS = 10,
        STATE_DEALER   = 50, 
        STATE_PLAYER   = 60, 
        STATE_NEW_GAME = 100,
        STATE_END_GAME = 110,
        STATE_SCORING  = 200,
        STATE_QUIT     = -1;

    static final int 
        ACT_NONE   = 0,
        ACT_SCORE  = 1,
        ACT_RESULT = 2;

    int state,
        count;

    GameThread engine;
    Font font;
    Image backImage = null;
    static Image backImage2 = null;
    static Image bottomBanner = null;
    static Image[] pieceImages = new Image[4];
    static Image handImage = null;
    static Image backTileImage = null;

    boolean paused = false;
    String message = null;
        
    String caption;
    BidBadge [] buttons = {

        new BidBadge( 0, 0), 
        new BidBadge(73, 0), 
        new BidBadge( 0, 30),
    };

    ChipWidget [] badges = {

        new ChipWidget(0, 30, 0), 
        new ChipWidget(2, 44, 3), 
        new ChipWidget(1, 58, 0),
    };

    ConfirmDialog animator = new ConfirmDialog();

    int bidValue, 
        bidSuit;
    int buttonTop;
    CardRow bottomBar = new CardRow();
    ScoreBoard background = null;
	
    Widget popup;

    YesNoDialog firstCard = new YesNoDialog();

    BidDialog handler = new BidDialog();

    YesNoItem chooser = new YesNoItem();

    Menu delayTimer = new Menu();

    Menu activeStyle = new Menu(0),
    hoverStyle  = new Menu(1);

    boolean dirty = false,
        hintShown = false;

    int pendingAction  = ACT_NONE;

    int counter = 0;

    int selectedIndex,
        committed;

    WrappedTextPanel activeScreen = null;

    boolean dirty2;

    Card[] cardSlots = new Card[4];

    boolean busy = false;

    static Image arrowImage;
    byte[] buffer = new byte[4096];

    public void loadImages() 
    {
        Image[][] images = new Image[3][12];
        Image img  = arrowImage = loadImage("image/normal.png");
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
            img2.getGraphics().drawImage(img, 0, (i - 15) * h, Graphics.TOP|Graphics.LEFT);
        }
        background.digitImages = images;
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
        state = STATE_LIFETIME_MS;
        repaint();
    }

    // TextRenderer alignment codes: horizontal 0 left, 1 center, 2 right;
    // vertical 0 top, 1 center, 2 bottom.
    public void drawNotice(Graphics g0) 
    {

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
        String s = new StringBuffer().append("").append(background.
            getTarget()).
            toString();
        g1.setColor(200, 200, 150);
        int w = 92, h = 54;
        int xc = getWidth() / 2,
            yc = getHeight() / 2;
        if (yc < 50) yc = 50;
        drawFrame(g1, xc - w/2, yc - h/2, w, h);
        TextRenderer.drawText(g1, s,
                              xc, yc, 1, 1);
        g1.setColor(255, 0, 0);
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
        if (state == STATE_QUIT) return;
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
        if (state == STATE_SCORING || pendingAction == ACT_RESULT) 
        {
            background.paintResult(g);
            return;
        }
        if (state == 210 || pendingAction == ACT_SCORE) 
        {		
            background.paint(g);
            return;
        }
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
        case STATE_LIFETIME_MS: 
            delayTimer.paint(g);					
            return;
        case 11:
            hoverStyle.paint(g);
            return;
        case 15:
            activeScreen.paint(g);
            return;
        case 20: drawLengthDialog(g);
        }

        if (state == 20) return;
        drawHands(g);
        for (int i = 0; i < 3; i++) buttons[i].paint(g);

        switch (state) 
        {
        case STATE_DEALER: 
        case STATE_PLAYER: 
            drawBidPanel(g);
            break;
        case 53: 
        case 80:
            chooser.drawChoice(g);
            break;
        case 55:
        case 56:
            drawTalon(g);
            break;
        case 57:
            firstCard.paint(g);
            break;
        case 70:
            handler.paint(g);
            break;
        default:
            if (hintShown) 
                drawDealerCards(g);
            else 
                drawPlayerCards(g);
            for (int i = 0; i < 3; i++) 
                badges[i].paint(g);
        }
        if (counter != 0) 
            animator.paint(g);
        drawNotice(g);
        if (dirty)  
        {
            activeStyle.paint(g);			
            return;
        }
        if (fullScreen) 
        {
            switch (state) 
            {
            case STATE_DEALER: 
            case STATE_END_GAME:
            case STATE_NEW_GAME:
            case STATE_PLAYER: 		
            case 70:
            case 120:
            case 56:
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
        if (dirty2) layoutComponents();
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
            int n = in.read(buffer);
            try 
            {
                img = Image.createImage(buffer, 0, n);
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

    void drawLeftSuits(Graphics g1, Player p) 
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
        boolean scroll = ScoreRenderer.cardWidth * 2 / 3 >= hSpace;
        for (int i = 0; i < len; i++) 
        {
            Card card = p.getCard(i);
            ScoreRenderer.drawCardRight(g1, card,
                                        (state == 110 && i == committed) ? 3 : 0,
                                        xPos,
                                        (state == 110 && i == selectedIndex),
                                        scroll);
            xPos += hSpace;
        }
    }

    void drawRightSuits(Graphics g1, Player p) 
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
        drawLeftSuits(g1,
                      engine.getSeat(0));
        drawRightSuits(g1,
                       engine.getSeat(1));
    }

    void drawDealerCards(Graphics g1) 
    {
        Card card;
        if ((card = cardSlots[0]) != null) 
            ScoreRenderer.drawCardFace(g1, card, popup.getLeft(), popup.getTop(), false);
        if ((card = cardSlots[1]) != null) 
            ScoreRenderer.drawCardFace(g1, card, popup.getLeft() + popup.getWidth() - 16, popup.getTop(), false);
        if ((card = cardSlots[2]) != null) 
            ScoreRenderer.drawCardFace(g1, card, popup.getLeft() + (popup.getWidth() - 16) / 2, popup.getTop() + popup.getHeight() - 25, false);
    }

    void drawPlayerCards(Graphics g1) 
    {

        Trick cc = engine.getDeck();

        Card card;
        if ((card = cc.getCard(0)) != null) 
            ScoreRenderer.drawCardFace(g1, card, popup.getLeft(), popup.getTop(), false);
        if ((card = cc.getCard(1)) != null) 
            ScoreRenderer.drawCardFace(g1, card, popup.getLeft() + popup.getWidth() - 16, popup.getTop(), false);
        if ((card = cc.getCard(2)) != null) 
            ScoreRenderer.drawCardFace(g1, card, popup.getLeft() + (popup.getWidth() - 16) / 2, popup.getTop() + popup.getHeight() - 25, false);
        if ((card = cc.getCard(3)) != null) 
            ScoreRenderer.drawCardFace(g1, card, 5, popup.getTop(), false);
    }

    void drawBidPanel(Graphics g) 
    {

        g.setColor(255, 223, 11);
        int xPos = (getWidth() - 60) / 2;
        if (xPos < 35) xPos = 35;
        int yPos = bottomBar.top - 25 - 3;
        g.fillRoundRect(xPos, yPos, 60, 25,
                        10, 10);
        g.setColor(0, 0, 0);
        g.drawRoundRect(xPos, yPos, 60, 25, 10, 10);
        if (bidValue >= 0) TextRenderer.drawText(g, new StringBuffer().
                                                 append("").append(bidSuit).toString(),
                                                 xPos + 30 - 2, yPos + 12, 2, 1);
        switch (bidValue) 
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
            ScoreRenderer.drawAligned(g, bidValue, xPos + 30 + 2, yPos + (25 - 11) / 2);
            break;
        case 4:
            TextRenderer.drawText(g, "БК", xPos + 30 + 2, yPos + 12, 0, 1);
        default:
        }
        if (state == 60 && bidValue == -2) return;
        g.setColor(255, 0, 0);
        int xc = xPos + 30;
        int yc = yPos + 12 + 10;
        if (state != 60 && bidValue != -1 
                || state == 60 && (bidValue != engine.computeNextBid(2) || bidSuit != engine.computeBid(2))) 
        {
            for (int i = 0; i < 4; i++)
                g.drawLine(xc - i, yc - i, xc + i, yc - i);
        }
        yc = yPos + 12 - 10;
        if (bidValue < 4 || bidSuit < 10) 
        {
            for (int i = 0; i < 4; i++)
                g.drawLine(xc - i, yc + i, xc + i, yc + i);
        }
    }

    void drawTalon(Graphics g1) 
    {
        if (state == 56) return;
        ItemVector v = engine.getAuction();
        ScoreRenderer.drawCardFace(g1, v.get(0),
                                   60, 14, false);
        ScoreRenderer.drawCardFace(g1, v.get(1),
                                   80, 14, false);
    }

}
