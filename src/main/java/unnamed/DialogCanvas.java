/*
 * Provides one reusable MIDP canvas that works as a modal text dialog on a 176x204 pixel screen,
 * and also as a reconnect progress screen that turns into a leave-or-retry confirm box when its
 * countdown expires. Each show method records the current screen, sets the geometry with
 * setLayout, wraps the message into page-sized lines through wrapText and splitLines, and then
 * makes this canvas current. paint picks what to draw from progressShowing, then confirmMode, then
 * active, in that order. Dialog keys go through handleKey to fireAction. fireAction either
 * switches screens or passes a button code and callbackArg to the DialogCallback.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The text geometry fields (textX, contentY, textWidth, contentHeight) are static, so a setLayout
 * call on any instance changes them for every instance.
 */
public final class DialogCanvas extends Canvas implements ResultListener {

	/**
	 * When set, the OK button switches to this screen instead of calling the callback or going
	 * back.
	 */
	private Displayable nextDisplayable = null;
	/**
	 * Captured by saveCurrentDisplayable; OK returns here when there is neither a callback nor a
	 * next screen.
	 */
	private Displayable previousDisplayable = null;
	private String title = null;
	// 0 = option dialog, 1 = yes/no, 2 = message, 3 = exit
	private int dialogType = 2;
	private int currentButton = BTN_OK;
	private DialogCallback callback = null;
	/**
	 * Opaque value handed back unchanged with every onResult call.
	 */
	private int callbackArg;
	/**
	 * Declared before contentY and contentHeight because their static initializers read it; moved
	 * below them, they would see 0.
	 */
	public static final int headerHeight = GameConfig.lineHeight + 5;
	public static final int footerHeight = GameConfig.lineHeight + 5;
	/**
	 * Y of the first wrapped line; each page step moves it by contentHeight, so page n starts at
	 * contentY - n*contentHeight.
	 */
	private int textY = contentY;
	/**
	 * Total wrapped text height; paging keys act only when it exceeds contentHeight.
	 */
	private int textHeight = 0;
	private static int textX = 9;
	private static int contentY = 4 + headerHeight;
	private static int textWidth = 153;
	private static int contentHeight = 196 - headerHeight - footerHeight;

	/**
	 * Ceiling of wrapped lines over lines per page; the scrollbar is drawn only when this is above
	 * 1.
	 */
	private int pageCount = 0;
	private int pageIndex = 0;
	private static int scrollbarWidth = 9;
	private boolean fullScreen = true;

	/**
	 * Panel mode rectangle: x 20, width 176-40 = 136.
	 */
	private static int panelX = 20;
	private static int panelY = 20;
	private static int panelWidth = 176-panelX*2;
	private static int panelHeight = 136;

	/**
	 * 176-9-2 = 165, the left edge of the scrollbar track.
	 */
	private static int scrollbarX = 176-scrollbarWidth-2;
	/**
	 * The canvas stays blank until a show method sets active.
	 */
	public DialogCanvas(){

		GameConfig.initCanvas(this, true);
		if(lineOffsets == null){
			lineOffsets = new int[4];
			// Measured in 4-pixel units, like the confirm box: a lineHeight of 16 px gives 16/4+1
			// = 5 units, which is 20 px.
			lineHeight = GameConfig.lineHeight/4+1;
		}
		initProgressBar();
		active = false;
	}

	// dimensions of the progress bar shown while reconnecting
	private void initProgressBar(){
		try {
			boxWidth = 140;
			cursorWidth = 8;
			boxHeight = 12;
			scrollStart = (176-boxWidth)/2-cursorWidth+1;
		} catch (Exception e) {
		}
	}
	/**
	 * Chooses which confirm button gets the yellow frame; LEFT and RIGHT toggle it.
	 */
	private boolean leaveSelected;
	/**
	 * Confirm messages wider than this many pixels are wrapped by layoutText.
	 */
	private int maxTextWidth = 136;
	// start offsets of the wrapped lines of the confirm message
	private int[] lineOffsets  = null;
	private int lineHeight;
	private int padding = 3;
	public boolean confirmMode;
	public boolean progressShowing = false;
	/**
	 * Caption above the progress bar; paintProgress calls length() on it, so it must be non-null
	 * whenever progressShowing is true.
	 */
	public String message = null;
	public static Image dialogImage = null;
	/**
	 * Source of the confirm buttons: two 30x16 regions at image x 0 and x 30.
	 */
	public static Image buttonImage = null;
	/**
	 * One-shot flag; startAnimation clears it when it reports code 999 to a listener.
	 */
	public static boolean callbackPending = false;
	
