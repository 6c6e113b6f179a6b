/*
 * A splash screen that counts down from 10 in half-second steps, then shows a second image and
 * hands control to the game. All of the work happens inside one runCountdown call on the
 * GameLoop's thread, which stops the loop once it is done. Key and pointer presses shorten the
 * wait.
 */
package Fish;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas
{
	private Image splashImage=null;
	private GameLoop loop=null;	
	private int countdown=10;
	
	public void runCountdown()
	{
		try
		{
		    while(countdown>0)
		    {
		    	--countdown;
		        loop.sleep(500);
		        repaint();
		        serviceRepaints();		        
		    }				
		    
		    splashImage=Image.createImage("/st.png");
	        repaint();
	        serviceRepaints();		        
	        loop.sleep(500);	        
		}
		catch(Exception ex){  }		
		
	    // Stopping here ends the loop's run() after this single tick returns.
	    loop.stop();
	    loop=null;

    	CatMID.showGame();
	}
	
	public SplashCanvas()
	{
		try{ loadAndStart(); }catch (Exception ex) { }
	}
	
	private void loadAndStart() throws Exception
	{
		splashImage=Image.createImage("/mt.png");
        loop=new GameLoop(this,50);
        loop.start();			
	}	
	
	protected void paint(Graphics g)
	{
		final int width=Tickable.SCREEN_WIDTH,height=Tickable.SCREEN_HEIGHT;
		
		// The background colour changes once the countdown reaches zero, which is also when the
		// loading text appears.
		g.setColor((countdown<=0) ? 0x1c5e6c:0xffffff);		
		g.fillRect(0,0,width,height);	
		
		if (splashImage!=null)
		{
			g.drawImage(splashImage,width>>1,height>>1,Graphics.HCENTER|Graphics.VCENTER);
			Font f=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
			g.setFont(f);			
			if (countdown<=0)
				drawShadowText("载入中，请等待....",11,height-f.getHeight()-2,g);
			else
				drawShadowText("按键继续("+countdown+")",4,height-f.getHeight()-2,g);
		}
	}
	
    protected void keyPressed(int keyCode)
    {
    	//	stop countdown!
    	if (countdown>1) countdown=1;
    }
    
    protected void pointerPressed(int x,int y)
    {
    	if (countdown>1) countdown=1;
    }
    
    private void drawShadowText(String s,int x,int y,Graphics g)
    {
    	g.setColor(0xffffff);
    	g.drawString(s,x+1,y+1,Graphics.TOP|Graphics.LEFT);
    	g.setColor(0);
    	g.drawString(s,x,y,Graphics.TOP|Graphics.LEFT);
    }	
}
