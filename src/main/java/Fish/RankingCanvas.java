/*
 * Draws the high-score table as a header row plus one row per entry, starting at scrollIndex and
 * stopping at the screen bottom. The UP and DOWN keys scroll by one row and repaint. Any other
 * key, or the command, returns to the given screen. count limits how many entries of the shared
 * arrays are shown.
 */
package Fish;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class RankingCanvas extends Canvas implements CommandListener {
  private int count=0;
  int scrollIndex=0;
  String names[]=null;
  int scores[]=null;
  Displayable returnScreen = null;
  private Font    font = null;
  MIDlet midlet;

  public RankingCanvas(String names[],int scores[],int count,Displayable returnScreen,MIDlet midlet){
    this.count=count;
    this.names=names;
    this.scores=scores;
    this.returnScreen=returnScreen;
    this.midlet=midlet;
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    addCommand(new Command("确定",javax.microedition.lcdui.Command.STOP,1));
    setCommandListener(this);
  }

  protected void paint(Graphics g){
     final int width=Tickable.SCREEN_WIDTH;
     final int height=Tickable.SCREEN_HEIGHT;
     // On the 240-pixel screen the score column starts at 96 and the rank column at 96 + 72 + 10 =
     // 178.
     int scoreLeft=width*2/5;
     int indexLeft=scoreLeft+(width-scoreLeft)/2+10;
     int y=0;
     int itemHeight=1+font.getHeight();
     int colors[]=new int[]{0xefefff,0xffffef};

     g.setFont(font);
     g.setColor(0xa6e6ff);
     g.fillRect(0,y,width,itemHeight);
     g.setColor(0);
     g.drawString("姓名",4,y+1,Graphics.TOP|Graphics.LEFT);
     g.drawString("积分",scoreLeft,y+1,Graphics.TOP|Graphics.LEFT);
     g.drawString("排名",indexLeft,y+1,Graphics.TOP|Graphics.LEFT);
     y+=itemHeight;

     for(int i=scrollIndex;i<count;i++){
       g.setColor(colors[i%2]);
       g.fillRect(0,y,width,itemHeight);
       g.setColor(0);
       g.drawString(names[i],4,y+1,Graphics.TOP|Graphics.LEFT);

       g.setColor(colors[i%2]);
       // Repaints the row background from just left of the score column, so a long name is cut off
       // there.
       g.fillRect(scoreLeft-2,y,width-scoreLeft+2,itemHeight);
       g.setColor(0);
       g.drawString("" + scores[i],scoreLeft,y+1,Graphics.TOP|Graphics.LEFT);
       // Rank is the array index plus one, so it stays right after scrolling.
       g.drawString("" + (i+1),indexLeft,y+1,Graphics.TOP|Graphics.LEFT);

       y+=itemHeight;
       if (y>=height)
         break;
    }

    // Clears the area below the last row so rows from an earlier scroll position do not remain.
    if(y<height){
      g.setColor(0xffffff);
      g.fillRect(0,y,width,height);
    }
  }

  void scrollUp(){
     if(scrollIndex>0){
       scrollIndex--;
       repaint();
    }
  }

  void scrollDown(){
     final int height=Tickable.SCREEN_HEIGHT;
     int itemHeight=1+font.getHeight();
     // lastIndex is count minus the number of rows that fit under the header. If the font height
     // were 15, rows would be 16 high and 14 would fit, so 10 entries give -4 and there is no
     // scrolling.
     int lastIndex=count-((height-itemHeight)/itemHeight);
     if(scrollIndex<lastIndex){
       scrollIndex++;
       repaint();
    }
  }


  //重写keyPressed()方法
  protected void keyPressed(int keyCode)
  {
    if (keyCode==Tickable.UP) {
        scrollUp();
    }else if (keyCode==Tickable.DOWN){
        scrollDown();
    }else{
      Display.getDisplay(this.midlet).setCurrent(this.returnScreen);
    }
   }

  public void commandAction(Command c, Displayable d) {
     Display.getDisplay(this.midlet).setCurrent(this.returnScreen);
  }
}