	/**
	 * The overlays take priority: progress hides the confirm box, and either one hides the dialog.
	 */
	public void paint(Graphics g) {
		if(progressShowing){
			paintProgress(g);
		}else if(confirmMode){
			paintConfirm(g);
		}else if (active) {
			paintContent(g);
			paintButtons(g);
	        paintText(g);
	        if(pageCount>1){
	        	paintScrollbar(g);
	        }
		}
	}
	/**
	 * Thumb y is contentY + pageIndex*contentHeight/pageCount and its height is
	 * contentHeight/pageCount; with 150 px and 3 pages, page 1 puts a 50 px thumb at contentY+50.
	 * The arrow squares are then drawn over both ends of the track.
	 */
	private void paintScrollbar(Graphics g) {
		g.setColor(255,255,255);
		g.fillRect(scrollbarX, contentY, scrollbarWidth, contentHeight);
		g.setColor(212,208,200);
		g.fillRect(scrollbarX, contentY+pageIndex*contentHeight/pageCount , scrollbarWidth, contentHeight/pageCount);
		//draw scroll button up
		 g.fillRect(scrollbarX, contentY , scrollbarWidth, scrollbarWidth);
		 g.setColor(0,0,0);
		 g.fillTriangle(scrollbarX, contentY+scrollbarWidth*3/4, scrollbarX+scrollbarWidth/2, contentY+scrollbarWidth/4, scrollbarX+scrollbarWidth, contentY+scrollbarWidth*3/4);
		 
		//draw scroll  buttons down
		 g.setColor(212,208,200);
		 g.fillRect(scrollbarX, contentY+contentHeight-scrollbarWidth , scrollbarWidth, scrollbarWidth);
		 g.setColor(0,0,0);
		 g.fillTriangle(scrollbarX, contentY+contentHeight-scrollbarWidth*3/4, scrollbarX+scrollbarWidth/2, contentY+contentHeight-scrollbarWidth/4, scrollbarX+scrollbarWidth, contentY+contentHeight-scrollbarWidth*3/4);
		
		
	}

	/**
	 * The pending 999 event goes out before the thread starts, and only when a listener is given;
	 * the thread gets this canvas and code 0.
	 */
	public void startAnimation(long delay,ResultListener rs) {
		if(callbackPending&& rs!=null){
			callbackPending = false;
			rs.onEvent(999, null);
		}
		(new AnimationThread(this, 0, null)).start();
	}
	/**
	 * Frames left before the confirm box appears; the 160 set on retry, at about 125 ms per frame,
	 * is roughly 20 seconds.
	 */
	public int countdown;
	/**
	 * Top-left x,y of the left and right confirm buttons, written each time the confirm box is
	 * painted.
	 */
	private int[] buttonBounds = {-1, -1, -1, -1};
	private int scrollStart;
	/**
	 * X of the leading progress block; 0 means the animation has not placed it yet.
	 */
	public int cursorX;
	private int cursorWidth;
	private int boxWidth;
	private int boxHeight;
	/**
	 * Reused buffer holding the option label text.
	 */
	private StringBuffer optionLabels = null;
	private int optionIndex;
	
	/**
	 * The bar box top is (204-12-10)/2 = 91, and the caption lines sit above it.
	 */
	private void paintProgress(Graphics g){
		if(progressShowing){
			g.setColor(0);
			g.fillRect(0, 0, 176, 204);
			if(message.length()>0){
				 g.setColor(0xffffff);
				 // too wide for one line: draw it in two halves
				 if(GameConfig.font.stringWidth(message)>=176){
					 // Split by character count, not by width; each half is centred using half of
					 // the full string width.
					 int k = message.length()/2;
					 g.drawString(message.substring(0, k), (176-GameConfig.font.stringWidth(message)/2)/2, (204-boxHeight-10)/2-6-2*GameConfig.lineHeight, Graphics.TOP|Graphics.LEFT);
					 g.drawString(message.substring(k), (176-GameConfig.font.stringWidth(message)/2)/2, (204-boxHeight-10)/2-4-GameConfig.lineHeight, Graphics.TOP|Graphics.LEFT);
				 }else{
					 g.drawString(message, (176-GameConfig.font.stringWidth(message))/2, (204-boxHeight-10)/2-4-GameConfig.lineHeight, Graphics.TOP|Graphics.LEFT);
				 }
				
			}
			if(progressShowing){
				g.setColor(0xbdbebd);
				g.drawRoundRect((176-boxWidth)/2, (204-boxHeight-10)/2, boxWidth, boxHeight+3, 6, 6);
				g.drawRoundRect((176-boxWidth)/2-1, (204-boxHeight-10)/2-1, boxWidth+2, boxHeight+5, 6, 6);
				// Clip to the inside of the box so blocks entering or leaving are cut at its
				// edges.
				g.setClip((176-boxWidth)/2+2, (204-boxHeight-10)/2-1, boxWidth-2, boxHeight+4);
				// three moving blocks inside the progress box
				for(int i=0;i<3;i++){
					g.setColor(0x293cd6);
					// Three blocks trail leftwards from cursorX, 9 px apart. With boxHeight 12,
					// the two light stripes are at +2 and +8, each 2 px tall, and the middle band
					// is at +4, 4 px tall.
					g.fillRoundRect(cursorX-i*(cursorWidth+1), (204-boxHeight-10)/2+1, cursorWidth, boxHeight+2, 3, 3);
					g.setColor(0x5a7dff);
					g.fillRect(cursorX-i*(cursorWidth+1), (204-boxHeight-10)/2+1+(boxHeight==8?1:(boxHeight==12?2:3)), cursorWidth, boxHeight<18?2:4);
					g.fillRect(cursorX-i*(cursorWidth+1), (204-boxHeight-10)/2+1+(boxHeight==8?5:(boxHeight==12?8:13)), cursorWidth, boxHeight<18?2:4);
					g.setColor(0x8ca6ff);
					g.fillRect(cursorX-i*(cursorWidth+1), (204-boxHeight-10)/2+1+(boxHeight==8?3:(boxHeight==12?4:7)), cursorWidth, (boxHeight==8?2:(boxHeight==12?4:6)));
				}
				g.setClip(0, 0, 176, 204);	
			}
		}
		}
		
	
	/**
	 * Taps are ignored; only drags on the scrollbar act.
	 */
	public void pointerPressed(int x, int y){}
	
