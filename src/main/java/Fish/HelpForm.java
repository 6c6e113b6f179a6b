/*
 * A form titled 帮助 that shows one captioned block of text with a single command. Any command
 * returns the display to the screen passed in.
 */
package Fish;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class HelpForm
    extends Form implements CommandListener {
  private StringItem textItem;
  private Displayable returnScreen;

  public HelpForm(Displayable returnScreen,String caption, String text) {
    super("帮助");
    this.returnScreen=returnScreen;
    // A failure while building is printed, and the form keeps whatever had been added before it.
    try {
      buildForm(caption, text);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }



 private void buildForm(String caption,String text) throws Exception {
   textItem = new StringItem(caption, text);
   this.setCommandListener(this);
   this.addCommand(new Command("了解",javax.microedition.lcdui.Command.CANCEL,1));
   this.append(textItem);
 }

  public void commandAction(Command c, Displayable d) {
  CatMID.getDisplay().setCurrent(this.returnScreen);
 }


}
