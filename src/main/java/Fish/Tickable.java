/*
 * Runs the fishing game screen: it owns the scene, a GameLoop state machine, a pop-up menu and a
 * ten-entry score table, stored with the key bindings in a RecordStore. Input goes first to the
 * menu, then to start, pause and resume, then to the scene during play; touches are only recorded
 * here and applied in update. When scene.update reports the end, recordScore inserts the score and
 * opens NameEntryForm. Its command calls setPlayerName, which saves, and then showRanking.
 */
package Fish;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 钓鱼游戏的主画布
 */
public class Tickable
    extends Canvas implements CommandListener{

  public final static int SCREEN_WIDTH = 240;
  public final static int SCREEN_HEIGHT = 240;

  public final static int UP = -1;
  public final static int DOWN = -2;
  public final static int LEFT = -3;
  public final static int RIGHT = -4;
  public final static int FIRE = -5;
  public final static int ACTION_KEY = -6;

  public final static int MENU_KEY = -7;
  private short difficulty = 50;
  private GameLoop gameFlow;
  private GameScene scene;
  private String recordName = "fish";
  /**
   * Left, right, up and down bindings in that order; they are saved and reloaded along with the
   * scores.
   */
  private int[] keyBindings = new int[] {LEFT, RIGHT, UP, DOWN};
  private int selectedScore = 0;
  private byte selectedSlot = -1;
  private Image playImage,restartImage,pauseImage;
  private Image menuImage;
  private Menu menu;
  private int[] scores = new int[10];
  private String[] playerNames = new String[] {"","","","","","","","","",""};
  private String[] menuItems = new String[] {"新游戏", "帮助", "排行榜", "退出"};

/**
 * 构造类
 */
  public Tickable() {
    try{
      addCommand(new Command("菜单",javax.microedition.lcdui.Command.ITEM,0));
      setCommandListener(this);
      initGame();
    }
    catch (Exception ex1) {
    }
  }

  /**
   * Replays the soft command as ACTION_KEY while the menu shows and as MENU_KEY otherwise, so it
   * acts exactly like those keys.
   */
  public void commandAction(Command c,Displayable d) {
     if (menu.isVisible()){
       this.keyPressed(Tickable.ACTION_KEY);
       this.keyReleased(Tickable.ACTION_KEY);
     }
     else{
       this.keyPressed(Tickable.MENU_KEY);
       this.keyReleased(Tickable.MENU_KEY);
     }

  }

  /**
   * A held touch steers through handleTouch each tick and releases the line once that call returns
   * false. A finished touch releases the line once and goes back to idle.
   */
  public void update() {
    if (menu.isVisible()) return;

    switch (touchState) {
      case 1:
        if (!scene.handleTouch(touchX, touchY, false))
          scene.releaseLine();
        break;
      case 2:
        scene.releaseLine();
        touchState = 0;
        break;
    }

    if (scene.update()) {
      recordScore();
    }
    repaint();
    serviceRepaints();
  }


  /**
   * Scores are loaded before the menu and images are built.
   */
  private void initGame() throws Exception {


    scene = new GameScene();

    gameFlow = new GameLoop(this, difficulty);

    loadScores();                 //从数据库中读游戏分数
    menu = new Menu(menuItems,1,SCREEN_HEIGHT-1);

    //加载图片
     playImage = Image.createImage("/pl.png");
    pauseImage = Image.createImage("/ps.png");
    restartImage = Image.createImage("/rs.png");
    menuImage = Image.createImage("/mm.png");

  }


  /**
   * Each state change first asks canTransition and silently does nothing if it is refused.
   */
  private void restartGame() {
    if (!gameFlow.canTransition(GameLoop.startState))
      return;
    selectedSlot = -1;
    selectedScore = 0;

    scene.reset();

    gameFlow.start();
    repaint();
  }

  private void stopGame() {
    if (!gameFlow.canTransition(GameLoop.stopState))
      return;
    gameFlow.stop();
  }

  void pauseGame() {
    if (!gameFlow.canTransition(GameLoop.pauseState))
      return;
    gameFlow.pause();
  }

  /**
   * No slot, or a score of 0 or less, only repaints. Otherwise the score fills the slot that was
   * opened, and the form starts with the name already there.
   */
  private void recordScore() {
    gameFlow.stop();
    this.selectedScore = scene.getScore();
    selectedSlot = insertScore(this.selectedScore);
    if (selectedSlot < 0||this.selectedScore<=0)
      repaint();
    else{
      this.scores[selectedSlot] = this.selectedScore;
      //提示用户输入昵称
      NameEntryForm nef = new NameEntryForm(this,
                                            playerNames[selectedSlot],
                                            selectedScore,
                                            selectedSlot);
      CatMID.getDisplay().setCurrent(nef);
      repaint();
    }
  }

  private void showHelp(){
    HelpForm hf = new HelpForm(this,"","【描述】\n歪歪突发奇想,抓起家里的木盆木桶扛起鱼竿就海里钓起鱼来,你能帮他多钓些鱼吗?\n"+
                               "【规则】\n钓鱼会耗费力气,当力气用完游戏结束,每次钓到鱼系统会自动为你加分.注意紫色的鱼是有毒的,会消耗你的体力哦.\n"+
                               "【操作】\n点击歪歪提竿,点击鱼钩下方放钩,点击歪左右放控制左右移动.\n"+
                               "【提示】\n获取游戏攻略，查找更多信息请用手机访问：http://wap.fishgame.example\n"+
                               "【客服】\n电话:000-00000000.E-MAIL:service@fishgame.example");
    CatMID.getDisplay().setCurrent(hf);
  }

  /**
   * Shows the leading run of positive scores, at most 10.
   */
  void showRanking(){
    final int MAX_RANK=10;
    int count=0;
    while(count<MAX_RANK&&scores[count]>0)
      count++;
    RankingCanvas rankingCanvas=new RankingCanvas(playerNames,scores,count, this,CatMID.instance);
    CatMID.getDisplay().setCurrent(rankingCanvas);
  }
  private void resumeGame() {
    if (!gameFlow.canTransition(GameLoop.resumeState))
      return;
    gameFlow.resume();
    repaint();
  }

  /**
   * Takes the first slot whose score is not higher, so a tie goes ahead of the older equal score,
   * then shifts the rest down and drops the tenth. Example: 50,30,0 with 30 returns 1 and leaves
   * 50,30,30; the caller writes the score. -1 means every stored score is higher.
   */
  private byte insertScore(int score) {
    for (byte i = 0; i < 10; i++) {
      if (score < scores[i])
        continue;

      for(int j = 9; j > i; j--) {
        scores[j] = scores[j - 1];
        playerNames[j] = playerNames[j - 1];
      }

      playerNames[i] = new String(playerNames[i]);
      return i;
    }
    return -1;
  }

/**
 * Icon at bottom-right, x 228: restart while the menu shows; otherwise play when stopped or
 * paused, and pause while running.
 */
void drawStatus(Graphics g){
  int x=SCREEN_WIDTH-12;
  int y=SCREEN_HEIGHT-1;

  if (menu.isVisible()){
    g.drawImage(restartImage, x, y, Graphics.BOTTOM|Graphics.LEFT);
  }
    else
  {
    switch (gameFlow.getState()) {
      case GameLoop.stopState:
        g.drawImage(playImage, x, y, Graphics.BOTTOM|Graphics.LEFT);
        break;
      case GameLoop.runState:
        g.drawImage(pauseImage, x, y, Graphics.BOTTOM|Graphics.LEFT);
        break;
      case GameLoop.pauseState:
        g.drawImage(playImage, x, y, Graphics.BOTTOM|Graphics.LEFT);
        scene.drawBanner(g,98, 120, 44,"暂停中");
        break;
     }

  }

}


  /**
   * The menu icon is drawn at bottom-left only while the menu is hidden; any drawing exception
   * ends the frame quietly.
   */
  protected void paint(Graphics g) {
    try {
      scene.paint(g);
      menu.draw(g);
      drawStatus(g);
      if(!menu.isVisible())
        g.drawImage(menuImage, 3, SCREEN_HEIGHT-1, Graphics.BOTTOM|Graphics.LEFT);

    }
    catch (Exception ex) {
    }

  }

  /**
   * Items count from 1. New game stops a running or paused game and spins for about 100 ms first;
   * exit saves the table before leaving.
   */
  private void handleMenu(int item) {
    switch (item) {
      case 1:
        if(gameFlow.canTransition(GameLoop.stopState)){
          stopGame();
          long time=System.currentTimeMillis();
          while(time+100>System.currentTimeMillis());
        }
        restartGame();
        break;
      case 2:
        showHelp();
        break;
      case 3:
        selectedSlot=-1;
        showRanking();
        break;
      case 4:
        saveScores();
        CatMID.exit();
        break;
    }
  }

  /**
   * A nonzero menu item consumes the key. Otherwise ACTION_KEY cycles stopped to running, running
   * to paused, and paused to running.
   */
  private boolean handleKey(int keyCode) {
    int n = menu.handleKey(keyCode);
    if (n != 0) {
      handleMenu(n);
      return true;
    }

    switch (keyCode) {
      case Tickable.ACTION_KEY:
        switch (gameFlow.getState()) {
          case GameLoop.stopState:
            restartGame();
            break;
          case GameLoop.runState:
            pauseGame();
            break;
          case GameLoop.pauseState:
            resumeGame();
            break;
          default:
            return false;
        }
        return true;
      default:
        break;
    }
    return false;
  }

  /**
   * The 16-pixel bottom corners, from y 224 with edges inclusive, act as MENU_KEY on the left and
   * ACTION_KEY on the right. Other touches go to the menu; if it takes none, and play is running
   * with the menu hidden, they start a tracked touch.
   */
  protected void pointerPressed(int x, int y)
  {
    final int clickWidth = 16;
    int clientY = SCREEN_HEIGHT - clickWidth;

    if (isInside(0, clientY, clickWidth, clickWidth, x, y))
    {
      keyPressed(MENU_KEY);
      keyReleased(MENU_KEY);
    }
    else if (isInside(SCREEN_WIDTH - clickWidth, clientY, clickWidth, clickWidth, x, y))
    {
      keyPressed(ACTION_KEY);
      keyReleased(ACTION_KEY);
    }
    else
    {
      int n = menu.handlePointer(x, y);
      if (n != 0)
      {
        repaint();
        serviceRepaints();
        handleMenu(n);
      }
      else if (gameFlow.getState() == GameLoop.runState &&
               !menu.isVisible())
      {
       scene.handleTouch(x,y,true);
       touchX =x;
       touchY=y;
       touchState = 1;
      }
    }
  }

  private int touchX;
  private int touchY;
  private int touchState=0;  //0:noTouch/idle  1:touched  2:touchReleased

  protected void pointerDragged(int x, int y)
  {
      if (touchState==1)
      {
       touchX=x;
       touchY=y;
     }
  }

  /**
   * Only marks the release; update releases the line on its next tick.
   */
  protected void pointerReleased(int x, int y)
  {
    if (gameFlow.getState() == GameLoop.runState &&
               !menu.isVisible())
    {
      if (touchState == 1)
        touchState = 2;
    }
    else return;
  }

  /**
   * Any key released during play releases the line.
   */
  protected void keyReleased(int keyCode) {
    if (menu.isVisible())
      return;
    if (gameFlow.getState() == GameLoop.runState &&
               !menu.isVisible())
    {
        scene.releaseLine();
   }
    else return;
  }



  /**
   * Keys unused by handleKey steer the scene during play by matching keyBindings in order, so a
   * code bound twice acts only as the first match.
   */
  protected void keyPressed(int keyCode) {
    if (handleKey(keyCode)) {
      repaint();
      serviceRepaints();
      return;
    }

    if (gameFlow.getState() == GameLoop.runState &&
               !menu.isVisible())
    {

      getKeyName(keyCode).toUpperCase();

      if (keyCode == keyBindings[0])
       scene.aimLeft();

      else if (keyCode == keyBindings[1])
        scene.aimRight();

      else if (keyCode == keyBindings[2])
        scene.reel();

      else if (keyCode ==keyBindings[3])
       scene.drop();

    }

    else return;
  }

/*-------------------------------------------------------------------------------------------
   get & set & load & save data
-------------------------------------------------------------------------------------------*/


  /**
   * 将分数，昵称，按键 从数据库中读取出来
   */
  void loadScores() {
    // Opens or creates the store and reads the first non-empty record: four ints for keyBindings,
    // then ten pairs of UTF name and int score, the layout saveScores writes. A short record keeps
    // whatever was read before the failure.
    ByteArrayInputStream bis = null;
    DataInputStream dis = null;
    try {
      RecordStore rs = RecordStore.openRecordStore(recordName, true);
      for (int i = 1; i < rs.getNextRecordID(); i++) {
        if (rs.getRecordSize(i) <= 0)
          continue;
        byte[] stream = rs.getRecord(i);
        if (stream == null)
          continue;
        bis = new ByteArrayInputStream(stream, 0, stream.length);
        dis = new DataInputStream(bis);

        try {
          for (int j = 0; j < keyBindings.length; j++)
            keyBindings[j] = dis.readInt();
          for (int j = 0; j < 10; j++) {
            playerNames[j] = dis.readUTF();
            scores[j] = dis.readInt();
          }
        }
        catch (Exception ex) {
        }
        dis.close();
        break;
      }
      rs.closeRecordStore();

    }
    catch (Exception ex) {
    }
  }

/**
 * 将分数，昵称，按键保存到数据库中
 */
  void saveScores() {
    // Writes the loadScores layout, then deletes the store and recreates it with a single record.
    // If the store is absent the delete throws; that is caught and the save continues.
    ByteArrayOutputStream bos = null;
    DataOutputStream dos = null;

    bos = new ByteArrayOutputStream();
    dos = new DataOutputStream(bos);

    try {
      try {
        for (int i = 0; i < keyBindings.length; i++)
          dos.writeInt(keyBindings[i]);
        for (int i = 0; i < 10; i++) {
          dos.writeUTF(playerNames[i]);
          dos.writeInt(scores[i]);
        }
        RecordStore.deleteRecordStore(recordName);
      }
      catch (Exception ex) {
      }
      dos.close();
      byte[] b = bos.toByteArray();
      RecordStore rs = RecordStore.openRecordStore(recordName, true);

      rs.addRecord(b, 0, b.length);
      rs.closeRecordStore();
    }
    catch (Exception ex) {
    }
  }

  /**
   * Hiding the canvas pauses the game if the loop allows it, and closes an open menu.
   */
  protected void hideNotify() {
  pauseGame();
  if (menu.isVisible())
    menu.toggleVisible();
  }


  /**
  *设置玩家名称，调用方法：保存输入的玩家昵称
  * name为要保存的昵称
  */
  void setPlayerName(String name) {
    // selectedSlot must already have been set by recordScore. An empty name becomes 无名, and the
    // table is saved at once.
    playerNames[selectedSlot] = name;
    if(playerNames[selectedSlot].length()==0)
      playerNames[selectedSlot]="无名";
    saveScores();
  }

  /**
   * Edges are inclusive: a 16-wide box at left 0 accepts x from 0 to 16.
   */
  protected static boolean isInside(int left,int top,int width,int height,int mouseX,int mouseY)
  {
    if (mouseX<left||mouseY<top)
      return false;

    if (mouseX>left+width || mouseY>top+height)
      return false;

    return true;
  }
}