	public void keyReleased(int keyCode) {
		// Keys 20 and 53 only act in confirmMode. Leaving goes back to the previous screen; the
		// other choice restarts the reconnect progress.
		if(keyCode == 20||keyCode==53){
			if(confirmMode){
				confirmMode = false;
				if(leaveSelected){
					progressShowing = false;
					hideOverlay();
					UiHelper.app.display.setCurrent(UiHelper.app.previousScreen());
				}else{
					// Repainting before the thread starts shows the progress screen at once.
					countdown = 40*4;
					progressShowing =true;
					 this.repaint();
				     this.serviceRepaints();
					startAnimation(100,null);
				}
			}
			return;
		}else if((keyCode == KeyCodes.LEFT||keyCode==KeyCodes.RIGHT)){
			if(confirmMode){
				// Only the frame moves; nothing fires until key 20 or 53 is released.
				leaveSelected = !leaveSelected;
				 this.repaint();
			     this.serviceRepaints();
			    return;
			}
		}
		// setInputState(1) runs before each dialog key is handled.
		if (!progressShowing&&!confirmMode) {

			UiHelper. setInputState(1);
			handleKey(keyCode);

		}
	}
/**
 * Box sizes are in 4-pixel units: a 100 px message gives dims[0] = 25 and a box (25+6)*4 = 124 px
 * wide at x (176-124)/2 = 26. With dims[1] = 5, the box is (5+9)*4 = 56 px tall at y 74.
 */
private void paintConfirm(Graphics g){
		
		String message = "\u8fde\u63a5\u8d85\u65f6\u3002\u662f\u5426\u9700\u8981\u9000\u51fa\u91cd\u8fde\uff1f";
		if (message.length()<1) {
			return;
		}
		int xpos;
		int ypos;
		// dims[0]: text width in units of 4px, dims[1]: text height
		int[] dims = new int[] {0, 0};
		layoutText(GameConfig.font.stringWidth(message), dims) ;
		xpos = (176-(dims[0]+padding*2)*4)/2;
		ypos = (204-(dims[1]+4+5)*4)/2;
		g.setColor(0xcccccc);
		g.fillRect(xpos, ypos, (dims[0]+padding*2)*4, (dims[1]+4+5)*4);
		g.setColor(0xdf0826);
		// dims[1] grows past one lineHeight only when layoutText wrapped the text, so wrapped text
		// is drawn line by line from lineOffsets.
		if(lineHeight!=dims[1]){
			for(int i=1;i<lineOffsets.length;i++){
				if(lineOffsets[i]!=0){
					// A zero slot marks the end of the offsets; each line sits lineHeight*4 px
					// below the previous one.
					g.drawString(message.substring(lineOffsets[i-1], lineOffsets[i]), xpos+padding*4, ypos+8+(i-1)*lineHeight*4, Graphics.TOP|Graphics.LEFT);
				}
			}
		}else{
			g.drawString(message, xpos+padding*4, ypos+8, Graphics.TOP|Graphics.LEFT);
		}
	
		// The buttons sit (dims[1]+4)*4 px below the box top: the left one on the text margin, the
		// right one ending at xpos+(dims[0]+padding)*4.
		UiHelper.drawImageRegion(xpos+padding*4, ypos+(dims[1]+4)*4, 30, 16, buttonImage, 0, 0, g, true);	
		buttonBounds[0] = xpos+padding*4;
		buttonBounds[1] = ypos+(dims[1]+4)*4;
		UiHelper.drawImageRegion(xpos+(dims[0]+padding)*4-30, ypos+(dims[1]+4)*4, 30, 16, buttonImage, 30, 0, g, true);
		buttonBounds[2] = xpos+(dims[0]+padding)*4-30;
		buttonBounds[3] = ypos+(dims[1]+4)*4;
		// frame around the selected button
		g.setColor(0xfdfd49);
		// The leave choice is the button drawn at the left margin (image column 0).
		if (leaveSelected) {
			// Two rectangles, one pixel apart, give a 2 px frame.
			g.drawRect(xpos+padding*4-1, ypos+(dims[1]+4)*4-1, 32, 18);
			g.drawRect(xpos+padding*4, ypos+(dims[1]+4)*4, 30, 16);
		} else {
			g.drawRect(xpos+(dims[0]+padding)*4-30-1, ypos+(dims[1]+4)*4-1, 32, 18);
			g.drawRect(xpos+(dims[0]+padding)*4-30, ypos+(dims[1]+4)*4, 30, 16);
		}
	}
	
