/*
 * Runs one round of play over a pool of 25 reusable fish sprites, the hook and the basket, all
 * sharing one Random and one fish array. Each update first may spawn a fish into a free pool slot,
 * then advances the hook, every fish and finally the basket, whose true return marks the game as
 * over. Spawning normally picks a fish type from a weighted table; a rare roll starts a 160-update
 * bonus period of faster spawns that are mostly idle type-4 fish. The key and touch methods only
 * set hook states.
 */
package Fish;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScene {

    /**
     * Index i holds /f<i>.png; spawnFish always pairs it with fishFramesAlt[i] for the same fish
     * type.
     */
    private Image[] fishFrames = new Image[7];
    // 第二组鱼图片（/f<i>1.png）
    private Image[] fishFramesAlt = new Image[7];

    /**
     * Set to 160 when a bonus starts and counted down by one on each bonus-mode spawn check.
     */
    private int bonusTimer = 0; // 加分时段的倒计时
    private boolean gameOver = false; // 游戏结束标志
    private boolean bonusActive = false; // 是否处于加分时段
    // 游戏组件
    private Image background; // 背景图片
    private Hook line; // 钓鱼线
    private Basket basket; // 篮子
    private Random random; // 随机数生成器
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Every sprite is created once in the constructor; spawning reuses empty ones rather than
     * allocating new ones.
     */
    private FishSprite[] fish = new FishSprite[25]; // 鱼数组，最多25条鱼

    void drawBanner(Graphics g, int x, int y, int w, String message){
        g.setFont(font);
        // The box is 10 px wider than the text and 4 px taller than the font, with y as its top
        // edge, and it is centred across SCREEN_WIDTH; for example, 60 px of text gives a 70 px
        // box.
        int centerWidth = font.stringWidth(message) + 10;
        int centerX = (Tickable.SCREEN_WIDTH - centerWidth)/2;
        int centerH = font.getHeight() + 4;

        g.setColor(255, 182, 66);
        g.fillRect(centerX, y, centerWidth, centerH);

        g.setColor(255, 216, 155);
        g.drawLine(centerX + 1, y + 2, centerX + 1, y + centerH - 2);
        g.drawLine(centerX + 2, y + 1, centerX + centerWidth - 2, y + 1);

        // 下边缘&右边缘深橙色（阴影）
        g.setColor(194, 141, 57);
        g.drawLine(centerX + 2, y + centerH - 1, centerX + centerWidth - 2, y + centerH - 1);
        g.drawLine(centerX + centerWidth - 1, y + 2, centerX + centerWidth - 1, y + centerH - 2);

        g.setColor(0x000000); // 边框
        g.drawRect(centerX, y, centerWidth, centerH);

        // 绘制文字（白色 + 黑色阴影，凸出效果）
        g.setColor(0xFFFFFF);
        // The white copy sits one pixel right and down of the black text, giving the same raised
        // look as the score in Basket.
        g.drawString(message, centerX + 5, y + 4, Graphics.TOP | Graphics.LEFT);

        g.setColor(0x000000);
        g.drawString(message, centerX + 4, y + 3, Graphics.TOP | Graphics.LEFT);
    }

    public GameScene() throws Exception {
        // 加载资源
        background = Image.createImage("/back.png");
        random = new Random();

        // 加载默认鱼图片数组
        for (int i = 0; i < fishFrames.length; i++) {
            fishFrames[i] = Image.createImage("/f" + i + ".png");
            fishFramesAlt[i] = Image.createImage("/f" + i + "1.png");
        }

        // 初始化鱼对象
        for (int i = 0; i < fish.length; i++) {
            fish[i] = new FishSprite(random);
        }

        // 初始化篮子
        basket = new Basket(random);
        // 初始化钓鱼线
        line = new Hook(fish, basket);
    }

    // 获取当前得分
    int getScore() {
        return basket.getScore();
    }

    // 重置游戏状态
    void reset() {
        bonusTimer = 0;
        bonusActive = false;
        gameOver = false;
        line.reset();
        basket.reset();

        // 重置所有鱼
        for (int i = 0; i < fish.length; i++) {
            fish[i].reset();
        }

    }

    // 查找可用的鱼精灵对象
    FishSprite findFreeFish() {
        for (int i = 0; i < fish.length; i++) {
            // Returns the first empty slot, or null when all 25 sprites are in use.
            if (fish[i].isEmpty()) {
                return fish[i];
            }
        }
        return null; // 没有可用的鱼对象
    }

    // 生成新鱼
    private void spawnFish(FishSprite fish) {
        // 随机方向和不同类型的鱼（通过概率控制）
        int rand = random.nextInt();
        // The same draw also feeds r below; only its sign picks the direction, and 0 counts as
        // direction 1.
        int dir = rand > 0 ? 0 : 1; // 随机方向
        int kind = 4;

        int r = Math.abs(rand) % 100; // 0-99
        // Spawn depth runs from 136 to 235 px.
        int y = 136 + Math.abs(random.nextInt()) % 100;
        int motion = FishSprite.MODE_IDLE;

        Image imgA = fishFrames[4];
        Image imgB = fishFramesAlt[4]; // 默认值
        // r is compared against cumulative thresholds; for example, r = 70 fails r < 65 but passes
        // r < 80, so it gives kind 2.
        if (r < 5) {          // 5%
            imgA = fishFrames[0];
            imgB = fishFramesAlt[0];
            motion = FishSprite.MODE_FLEE;
            kind = 0;
        } else if ( r < 65 ) {        // 60%
            imgA = fishFrames[1];
            imgB = fishFramesAlt[1];
            // Draws 1 to 3 and turns 1 into 2, so MODE_FLEE comes up two times in three and
            // MODE_HOOKED once.
            motion = Math.abs(random.nextInt()) % 3 + 1;
            // 游动方式不取MODE_SWIM
            if (motion == FishSprite.MODE_SWIM) motion = FishSprite.MODE_FLEE;
            kind = 1;
        } else if ( r < 80 ) {        // 15%
            imgA = fishFrames[2];
            imgB = fishFramesAlt[2];
            // The same three-way draw as the kind-1 branch, with the same remap.
            motion = Math.abs(random.nextInt()) % 3 + 1;
            // 游动方式不取MODE_SWIM
            if (motion == FishSprite.MODE_SWIM) motion = FishSprite.MODE_FLEE;
            kind = 2;
        } else if ( r < 84 ) {        // 4%
            imgA = fishFrames[3];
            imgB = fishFramesAlt[3];
            motion = FishSprite.MODE_SWIM;
            kind = 3;
        } else if ( r < 88 ) {        // 4%
            imgA = fishFrames[6];
            imgB = fishFramesAlt[6];
            motion = FishSprite.MODE_SWIM;
            kind = 6;
        } else if ( r < 92 ) {        // 4%
            imgA = fishFrames[4];
            imgB = fishFramesAlt[4];
            motion = FishSprite.MODE_IDLE;
            kind = 4;
        } else if ( r < 98 ) {        // 6%
            imgA = fishFrames[5];
            imgB = fishFramesAlt[5];
            motion = FishSprite.MODE_FLEE;
            kind = 5;
        } else if (!bonusActive) {
            // 剩余2%：进入加分时段（已在加分时段时按默认值生成）
            bonusActive = true;
            // Starting a bonus spawns nothing, so the free sprite passed in stays empty this
            // update.
            bonusTimer = 160;
            return;
        }
        // When a bonus is already running, r of 98 or 99 reaches here with the defaults: type-4
        // images, MODE_IDLE and kind 4.
        fish.spawn(imgA, imgB, motion, dir, y, kind);
    }

    // 处理普通生成与加分时段生成逻辑
    private void updateSpawn() {
        if (!bonusActive) {
            // 正常生成逻辑
            if ( Math.abs(random.nextInt()) % 12 != 0 ) {
                return;
            }

            FishSprite item = findFreeFish();
            if (item == null) {
                return;
            }

            spawnFish(item);
            return;
        }

        // 加分模式
        if (bonusTimer > 0) {
            bonusTimer--;

        } else {
            bonusActive = false;
        }

        // 控制生成频率
        if (Math.abs(random.nextInt()) % 4 != 0) {
            return;
        }

        // 查找可用的鱼对象
        FishSprite item = findFreeFish();
        if (item == null) {
            return;
        }

        // 20%概率按普通规则生成
        if (Math.abs(random.nextInt()) % 5 == 0) {
            // One try in five uses the weighted table; the rest give an idle type-4 fish.
            spawnFish(item);
            return;
        }

        // 80%概率生成4号鱼
        int dir = random.nextInt() > 0 ? 0 : 1;
        // Taking the absolute value after the modulo keeps y within 136 to 235.
        int y = 136 + Math.abs(random.nextInt() % 100);
        item.spawn(fishFrames[4], fishFramesAlt[4], FishSprite.MODE_IDLE, dir, y, 4);
    }

    // 更新游戏状态
    boolean update() {
        // 更新生成逻辑
        updateSpawn();
        // 更新钓鱼线
        line.update();
        // 更新所有鱼
        for (int i = 0; i < fish.length; i++) {
            fish[i].update();
        }
        // 更新篮子，如果返回true则游戏结束
        if (basket.update()) {
            gameOver = true;
            return true;
        }

        return false;
    }

    // 绘制游戏画面
    void paint(Graphics g) {
        // 绘制背景
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

        // 绘制篮子
        basket.paint(g);

        // 绘制钓鱼线
        line.paint(g);

        // 绘制所有鱼
        for (int i = 0; i < fish.length; i++) {
            // Fish are drawn after the basket and hook, so they appear on top of both.
            fish[i].draw(g);
        }

        // 如果游戏结束，显示提示
        if (gameOver) {
            drawBanner(g, 92, 120, 56, "游戏结束");
        }
    }

    // 控制钓鱼线向左移动
    void aimLeft() {
        line.setState(Hook.STATE_LEFT);
    }

    // 控制钓鱼线向右移动
    void aimRight() {
        line.setState(Hook.STATE_RIGHT);
    }

    // 释放钓鱼线
    void drop() {
        line.setState(Hook.STATE_DROP);
    }

    // 甩出钓鱼线
    void reel() {
        line.setState(Hook.STATE_REEL);
    }

    // 重置钓鱼线
    void releaseLine() {
        // Either stops letting the line out or halts the rod; which one depends on the hook's
        // state.
        line.stopMoving();
    }

    // 处理触摸事件（点、滑动）
    boolean handleTouch(int x, int y, boolean pressed) {
        // A touch on the rod itself is not handled, and false tells the caller so.
        if (line.hitTest(x, y)) {
            return false; // 如果触摸在鱼竿上，不做处理
        }

        // 计算相对坐标
        int dx = x - (line.x / Hook.SCALE_X);
        int dy = y - (line.anchorY / Hook.SCALE_Y);
        // 优先处理水平移动
        if ( Math.abs(dx) > Math.abs(dy) ) {
            // 左右移动
            if (dx > 0) {
                aimRight();
            } else {
                aimLeft();
            }
        } else {
            // 上下移动
            if (dy > 0) {
                drop();
            } else {
                reel();
            }
        }

        return true;
    }
}
