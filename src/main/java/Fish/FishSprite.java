/*
 * Moves one fish across a 240-pixel screen, keeping X and Y in hundredths of a pixel so slow
 * speeds add up over ticks. spawn places it just past the left or right edge according to
 * direction and sets the motion mode. Each update call then moves it by that mode until it leaves
 * the screen, when the image is dropped and isEmpty turns true. While active is set, update does
 * nothing and only setPosition moves it.
 */
package Fish;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FishSprite {
  private Image image = null, //正向
   flippedImage = null; //翻转
  private int X; //*100
  private int Y; //*100
  private int targetY; //*100
  private int pauseTimer = 0;
  private int kind = 0;
  private int direction = 0; // 0:right  1:left

  private int huntPhase = 0;
  private Random random;

  public FishSprite(Random rand) {
    random = rand;
  }

  int getX() {
    return X / 100;
  }

  int getY() {
    return Y / 100;
  }

  int getScoreValue() {
    return scoreValues[kind];
  }

  int getHpChange() {
    return hpChanges[kind];
  }

  /**
   * x and y are stored as given, so they must already be in hundredths; the call is ignored unless
   * active is set.
   */
  void setPosition(int x, int y) {
    if (!active)
      return;
    X = x;
    Y = y;
  }

  /**
   * True from pixel row 96 down, that is for a Y of 9600 or more.
   */
  boolean isDeep() {
    if (Y < 9600)
      return false;
    else
      return true;
  }

  /**
   * x and y are in hundredths like X and Y, not in pixels; points on the edges count as inside.
   */
  boolean containsPoint(int x, int y) {
    int halfWidth = (image.getWidth() / 2) * 100;
    int halfHeight = (image.getHeight() / 2) * 100;
    if (x < X - halfWidth || x > X + halfWidth)
      return false;
    if (y < Y - halfHeight || y > Y + halfHeight)
      return false;
    return true;
  }

  /**
   * Works in pixels: the sprite is narrowed by 3 pixels on each side, and only its lower half,
   * plus 2 pixels, counts. A 20-pixel fish at x 100 spans 93..107, so it misses a rectangle whose
   * x2 is 92.
   */
  boolean overlapsRect(int x1, int y1, int x2, int y2) {
    int X1, Y1, X2, Y2;
    int x = X / 100;
    int y = Y / 100;
    int halfWidth = image.getWidth() / 2;
    int halfHeight = image.getHeight() / 2;

    X1 = x + halfWidth;
    X2 = x - halfWidth;
    if (X1 - 3 < x1 || X2 + 3 > x2)
      return false;

    Y1 = y + halfHeight;
    Y2 = y;
    if (Y1 + 2 < y1 || Y2 > y2)
      return false;
    return true;
  }



  void setActive(boolean state) {
    active = state;
  }

  /**
   * 将 FishSprite类 设置为初始状态
   */
  void reset() {
    image = null;
    flippedImage = null;
    active = false;
  }

  boolean isEmpty() {
    return image == null;
  }

  void releaseImages() {
    image = null;
    flippedImage = null;
  }

  //motion
  public static final int MODE_IDLE = 0;
  public static final int MODE_SWIM = 1;
  public static final int MODE_FLEE = 2;
  public static final int MODE_HOOKED = 3;

  public static final int KIND_SMALL = 0;
  public static final int KIND_LARGE = 1;

  public int velocity;
  public int maxStep;
  public int baseVelocity;
  private int motion = 0;

  private boolean active = false; //为true时不再自行游动，位置由setPosition设定

  /**
   * Both tables are indexed by kind, so kind must lie in 0..6.
   */
  private static int[] scoreValues = new int[] {0, 10, 20, 30, 1, 0, 40};
  private static int[] hpChanges = new int[] {
      -20, 10, -10, 20, 5, -30, 30
  };

  /**
   * y is in pixels and is scaled here. Speeds are in hundredths per tick and signed by direction:
   * 400 for mode 0, 600 for mode 1, and 120 plus a random remainder under 140 for modes 2 and 3.
   */
  void spawn(Image image, Image flippedImage, int motion, int direction, int y,
             int kind
             ) {
    this.kind = kind;
    this.active = false;
    this.image = image;
    this.flippedImage = flippedImage;

    this.motion = motion;
    this.direction  = direction;
    Y = y * 100;
    baseVelocity = 0;
    if (direction == 0) { // right
      X = -this.image.getWidth() / 2 * 100;
      velocity = 1;
    }
    else { // left
      X = (Tickable.SCREEN_WIDTH + image.getWidth() / 2) * 100;
      velocity = -1;
    }
    switch (this.motion) {
      case MODE_IDLE:
        velocity *= 4 * 100;
        break;
      case MODE_SWIM:
        baseVelocity = velocity *6* 100;
        velocity = velocity * 6 * 100;
        break;
      // No break: this case goes on into the next one and adds only a 20-tick pause.
      case MODE_HOOKED:
        pauseTimer = 20;
      case MODE_FLEE:
        targetY = Y;
        baseVelocity = velocity *= (120 + Math.abs(random.nextInt()) %
                                    140);
        maxStep = Math.abs(velocity) / 3;
        break;
    }
  }

  /**
   * Above 100, speed decays by 8/9 per tick: 600, 533, 473 and so on. At or below 100, each tick
   * has a one-in-four chance to jump back to baseVelocity, which gives a darting swim.
   */
  void updateVelocity() {
    if (Math.abs(velocity) > 100)
      velocity = velocity * 8 / 9;
    else if (Math.abs(random.nextInt()) % 4 == 0)
      velocity = baseVelocity;

    X += velocity;
  }

  /**
   * Y eases toward targetY by at most maxStep, a third of the horizontal speed, and snaps to it on
   * the last step. On arrival a new depth between pixel 136 and 235 is drawn.
   */
  void moveTowardTarget() {
    X += velocity;
    if (targetY != Y) {
      if (targetY > Y) {
        if (Y + maxStep < targetY)
          Y += maxStep;
        else
          Y = targetY;
      }
      else {
        if (Y - maxStep > targetY)
          Y -= maxStep;
        else
          Y = targetY;
      }
    }
    else
      targetY = (136 + Math.abs(random.nextInt()) % 100) * 100;
  }



  /**
   * Phase 0 speeds up by 3/2 per tick until it reaches baseVelocity. After that, once pauseTimer
   * is 0, it enters phase 1 with 30% chance. Phase 1 slows by 2/3 per tick until the speed is 80
   * or less, then either turns round (r under 30) or returns to phase 0 (r from 30 to 49).
   */
  void moveWithHunt() {
    X += velocity;
    if (targetY != Y) {
      if (targetY > Y) {
        if (Y + maxStep < targetY)
          Y += maxStep;
        else
          Y = targetY;
      }
      else {
        if (Y - maxStep > targetY)
          Y -= maxStep;
        else
          Y = targetY;
      }
    }

    int r = Math.abs(random.nextInt()) % 100;

    if (pauseTimer > 0)
      pauseTimer--;

    if (huntPhase == 0) {
      if (Math.abs(velocity) < Math.abs(baseVelocity))
        if (Math.abs(velocity * 3 / 2) < Math.abs(baseVelocity))
          velocity = velocity * 3 / 2;
        else
          velocity = baseVelocity;
      else if (r < 30 && pauseTimer == 0) {
        huntPhase = 1;
        pauseTimer = 10;
      }
    }
    else if (huntPhase == 1) {
      if (Math.abs(velocity) > 80)
        velocity = velocity * 2 / 3;
      else if (r < 30 && pauseTimer == 0) {
        velocity = -velocity;
        baseVelocity = -baseVelocity;
        if (direction == 0)
          direction = 1;
        else
          direction = 0;

        pauseTimer = 12;
        huntPhase = 0;
      }
      else if (r < 50 && pauseTimer == 0) {
        huntPhase = 0;
        pauseTimer = 20;
      }
    }

    // A new depth is drawn only while the current target depth has not yet been reached.
    if (r > 50) {
      if (targetY != Y)
        targetY = (136 + Math.abs(random.nextInt()) % 100) * 100; //目标深度
      return;
    }

  }


  boolean isActive() {
    return active;
  }

  /**
   * The drop bound is half the width plus 2 pixels: a 20-pixel fish is dropped once its centre
   * passes -12 or 252.
   */
  void update() {
    if (image == null || active) {
      return;
    }

    switch (motion) {
      case MODE_SWIM:
        updateVelocity();
        break;
      case MODE_FLEE:
        moveTowardTarget();
        break;
      case MODE_HOOKED:
       moveWithHunt();
       break;
      default:
        X += velocity;
        break;
    }

    int offset = (image.getWidth() / 2 + 2) * 100;
    if (X < -offset || X > Tickable.SCREEN_WIDTH * 100 + offset)
      image = null;
  }

  void draw(Graphics g) {
    if (image == null)
      return;

    if (direction == 0)
      g.drawImage(image,X/100,Y/100,Graphics.VCENTER|Graphics.HCENTER );
    else
      g.drawImage(flippedImage,X/100,Y/100,Graphics.VCENTER|Graphics.HCENTER );
  }


}