	/**
	 * Wide text gets a fixed width of 136/4 = 34 units. The loop adds up the width of each
	 * character. The character that brings the total to 136 px or more starts the next line, and
	 * the total restarts at 0. The first free slot after those offsets gets the text length as its
	 * end, and slot 0 stays 0 as the start of the first line.
	 */
	private void layoutText(int textPxLength, int[] dims) {
		if (textPxLength>maxTextWidth) {
			for (int i=0;i<lineOffsets.length;i++) {
				lineOffsets[i] = 0;
			}
			dims[0] = maxTextWidth/4;
			dims[1] = lineHeight;
			int currentLineWidth = 0;
			
			int k=0;
			for (int i=0;i<"\u8fde\u63a5\u8d85\u65f6\u3002\u662f\u5426\u9700\u8981\u9000\u51fa\u91cd\u8fde\uff1f".length();i++){
				currentLineWidth += GameConfig.font.stringWidth("\u8fde\u63a5\u8d85\u65f6\u3002\u662f\u5426\u9700\u8981\u9000\u51fa\u91cd\u8fde\uff1f".substring(i, i+1));
				
				
				
				if (currentLineWidth>=maxTextWidth) {
					currentLineWidth = 0;
					dims[1] += lineHeight;
					for(k=1;k<20;k++){
						if(lineOffsets[k]==0){
							lineOffsets[k]=i;
							break;
						}
					}
					
				}
			}
			for(k=1;k<20;k++){
				if(lineOffsets[k]==0){
					lineOffsets[k]="\u8fde\u63a5\u8d85\u65f6\u3002\u662f\u5426\u9700\u8981\u9000\u51fa\u91cd\u8fde\uff1f".length();
					break;
				}
			}
		} else {
			// Width rounded up to 4 px units: 101 px gives 25, plus 1 for the remainder, which is
			// 26.
			dims[0] = textPxLength/4;
			if (textPxLength%4!=0) {
				dims[0] ++;
			}
			dims[1] = lineHeight;
		}
		
	}
	public void pointerReleased(int x, int y) {
	}
	
	
    /**
     * Set by saveCurrentDisplayable; without it paint draws no dialog.
     */
    private boolean active = false;

	private String[] wrappedLines;

    /**
     * Besides these codes, 3 means exit and 30 and 31 are the two option buttons.
     */
    public static int BTN_YES = 0;
    public static int BTN_NO = 1;
    public static int BTN_OK = 2;
    
    /**
     * Line width is rounded down to a multiple of the line height: 153 with 16 px lines gives 144.
     * With 20 lines and 144/16 = 9 lines per page, 20 % 9 = 2, so there are 2+1 = 3 pages.
     */
    private void wrapText(String s) {
		int lineWidth = textWidth/GameConfig.lineHeight*GameConfig.lineHeight;
		wrappedLines =splitLines(s, GameConfig.font, lineWidth, lineWidth);
		textHeight = wrappedLines.length*GameConfig.lineHeight;
		if((wrappedLines.length % (contentHeight/(GameConfig.font.getHeight())) == 0)){
			pageCount = wrappedLines.length/(contentHeight/(GameConfig.font.getHeight()));
		}else{
			pageCount = wrappedLines.length/(contentHeight/(GameConfig.font.getHeight()))+1;
		}
    }

    /**
     * For OK, nextDisplayable wins over the callback; with neither set, the dialog goes back to
     * the saved screen. Any other code does nothing.
     */
    public void fireAction(int buttonIndex) {
    	if (buttonIndex == BTN_YES) {
    		callback.onResult(BTN_YES, callbackArg);
    	} else if (buttonIndex == BTN_NO) {
    		callback.onResult(BTN_NO, callbackArg);
    	} else if (buttonIndex == BTN_OK) {
    		if (callback==null&&nextDisplayable==null) {
    			UiHelper.app.display.setCurrent(previousDisplayable);
    		} else if (nextDisplayable!=null) {
    			UiHelper.app.display.setCurrent( nextDisplayable);
    		} else {
        		callback.onResult( BTN_OK,  callbackArg);
    		}
    	}else if(buttonIndex == 3){
    		
    		UiHelper.app.exitApp();
    	}else if(buttonIndex==30){
    		callback.onResult(30, callbackArg);
    	}else if(buttonIndex==31){
    		callback.onResult(31, callbackArg);
    	}
    }

