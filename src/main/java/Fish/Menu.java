/*
 * A pop-up list of text items, drawn as a shadowed box whose lower-left corner is anchored at the
 * given left and bottom. Key and pointer input both report the same event codes: 0 when the input
 * was not used, -1 when the menu consumed it, and the selected item's 1-based position when the
 * menu closes with a choice. The box size comes from the font height and the longest item, so it
 * is fixed when constructed.
 */
package Fish;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu 
{
	private Image cursor;
	private Font font;
	private int selected=0;
	private int x,y;
	private int width=100,height=100;
	private boolean visible=false;
	private String items[]=null;
	
	public Menu(String texts[],int left,int bottom) throws Exception
	{
		items=texts;
		cursor=Image.createImage("/ms.png");
		font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
		int maxlen=0;
		for (int i=0;i<texts.length;i++)
			if (maxlen<texts[i].length()) maxlen=texts[i].length();		
		// Width is a rough bound that treats each character as one font-height wide, plus 30 px
		// for the cursor column; with 5 characters and a 16 px font that is 5*16+30=110.
		width=maxlen*font.getHeight()+30;
		height=(font.getHeight()+2)*texts.length+2;
		x=left;
		// The menu sits 2 px above the bottom edge. With a 16 px font and 3 items, height is
		// 18*3+2=56 and y is bottom-58.
		y=bottom-height-2;
	}
	
	/**
	 * The MENU key also closes a visible menu, and then it confirms the highlighted item, just as
	 * FIRE does.
	 */
	int handleKey(int key)
	{
	    int ev=0;				
		switch (key) 
		{
		case Tickable.MENU_KEY:
			ev=toggleVisible();
			break;
		case Tickable.ACTION_KEY:
			// Closes the menu without choosing, while FIRE confirms the highlighted item.
			if (isVisible()) { toggleVisible(); ev=-1; } 
			break;
		case Tickable.FIRE:
			if (isVisible()) ev=toggleVisible(); 
			break;
		case Tickable.DOWN:
			if (isVisible()) { moveDown(); ev=-1; }
			break;
		case Tickable.UP:
			if (isVisible()) { moveUp(); ev=-1; }                    					
			break;
		default:
			break;
		}
		
		return ev;	
	}
	
	void draw(Graphics g)
	{
		if (visible==false) return;
		
	    // menu shadow.
		g.setColor(0x6f6f6f);
		g.fillRect(x+2,y+2,width,height);
	    // menu background.		
		g.setColor(0xffffef);
		g.fillRect(x,y,width,height);
	    // menu border.		
		g.setColor(0x0);
		g.drawRect(x,y,width,height);
	    // menu item.
		int cx=x+20;
		int cy=y+2;
		g.setFont(font);
	    // Each row is font height plus 2 px, matching the row height that handlePointer uses for
	    // hit testing.
	    for (int i=0;i<items.length;++i)
	    {
	    	if (i==selected) 
	    	{
	    		// selection highlight.
	    		g.setColor(0x6f6f6f);
	    		g.fillRect(x+3,cy+1,width-4,font.getHeight());
	    		g.setColor(0xafefff);
	    		g.fillRect(x+2,cy,width-4,font.getHeight());
	    		
	    		// selection cursor.
	        	g.drawImage(cursor,x+4,cy,Graphics.TOP|Graphics.LEFT);
	        	g.setColor(0);
	    	}
        	g.drawString(items[i],cx+4,cy+1,Graphics.LEFT|Graphics.TOP);        	
	        cy+=font.getHeight()+2;
	    }
	}
   	
    int toggleVisible()
    {
    	// Returning selected+1 keeps 0 free for "no event"; choosing the third item returns 3.
    	if (visible) 
    	{
    		visible=false;
    		// Menu selected.
    		return selected+1;
    	}
    	else
    	{
    		visible=true;
    		return -1;
    	}
    }

    boolean isVisible()
    {
    	return visible;
    }
    
    void moveUp()
    {
    	// The cursor wraps, so moving up from the first item goes to the last.
    	if (selected>0)
    		--selected;
    	else
    		selected=items.length-1;
    }

    void moveDown()
    {
    	if (selected<items.length-1)
    		++selected;
    	else
    		selected=0;
    }
    
    protected int handlePointer(int mx,int my)
    {
    	int ev=0;
    	// Rows start at y+1 with this height; with a 16 px font a tap at y+20 lands in the second
    	// row (index 1).
    	int ih=font.getHeight()+2;
    	if (visible) 
    	{
    	    int cy=y+1;
    	    int cx=x;    	    
    	    for (int i=0;i<items.length;++i)
    	    {
    	    	if (Tickable.isInside(cx,cy,width,ih,mx,my))
    	    	{
    	    		if (i==selected)
    	    			ev=toggleVisible();
    	    		else
    	    		{
    	    			selected=i;
    	    			ev=-1;
    	    		}
    	    		break;
    	    	}
    	    	cy+=ih;    	    	    	    
    	    }
    	    // A tap anywhere on screen while the menu is open is consumed, so it does not reach
    	    // the game.
    	    if (ev==0) ev=-1;
    	}    	
        return ev;
    }
	
}
