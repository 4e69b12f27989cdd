package pref;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Key handling for the game screen's states, plus the intro start-up.
public class GameScreen extends FullScreenCanvas implements EventListener, Scorer, Phased {
    int state;
    int count;
    GameThread engine;
    static Image backImage = null, bottomBanner = null, logoImage = null;
    Graphics bufferGraphics = null;
    Player player;
    boolean paused = false;
    String statusText;
    ConfirmDialog animator = new ConfirmDialog();
    int bidValue, bidSuit;
    CardRow bottomBar = new CardRow();
    ScoreBoard background = null;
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

    int selectedIndex;
    WrappedTextPanel leftButton, helpText, aboutProgramText, aboutGameText;
    WrappedTextPanel activeScreen = null;
    boolean busy = false;

    public synchronized void handleKey( int key ) {
        // When set, every handled step also runs on into the next one
        boolean repainted = Game.ready;
        if(paused) {
            notifyAll();
            return;
        }

        // Any key dismisses a pending notice
        if( pendingAction != 0 ) {
            pendingAction = 0;
            repaint();
            return;
        }
        // Confirmation dialog is open
        if( counter != 0 ) {
            switch( key ) {
                case -3:
                    animator.selectPrevious();
                    repaint();
                    if( !repainted ) return;
                case -4:
                    animator.selectNext();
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
                    if( animator.getSelection() == 0 ) {
                        counter = 2;
                        animator.setOptions(
                            "\u0417\u0430\u043f\u0438\u0441\u0430\u0442\u044c",
                            "\u044d\u0442\u0443 \u0438\u0433\u0440\u0443?"
                        );
                        if( repainted ) counter = 0;
                    } else counter = 0;
                    repaint();
                    if( !repainted ) return;
                case 2:
                    if( animator.getSelection() == 0 ) saveState();
                    reset();
                    return;
                default:
                    return;
            }
        }
        // In-game menu is open
        if( dirty ) {
            switch( key ) {
                case -1:
                    activeStyle.selectNext();
                    repaint();
                    if( !repainted ) return;
                case -2:
                    activeStyle.selectPrevious();
                    repaint();
                    if( !repainted ) return;
                case -7:
                case -5:
                    break;
                default:
                    return;
            }
            switch( activeStyle.getSelection() ) {
                case 0:
                    dirty = false;
                    hintShown = true;
                    repaint();
                    if( !repainted ) return;
                case 1:
                    dirty = false;
                    repaint();
                    if( !repainted ) return;
                case 2:
                    pendingAction = 1;
                    dirty = false;
                    repaint();
                    if( !repainted ) return;
                case 3:
                    pendingAction = 2;
                    dirty = false;
                    repaint();
                    if( !repainted ) return;
                case 4:
                    counter = 1; // exit yes/no
                    dirty = false;
                    animator.setOptions(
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
                case 50:
                case 56:
                case 60:
                case 70:
                case 100:
                case 110:
                case 120:
                    dirty = true;
                    repaint();
                    return;
            }
        }
        switch( state ) {
            case 0:
                if( !repainted ) return;
            case 15: // text panel shown
                if( activeScreen.handleKey( key ) ) {
                    repaint();
                }
                if( !activeScreen.isClosed() ) return;
                state = (activeScreen == aboutProgramText) ? 10 : 11;
                activeScreen = null;
                if( !repainted ) return;
            case 20: { // game limit
                int limit = background.getLimit();
                switch( key ) {
                    case -1:
                        limit++;
                        background.setLimit( limit );
                        repaint();
                        if( !repainted ) break;
                    case -2:
                        if( limit <= 5 ) break;
                        limit--;
                        background.setLimit( limit );
                        repaint();
                        if( !repainted ) break;
                    case -3:
                        if( limit == 5 && !repainted ) break;
                        limit -= 10;
                        if( limit < 5 ) limit = 5;
                        background.setLimit( limit );
                        repaint();
                        if( !repainted ) break;
                    case -4:
                        limit += 10;
                        background.setLimit( limit );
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
            case 10: // main menu
                switch( key ) {
                    case -1:
                        delayTimer.selectNext();
                        repaint();
                        if( !repainted ) return;
                    case -2:
                        delayTimer.selectPrevious();
                        repaint();
                        if( !repainted ) return;
                    case -7:
                    case -5:
                        switch( delayTimer.getSelection() ) {
                            case 0:
                                state = 20;
                                repaint();
                                if( !repainted ) return;
                            case 1:
                                loadState();
                                if( !repainted ) return;
                            case 2:
                                state = 11;
                                hoverStyle.resetSelection();
                                repaint();
                                if( !repainted ) return;
                            case 3:
                                setListener( aboutProgramText );
                                if( !repainted ) return;
                            case 4:
                                quit();
                        }
                }
                if( !repainted ) return;
            case 11: // help menu
                switch( key ) {
                    case -1:
                        hoverStyle.selectNext();
                        repaint();
                        if( !repainted ) return;
                    case -2:
                        hoverStyle.selectPrevious();
                        repaint();
                        if( !repainted ) return;
                    case -7:
                    case -5:
                        switch( hoverStyle.getSelection() ) {
                            case 0:
                                setListener( leftButton );
                                if( !repainted ) return;
                            case 1:
                                setListener( helpText );
                                if( !repainted ) return;
                            case 2:
                                setListener( aboutGameText );
                                if( !repainted ) return;
                            case 3:
                                state = 10;
                                repaint();
                        }
                }
                if( !repainted ) return;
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
                        if( firstCard.matches(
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
                        firstCard.selectPrevious();
                        repaint();
                        if( !repainted ) return;
                    case -4:
                        firstCard.selectNext();
                        repaint();
                        if( !repainted ) return;
                    case -5:
                        state = (firstCard.getSelection() == 0) ? 60 : 56;
                        if( state == 60 ) {
                            bottomBar.removeSelected();
                            if( bidValue == -2 ) {
                                state = 0;
                                sendBet();
                            }
                        }
                        repaint();
                }
                if( !repainted ) return;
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
                        handler.selectNext();
                        repaint();
                        if( !repainted ) return;
                    case -1:
                        handler.selectPrevious();
                        repaint();
                        if( !repainted ) return;
                    case -5:
                        player.setChoice( handler.getSelection() );
                        state = 0;
                }
                if( !repainted ) return;
            case 60:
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
                        chooser.setState( bidSuit, bidValue );
                        repaint();
                }
                if( !repainted ) return;
            case 50:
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
                        state = 53;
                        chooser.setState( bidSuit, bidValue );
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
                        if( chooser.getSelection() == 0 ) {
                            if( state == 53 ) {
                                placeBet();
                                if( !repainted ) return;
                            }
                            sendBet();
                            if( repainted ) {
                                state = (state == 53) ? 50 : 60;
                                repaint();
                            }
                        } else {
                            state = (state == 53) ? 50 : 60;
                            repaint();
                        }
                }
                if( !repainted ) return;
            case 110:
                switch( key ) {
                    case -1:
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
            case 100:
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
        state = 5;
        bottomBanner = loadImage( "image/intro.png" );
        backImage = loadImage( "image/bpref.png" );
        repaint();
        try {
            Thread.sleep( 3000 );
        } catch(Exception e) {
        }
        loadImages();
    }
}