    /**
     * A null title is replaced by a fixed default caption, centred 5 px below the top edge.
     */
    private void drawMessageBox(int x,int y,int width,int height,int lineWidth,String title,Graphics g) {
    	if(title == null){
    		title = "\u63d0\u793a";
    	}
    	g.setColor(0x6d6558);
        g.drawRoundRect(x, y, width, height, 10,10);
      
        g.setColor(0x792801);
        g.drawString(title, x+width/2, y+5, Graphics.TOP|Graphics.HCENTER);
    }


	
    /**
     * Full-screen buttons are 58 px wide on the bottom bar: left ones at x 2, all others at x 116.
     * In panel mode they sit at panelX+2 or 20+136-58-2 = 96, or centred.
     */
    private void drawButton(Graphics g, int buttonId) {
		int x=0,y=0,w=0,h=0;
		w=58;
		h=GameConfig.lineHeight+2;
		if(fullScreen){
			y = 204-footerHeight+2;
			
			x = 116;
		}else{
			y = panelY + panelHeight - footerHeight+12;
			
			x = panelX + (panelWidth - w)/2;
		}
		String text ="";
	    if (buttonId == BTN_YES) {
	    	x = fullScreen?2:panelX + 2;
	    	text ="\u662f";
	    } else if (buttonId == BTN_NO) {
	    	x = fullScreen?116:panelX + panelWidth - w - 2;
	    	text ="\u5426";
	    }else if(buttonId == BTN_OK){
	    	text ="\u786e\u5b9a";
	    }else if(buttonId == 3){
	    	text ="\u9000\u51fa";
	    }else if(buttonId == 30){
	    	x = fullScreen?2:panelX + 2;
	    	// with two option buttons the labels are separated by "_"
	    	if(optionIndex<2){
	    		text = optionLabels.toString();
	    	}else if(optionIndex==2){
	    		text = optionLabels.toString().substring(0, optionLabels.toString().indexOf("_"));
	    	}
	    }else if(buttonId == 31){
	    	x = fullScreen?116:panelX + panelWidth - w - 2;
	    	if(optionIndex<2){
	    		text = optionLabels.toString();
	    	}else if(optionIndex==2){
	    		text = optionLabels.toString().substring(optionLabels.toString().indexOf("_")+1);
	    	}
	    }
	    g.setColor(0xf3f3f3);
		g.fillRoundRect(x, y, w, h, 8, 8);
		// lighter upper half
		g.setClip(x, y, w, h>>1);
		g.setColor(0xffffff);
		g.fillRoundRect(x, y, w, h, 8, 8);
		g.setClip(x, y, 176, 204);
		g.setColor(0xc4c4c4);
		g.drawRoundRect(x, y, w, h, 8, 8);
		g.setColor(0);
		g.setClip(0, 0, 176, 204);
		
		// Shift binds looser than minus, so this is (h-lineHeight)>>1 = 1 px of vertical centring.
		g.drawString(text, x + w/2, y +  (h- GameConfig.lineHeight>>1), Graphics.TOP|Graphics.HCENTER);
    }

    /**
     * Reaching the first or last page returns early, which also skips button handling and the
     * repaint.
     */
    private void handleKey(int keyCode) {
        if(this.textHeight>this.contentHeight ){
        	if(1==keyCode){
        		if(pageIndex==0){
        			return;
        		}
        		textY+=contentHeight;
        		pageIndex--;
        	}
        	if(6==keyCode){
        		if(pageIndex==pageCount-1){
        			return;
        		}
        		textY-=contentHeight;
        		pageIndex++;
        	}
        }
            // Key 21 selects the left button and key 22 the right one, when shown. A message dialog
            // takes OK on 22 in full screen and on 20 otherwise.
            if (21 == keyCode) {
            	if (dialogType == 1) {
            		currentButton = BTN_YES;
            		fireAction(currentButton);
            	} else if(dialogType == 0 && optionIndex != 1) {
                	currentButton = 30;
                	fireAction(currentButton);
                }
            } else if (22 == keyCode) {
            	if(dialogType == 1) {
                    currentButton = BTN_NO;
                    fireAction(currentButton);
                } else if ((dialogType==2)&&fullScreen) {
                    currentButton = BTN_OK;
                    fireAction(currentButton);
                } else if(dialogType == 0 && optionIndex != 0) {
                	currentButton = 31;
                	fireAction(currentButton);
                }
            
            } else if (20 == keyCode) {
               if((dialogType==2)&&(!fullScreen)) {
                    currentButton = BTN_OK;
                    fireAction(currentButton);
                }else if(dialogType == 3){
                	currentButton =3; 
                	fireAction(currentButton);
                	
                }
            }
		this.repaint();
        this.serviceRepaints();
    }
    
/**
 * Fills a light background h+20 tall, then lays 19x19 cells on a 21 px pitch, at most 20 by 20.
 * Even rows start with an outlined cell and odd rows with a filled one, and the cells alternate
 * across each row.
 */
public void drawCheckerboard(Graphics g,int x,int y,int w,int h){
	g.setColor(0xf8f8d3);
	g.fillRect(x,y,w, h+20);
	g.setColor(0xc7e9ce);
	int space=21;
	int cellX=x;
	int cellY=y;
	for(int i=0;i<20&&cellY-y<=h;i++){
      if(i%2==0){
    	  for(int j=0;j<20&&cellX-x<=w;j++){
    		  if(j%2==0){
    			   g.drawRect(cellX,cellY,19, 19);
    			   cellX+=space;
	         	   if(cellX-x>w){
	          	   break;
	         	   }
    		  }else{
    			   g.fillRect(cellX,cellY,19, 19);
   	       		   cellX+=space;
   	       		   continue;
    		  }
    	  }
    	  cellX=x;
    	  
    	  cellY+=space;
      }else{
    	  for(int k=0;k<20&&cellX-x<=w;k++){
    		  if(k%2==1){
    			   g.drawRect(cellX,cellY,19, 19);
    			   cellX+=space;
	              if(cellX-x>w){
	          	   break;
	              }
    		  }else{
    			   g.fillRect(cellX,cellY,19, 19);
   	       		   cellX+=space;
   	       		   continue;
    		  }
    	  }
    	  cellY+=space;
    cellX=x;
      }
	}
}

