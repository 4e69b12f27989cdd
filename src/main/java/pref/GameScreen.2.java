package pref;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends FullScreenCanvas implements EventListener, Tickable, Actionable{

	int state;//Состояние
	int count;//Для хранения значения переменной state
	GameThread engine;
	Image backImage=null;
	static Image backImage2=null;
	static Image logoImage=null;
	Graphics graphics=null;
	HumanPlayer human;
	boolean paused=false;
	String message=null,caption;
	Dialog animator=new Dialog();
	int bidValue,bidSuit;//Хранение заявленных значений
	int lastX,buttonTop;
	CardRow bottomBar=new CardRow();
	SaveStore protocol;
	Menu delayTimer=new Menu();
	Menu activeStyle=new Menu(0);
	boolean dirty=false;
	boolean hintShown=false;
	int counter=0;
	int selectedIndex,committed;
	int savedState;
	boolean finished;
	WrappedTextPanel activeScreen=null;
	Card cardSlots[]=new Card[4];
	boolean busy=false;
	boolean active=false;

	
	void showMessage(String newMessage, String newCaption){
	
		    //Если старое сообщение стерто
			if(newMessage==null){
			
				if(this.state==999) state=count;
				message=null;
				
			}else{//Если новое сообщение
			
			
				//Если пришло активное сообщение, то запоминаем пассивное в count
			    if(this.state!=999) count=this.state;
			    this.state=999;
			    message=newMessage;
			    this.caption=newCaption;
			    
			}
		
			repaint();	
		
	}	// end of showMessage
	
	public void clearSlots()
	{	for (int i=0; i<4; ++i) cardSlots[i]=null;
		activeStyle.disableItem(0);
	}	// end of clearSlots

	public void fillSlots()
	{	Trick deck=engine.getDeck();
		for (int i=0; i<4; ++i) cardSlots[i]=deck.getCard(i);	
		activeStyle.enableItem(0);
	}	// end of fillSlots
	
	void selectMatching( int playerIndex, int suit1, int suit2 )
	{	selectedIndex=0;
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

	public void handle(Event event){
		
		switch(event.getCode()){
		
		case 10:
			clearSlots();
		    lastX=-1;
		    buttonTop=6;
		    finished=true;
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
	        this.bottomBar.setList(engine.getAuction());
		    repaint();
			break;
			
		case 80:
		    state=70;
		    repaint();
			break;
			
		case 100:
	        Trick deck=engine.getDeck();
	        int minorSuit=-1;
	        int majorSuit=-1;
	        if(deck.getLeadCard()!=null){
	        majorSuit=engine.getScoreboard().getTarget();
		    minorSuit=deck.getLeadCard().getSuit();
	        }
		
		    selectedIndex=committed=-1;
		    this.bottomBar.resetCursor();
		
		    switch(event.getArg(0)){
		    case 0: this.state=110; selectMatching(0,minorSuit,majorSuit); break;
		    case 1: this.state=120; selectMatching(1,minorSuit,majorSuit); break;
		    case 2: this.state=100; this.bottomBar.focusByValues(minorSuit,majorSuit); break;
		    
		    }
			repaint();
			break;
			
		case 200:
			repaint();
			break;
		
		case 50://Начальная ставка
		    state=50;
		    bidSuit=engine.computeBid(2);
		    bidValue=engine.computeNextBid(2);
		    if(bidValue==-1){
		    bidValue=0;
		    bidSuit=6;
		    }
		    repaint();
			break;
			
		case 250:
			fillSlots();
		    break;
		
		case 320:
			this.state=200;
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
		    pause(event.getArg(0));
			break;
			
		}//end of switch
		
	
	}	// end of handle
	
	public synchronized void pause(int delay)
	{	try
		{	paused=true;
			wait(delay);
			paused=false;
		}	// end try
		catch(Exception exception){}
	}	// end of pause
	
	protected void keyRepeated(int keyCode){
		keyPressed(keyCode);
	}
	
	protected void keyPressed(int keyCode){
	
	    if(state==5) return;
	    if(message!=null){
	    	showMessage(null,null);
	        return;
	    }
		if(this.hintShown){
	        hintShown=false;
	        repaint();
	        return;
	    }
		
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
			
			savedState=state;
			state=0;
			
			boolean invalid=false;
	        
	        switch(this.savedState){
	        case 110:
	        	invalid=human.playCard(0, committed);
	            break;
	        
	        case 120:
	        	invalid=human.playCard(1, committed);
	            break;
	        
	        case 100:
	        	invalid=this.bottomBar.removeCurrent();
	            break;
	        default:
	        	
	        }
	        if(invalid){
	            message = null;
	        }
	        else
	        {
	            state=this.savedState;
	            this.showMessage("Неправильный","ход");
	        }
	        repaint();
	    }
	    
	    void placeBet(){
	    	state=0;
	        if(human.makeBid(bidValue,bidSuit)){
	        finished=false;
	        lastX=bidValue;
	        buttonTop=bidSuit;
	        message=null;
	        }
	        else{
	        this.showMessage("Некорректная","ставка");
	        state=50;
	        }
	        repaint();
	    }
	    
	    void advance(){
	        switch(state){
	        case 56: this.bottomBar.selectCurrent(); repaint(); break;
	        case 110:
	        case 120:
	        	if(selectedIndex==committed){
	                resolveMove();
	            }else committed=selectedIndex;
	            repaint();
	            break;
	        case 100:
	            if(this.bottomBar.toggleFirst()) this.resolveMove();
	            repaint();
	        }
	    }
	    
	    void sendBet(){
	    	this.bottomBar.selectByCodes(bidValue,bidSuit);
	        repaint();
	    }
	    
	    void incrementBet(){
	        if(state==60 && lastX==-2) return;
	        int val, sc;
	        val=engine.computeBid(2);
	        sc=engine.computeNextBid(2);
	        if(bidValue==-1 && Player.getContractTricks()<9 && finished){
	            bidValue=-2;
	            repaint();
	            return;
	        }
	        //Если минимальная допустимая ставка
	        if(bidValue<0){
	            bidValue=sc;
	            bidSuit=val;
	            if(bidValue!=-1){
	                repaint();
	                return;
	            }
	            bidValue=0; bidSuit=6;
	            repaint();
	            return;
	        }
	        //Повышаем ставку
	        if(bidValue<4){
	        	bidValue++;
	            repaint();
	            return;
	        }
	        if(bidSuit<10){
	        	bidSuit++;
	            bidValue=0;
	        }
	        repaint();
	    }
	    
	    void decrementBet(){
	        if(state==60 && lastX==-2) return;
	        int val, sc;
	        val=engine.computeBid(2);
	        sc=engine.computeNextBid(2);
	        //Ставка на нижней допустимой масти
	        if(this.bidSuit==val){
	            if(bidValue>sc){
	            	bidValue--;
	                if(bidValue==-1) bidValue=-2;
	            }else{
	                if(state!=60){
	                    if(bidValue<0){
	                    	bidValue=-1;
	                    }else{
	                        bidValue=-2;
	                    }
	                }
	            }
	        }
	        //Понижаем ставку
	        else if(bidValue>0) bidValue--;
	        else if(bidSuit>val){
	        	bidSuit--;
	            bidValue=4;
	        }
	        if(bidValue==-2 && (!finished || Player.getContractTricks()>=9)) bidValue=-1;
	        repaint();
	    }
	
	public void setListener(WrappedTextPanel panel)
	{	activeScreen=panel;
		panel.wrapText();
		panel.reset();
		state=15;
		repaint();
	}	// end of setListener
	
	void reset(){
	
    	engine.resume();
        
    	state=10;
    	counter=0;
    	dirty=false;
        if(this.protocol.readInt((byte)50)==101){
        	delayTimer.enableItem(1);
        }
        repaint();
    
	}	//end of reset

}
