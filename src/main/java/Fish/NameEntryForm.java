/*
 * Shown after a high score: the player types a name of up to 8 characters, shown beside the score
 * and rank. Any command hands the name to the game and then switches to the ranking.
 */
package Fish;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class NameEntryForm
    extends Form implements CommandListener {//输入name输入框
  Tickable game = null;

  private StringItem scoreItem;
  private StringItem rankItem;
  private TextField nameField;

  public NameEntryForm(Tickable game,String name, int score, int index) {
    super("输入昵称");
    this.game=game;
    try {
      // The slot index starts at 0, so 1 is added for display: slot 0 shows as 第1名.
      buildForm(name,score, index+1);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void buildForm(String name,int score, int index) throws Exception {
    scoreItem = new StringItem("您的得分:", score + "分");
    rankItem = new StringItem("您的排名:", "第" + index + "名");
    nameField= new TextField("请输入昵称:",name, 8, TextField.ANY);
    this.setCommandListener(this);

    this.addCommand(new Command("确定",javax.microedition.lcdui.Command.CANCEL,1));
    this.append(nameField);
    this.append(scoreItem);
    this.append(rankItem);
  }

 public void commandAction(Command c,Displayable d) {
     // setPlayerName must run before showRanking so that the saved table already holds the new
     // name.
     game.setPlayerName(nameField.getString()); //保存输入的玩家昵称
     game.showRanking();
  }

}