    /**
     * Full screen draws the shared background and title, then a frame over the whole screen; panel
     * mode draws the checkerboard and frames the panel.
     */
    private void paintContent(Graphics g) {
        //init the play window area
    	g.setFont(GameConfig.font);
        if(fullScreen){
        	UiHelper.drawBackground(g);
            UiHelper.drawTitle(g, "");
	        drawMessageBox(0,0,176,204,4,title,g);
        }else{
        	drawCheckerboard(g,panelX,panelY,panelWidth,panelHeight);
        	drawMessageBox(panelX, panelY, panelWidth, panelHeight, 4, title, g);
        	
        }
      


    }

    /**
     * With optionIndex 0 only option 30 is shown, with 1 only option 31, and with anything else
     * both.
     */
    private void paintButtons(Graphics g) {
    	if (dialogType==2) {
    		drawButton(g, BTN_OK);
    	} else if (dialogType==1) {
    		drawButton(g, BTN_YES);
    		drawButton(g, BTN_NO);
    	}else if(dialogType==3){
    		drawButton(g, 3);
    	}else if(dialogType==0){
    		switch(optionIndex){
    		case 0:
    			drawButton(g, 30);
    			break;
    		case 1:
    			drawButton(g, 31);
    			break;
    		default:
    			drawButton(g, 30);
    			drawButton(g, 31);
    			break;
    		}
		}
    }

    /**
     * All lines are drawn from textY; the clip hides those of other pages. The local textY leaves
     * the field unchanged.
     */
    private void paintText(Graphics g) {
        int textY = this.textY;
        int x = g.getClipX();
        int y = g.getClipY();
        int width = g.getClipWidth();
        int height = g.getClipHeight();
         g.setClip(this.textX, contentY, this.textWidth+20, this.contentHeight);
        
        if(wrappedLines == null){
        	return;
        }
        for (int i=0;i<wrappedLines.length;i++) {
            g.drawString(wrappedLines[i] , textX, textY ,   Graphics.TOP|Graphics.LEFT);
            textY += GameConfig.lineHeight;
        }

        g.setClip(x, y, width, height);
        
    }
    /**
     * Full screen with 16 px lines: textWidth 156 becomes 144+3 = 147 and ends at 156, 9 px clear
     * of the scrollbar. contentHeight 204-42 = 162 is rounded to 160. Panel mode gives textX 35,
     * contentY 46, textWidth 99 and contentHeight 80. The layout always goes back to the first
     * page.
     */
    private void setLayout(boolean fullscreen) {
		fullScreen = fullscreen;
		pageIndex = 0;
      if(fullScreen){
    	  this.textX =9;
    	  this.contentY = 4+ headerHeight;
    	  
    	  this.textWidth = 176-textX-scrollbarWidth-2;
    		textWidth = textWidth/GameConfig.lineHeight*GameConfig.lineHeight+3;
    	  // keep the text clear of the scrollbar
    	  if(Math.abs((this.textX + this.textWidth) - scrollbarX)<4){
    		  textWidth = textWidth/GameConfig.lineHeight*GameConfig.lineHeight - GameConfig.lineHeight + 3;
    	  }
    	  this.contentHeight = 204-headerHeight-footerHeight;
    	  contentHeight = (contentHeight/GameConfig.lineHeight)*GameConfig.lineHeight;
    	  this.textY = contentY;
      }else{
    	  this.textX =this.panelX+15;
    	  contentY = this.panelY+5+this.headerHeight;
    	  this.textWidth = this.panelWidth - 30;
    	  textWidth = textWidth/GameConfig.lineHeight*GameConfig.lineHeight+3;
    	  this.contentHeight = this.panelHeight-30-5-headerHeight;
    	  contentHeight = (contentHeight/GameConfig.lineHeight)*GameConfig.lineHeight;
    	  this.textY = contentY;
      }
    }
    /**
     * Splits at every separator, so "a\n\nb" gives "a", "" and "b", and a trailing separator gives
     * a trailing empty string. Text with no separator comes back as a one-element array.
     */
    public static final String[] splitString(String aText, char aCharacter)
	      {
	      Vector result;
	      char[] chars = aText.toCharArray();
	      int pos = 0;
	      result = null;
	      for( int i = 0; i < chars.length; i++) {
	        char c = chars[i];
	        if(c == aCharacter) {
	          if(result == null){
	            result = new Vector();
	          }
	          result.addElement(new String(chars, pos, i - pos));
	          pos = i + 1;
	        }
	      }
	      if(result == null)
	      {
	        String[] res = new String[1];
	        res[0] = aText;
	        return res;
	      }
	      result.addElement(new String(chars, pos, chars.length - pos));
	      String[] res = new String[result.size()];
	      result.copyInto(res);
	      return res;
	    }
	  /**
	   * Text that fits whole is only split at newlines. Otherwise each newline segment is kept if
	   * it fits, or is wrapped by splitWord. The final segment runs to the end of the text, so a
	   * trailing newline stays in it.
	   */
	  public static final String[] splitLines(String aText, Font aFont, int maxWidth, int firstLinePxWidth) {
	      boolean areNewLineCharsContained = (aText.indexOf('\n') != -1);
	      int completeWidth = aFont.stringWidth(aText);
	      if(completeWidth <= maxWidth) {
	        if(areNewLineCharsContained)
	        {
	          return splitString(aText, '\n');
	        }
	        String[] res = new String[1];
	        res[0] = aText;
	        return res;
	      }
	      
	      char[] chars;
	      Vector result = new Vector();
	      int pos;
	      if(areNewLineCharsContained) {
	        chars = aText.toCharArray();
	        pos = 0;
	        String substring = null;
	        int substringWidth = 0;
	        for(int i = 0; i < chars.length; i++)
	        {
	          char c = chars[i];
	          if((c == '\n')||(i == chars.length - 1)) {
	          if(i==chars.length-1){
	        	   substring = new String(chars, pos, i + 1 - pos);
	        	   substringWidth = aFont.stringWidth(substring);
	          }else{
	        	  substring = new String(chars, pos, i - pos);
		          substringWidth = aFont.stringWidth(substring);
	          }
	            if(substringWidth <= maxWidth)
	            {
	              result.addElement(substring);
	            }
	            else
	            {
	              splitWord(substring, aFont, substringWidth, maxWidth, firstLinePxWidth, result);
	            }
	            pos = i + 1;
	            // From the second segment on, the width limit becomes firstLinePxWidth; wrapText
	            // passes the same value for both.
	            maxWidth = firstLinePxWidth;
	          }
	        }
	      }
	      else
	      {
	        splitWord(aText, aFont, completeWidth, maxWidth, firstLinePxWidth, result);
	      }
	      String[] res = new String[result.size()];
	      result.copyInto(res);
	      return res;
	    }
	  /**
	   * Wraps character by character against defaultWidth. With 12 px characters and 30 px, the
	   * 3-character prefix (36 px) is too wide, so 2 characters are emitted and the scan restarts
	   * at the third. aWordWidth is only used in the log message.
	   */
	  public static final void splitWord(String aWord, Font aFont, int aWordWidth, int aWidth, int defaultWidth, Vector result)
	      {
	      try {
	        int pos = 0;
	        
	        for(int i = 0; i <= aWord.length(); i++){
	        	if(aFont.stringWidth(aWord.substring(pos, i)) > defaultWidth){
	        		result.addElement(aWord.substring(pos, i-1));
	        		pos = i-1;
	        	}
	        	
	        }
	        result.addElement(aWord.substring(pos));
	      } catch(ArithmeticException e) {
	    	  System.out.println("unable to split: "+e);
	    	  e.printStackTrace();
	        System.out.println("complete width="+aWordWidth+" number of chars="+aWord.length());
	      }
	    }
	

		/**
		 * Clearing progressShowing ends the onEvent(0) loop at its next check.
		 */
		public void hide() {
	       progressShowing =false;
	       confirmMode = false;
	    }
		/**
		 * When a menu screen exists, the shared UiHelper.dialog is switched to panel layout.
		 */
		private void hideOverlay() {
			
			if (UiHelper.app.menuScreen != null) {
				UiHelper.dialog.setLayout(false);
			}
		}
		/**
		 * Unlike showMessage, this does not trim the message. With no callback, OK goes back to
		 * the saved screen.
		 */
		public void showDialog(String caption,String message){
			
			saveCurrentDisplayable();
			
	
			setLayout(true);
			this.title = caption;
			wrapText( message);
	
			dialogType = 2;
			currentButton = BTN_OK;
			callback = null;
			UiHelper.app.display.setCurrent(this);
			
		}
		public void showMessage(String caption,String message){
			setLayout(true);
			setupDialog(caption,message.trim());

		}
		/**
		 * Does not set the layout itself; callers must call setLayout first.
		 */
		private void setupDialog(String caption,String message){
			saveCurrentDisplayable();
			
	
			this.title = caption;
			wrapText(message);
	
			dialogType = 2;
			currentButton = BTN_OK;
			callback = null;
			UiHelper.app.display.setCurrent(this);
		}
public void showDialogFrom(String caption,String message,Displayable displayable){
			
			showDialog(caption,message);
			// Must come after showDialog, because saveCurrentDisplayable clears nextDisplayable.
			this.nextDisplayable = displayable;
			
	
			
		}
		
		public void showCallbackDialog(String caption,String message ,
				DialogCallback callback,int callbackArg){
			setLayout(true);
			setupDialog(caption,message);
			// Assigned after setupDialog, which resets callback to null.
			this.callback = callback;
			this.callbackArg = callbackArg;
		}
		
		public void showChoiceDialog(String caption,String message,
				DialogCallback callback,int callbackArg){
			
			saveCurrentDisplayable();
			
	
			setLayout(true);
			this.title = caption;
			wrapText( message);
	
			dialogType = 1;
			currentButton = BTN_YES;
			this.callback = callback;
			this.callbackArg = callbackArg;
			UiHelper.app.display.setCurrent(this);
		}
		/**
		 * Shows a dialog with one or two option buttons.
		 * @param caption dialog title
		 * @param message dialog text
		 * @param callback receives the chosen option (30 or 31)
		 * @param callbackArg passed back to the callback
		 * @param options button label; for two buttons the labels separated by "_"
		 * @param opIndex 0: first button only, 1: second button only, 2: both buttons
		 */
		public void showOptionDialog(String caption,String message,
				DialogCallback callback,int callbackArg,String options,int opIndex){
			saveCurrentDisplayable();
			setLayout(true);
			this.title = caption;
			wrapText( message);
			// The buffer is reused and emptied before each new label.
			if(optionLabels == null){
				optionLabels = new StringBuffer();
			}else{
				if(optionLabels.length()>0){
					optionLabels.delete(0, optionLabels.length());
				}
			}
			optionLabels.append(options);
			dialogType = 0;
			currentButton = 30;
			this.callback = callback;
			this.callbackArg = callbackArg;
			this.optionIndex = opIndex;
			UiHelper.app.display.setCurrent(this);
		}
		/**
		 * Must run before setCurrent(this), or getCurrent would return this canvas.
		 */
		private void saveCurrentDisplayable(){
			previousDisplayable = UiHelper.app.display.getCurrent();
			
			nextDisplayable  = null;
			active = true;
		}

		
		public void pointerDragged(int x, int y) {
			// A drag in the track above the thumb pages up and one below it pages down, with 3 px
			// of slack beside the track and above its top.
			if(x>scrollbarX-3&&x<scrollbarX+scrollbarWidth+3&&y>contentY-3&&y<contentY+pageIndex*contentHeight/pageCount){
				if(pageIndex==0){
        			return;
        		}
        		textY+=contentHeight;
        		pageIndex--;
        		this.repaint();
    	        this.serviceRepaints();
    	        return;
				}
				if(x>scrollbarX-3&&x<scrollbarX+scrollbarWidth+3&&y>(contentY+pageIndex*contentHeight/pageCount)+contentHeight/pageCount&&y<contentY+contentHeight){
					
				
				if(pageIndex==pageCount-1){
        			return;
        		}
        		textY-=contentHeight;
        		pageIndex++;
        		this.repaint();
    	        this.serviceRepaints();
				}
		}
		/**
		 * Code 0 runs the progress animation on the calling thread until progressShowing turns
		 * false, either from a key press or when the countdown ends.
		 */
		public void onEvent(int code, Object data) {
			switch (code) {
			case 0:
				progressShowing = true;
				long ts = 0;
				while (progressShowing) {
					// Blocks start at scrollStart and move 7 px per frame. Past 18+140+32+1 = 191,
					// when the trailing blocks have left the box, they restart.
					cursorX = cursorX==0?scrollStart:cursorX;
					cursorX += cursorWidth-1;
					if (cursorX>(176-boxWidth)/2+boxWidth+cursorWidth*4+1) {
						cursorX = scrollStart;
					}
					// when the countdown runs out, ask whether to exit
					if (countdown<=0) {
						// When the countdown runs out, the loop stops and the confirm box opens
						// with leave preselected.
						if (!confirmMode) {
							confirmMode = true;
							leaveSelected = true;
							progressShowing = false;
						}
					} else {
						countdown--;
					}
				    this.repaint();
				    this.serviceRepaints();
				    
				    // one frame about every 125 ms
				    long sleepTime = 100-(System.currentTimeMillis() - ts)+25;
					try {
						if (sleepTime > 0L) {
							Thread.sleep(sleepTime);
						}
					} catch (InterruptedException ie) {
					}
					ts = System.currentTimeMillis();
				}
				break;
			
			}
			
		}
}
