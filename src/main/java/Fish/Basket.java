/*
 * Tracks the player's health bar and score, and animates up to five caught fish into a basket that
 * drifts across the screen. tryCatch adds a caught fish's health and score change to pending
 * totals, and update pays those out a little at a time. Each update also moves every caught fish
 * toward the basket through moveCaught, takes one health point whenever its countdown runs out and
 * walks the basket toward a random x. Once health reaches zero, the balloon drops onto the basket,
 * both sink off the bottom of the screen, and update then returns true to end the game.
 */
package Fish;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Health, score and up to five caught fish moving into the basket. Pending health and score are
 * paid out at 2 per update.
 */
public class Basket {
    // 篮子图片和抓取图片
    private Image penImage = null;
    private Image balloonImage = null;
    private int score = 0;
    private int owned = 0;
    private Random random;
    private int xPos = 80; // 篮子X座标
    private int pendingHp = 0; // 待增减的血量
    private int baseY = 100;
    private int hp = 100;
    /**
     * Target x in pixels that the basket walks toward, one pixel per health tick; a new target is
     * rolled only after the basket reaches it.
     */
    private int nextX = 40;
    private int stage = 0; // 间隔缩短计数器 (0-10)
    private int balloonY = 0; // 气球Y座标
    /**
     * Slots 0 to owned-1 hold fish in catch order; moveCaught shifts later slots down so the
     * filled part stays packed from index 0.
     */
    private FishSprite[] fish = {null, null, null, null, null}; // 捕获的鱼对象数组
    private int intervalF = 10; // 掉血间隔帧数
    private int countdown = 0; // 掉血间隔倒计时
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private int pendingScore = 0; // 待增加的分数

    // 构造函数，初始化图片和随机数
    public Basket(Random rand) throws Exception {
        random = rand;
        // 加载图片
        penImage = Image.createImage("/pen.png");
        // 加载气球图片
        balloonImage = Image.createImage("/gai.png");
    }

    // 绘制整个篮子系统（图片+得分）
    void paint(Graphics g) {
        // 绘制篮子图片
        g.drawImage(penImage, xPos, baseY, Graphics.HCENTER | Graphics.VCENTER);
        // 如果血量为0，绘制气球提示
        if (hp <= 0) {
            // The balloon is bottom-aligned 3 px below balloonY, so once balloonY reaches baseY it
            // overlaps the basket image, which is centred on baseY.
            g.drawImage(balloonImage, xPos, balloonY + 3, Graphics.HCENTER | Graphics.BOTTOM);
        }

        g.setFont(font);

        // 绘制底图
        int barHeight = font.getHeight() + 2;

        // 写血量
        if (hp > 0){
            g.setColor(255, 182, 66);
            // Bar width equals hp in pixels. At the maximum of 100 the bar and its edge lines run
            // from x 3 to 103, inside the 102-wide frame that starts at x 2.
            g.fillRect(3, 3, hp, barHeight);

            g.setColor(255, 205, 127);
            g.drawLine(3, 4, 3, 3 + barHeight);
            g.drawLine(4, 3, 3 + hp, 3);

            // 下边缘&右边缘深橙色（阴影）
            g.setColor(210, 133, 10);
            g.drawLine(4, 3 + barHeight, 3 + hp, 3 + barHeight);
            g.drawLine(3 + hp, 4, 3 + hp, 3 + barHeight);

            g.setColor(0x000000); // 边框
        }
        g.drawRect(2, 2, 102, barHeight + 2);

        // 绘制文字（白色 + 黑色阴影，凸出效果）
        g.setColor(0xFFFFFF);
        // A white copy is drawn one pixel right and down, then the black text on top, which gives
        // the raised look.
        g.drawString("" + score, 7, 6, Graphics.TOP | Graphics.LEFT);

        g.setColor(0x000000);
        g.drawString("" + score, 6, 5, Graphics.TOP | Graphics.LEFT);
    }

    // 获取当前分数
    int getScore() {
        return score;
    }

    // 重置篮子状态
    void reset() {
        owned = 0;
        score = 0;
        stage = 0;
        hp = 100;
        pendingScore = 0;
        pendingHp = 0;
        baseY = 100;
        balloonY = 0;
        intervalF = 10;
    }

    // 检测鱼是否被篮子捕获
    boolean tryCatch(FishSprite fish) {
        int width = penImage.getWidth() / 2;
        int height = penImage.getHeight() / 2;
        // 如果篮子未满且血量大于0，检测鱼是否被篮子捕获
        if (owned < this.fish.length && hp > 0) {
            // The catch zone is the top half of the basket image: its full width, from the top
            // edge down to baseY, which is the image centre.
            if (fish.overlapsRect(xPos - width, baseY - height, xPos + width, baseY)) {
                this.fish[owned] = fish;
                // The health and score are only queued here; update pays them out at up to 2 per
                // call.
                pendingHp += fish.getHpChange(); // 增加待加血量
                pendingScore += fish.getScoreValue(); // 增加分数
                owned++; // 增加捕获数量
                return true;
            }
        }
        return false;
    }

    // 移动捕获的鱼到篮子位置（平滑移动效果）
    void moveCaught(int index) {

        // A null slot skips the walk and is removed straight away by the shift below.
        if ( fish[index] != null ) {
            int xPos = this.fish[index].getX();
            int yPos = this.fish[index].getY();

            if (xPos != this.xPos || yPos != this.baseY) {
                // X轴平滑移动到目标位置
                if (xPos < this.xPos) {
                    // Each axis moves 3 px per call and snaps onto the target instead of passing
                    // it; for example, a fish at x 76 with the basket at 80 goes to 79, then 80.
                    xPos = (xPos + 3 < this.xPos) ? xPos + 3 : this.xPos;
                } else if (xPos > this.xPos) {
                    xPos = (xPos - 3 > this.xPos) ? xPos - 3 : this.xPos;
                }

                // Y轴平滑移动到目标位置
                if (yPos > this.baseY) {
                    yPos = (yPos - 3 > this.baseY) ? yPos - 3 : this.baseY;
                } else if (yPos < this.baseY) {
                    yPos = (yPos + 3 < this.baseY) ? yPos + 3 : this.baseY;
                }

                // 更新鱼的位置
                this.fish[index].setPosition(xPos * Hook.SCALE_X, yPos * Hook.SCALE_Y);
                return;
            }

            // 如果鱼已经到达指定位置，结束移动
            this.fish[index].setActive(false);
            this.fish[index].releaseImages(); // 释放资源
        }

        // 更新鱼的数组列表（移除索引位置的元素）
        for (int i = index; i < owned - 1; i++) {
            this.fish[i] = this.fish[i + 1];
        }

        owned--;
        this.fish[owned] = null; // 清空最后一个位置
    }

    // 篮子更新逻辑（主要循环）
    boolean update() {
        // 分数累加逻辑（分数不为0时执行）
        if (pendingScore > 0) {
            // Example: pendingScore 5 pays out 2, 2, then 1 over three updates.
            if (pendingScore < 2) {
                score += pendingScore; // 剩余分数+1
                pendingScore = 0;
            } else {
                score += 2; // 剩余分数加+2
                pendingScore -= 2;
            }
        }

        // 血量增减逻辑
        if (pendingHp > 0) {
            if (pendingHp < 2) {
                hp += pendingHp; // 剩余血量+1
                pendingHp = 0;
            } else {
                hp += 2; // 剩余血量加+2
                pendingHp -= 2;
            }
        }

        // 血量减逻辑（每帧最多减2）
        if (pendingHp < 0) {
            // Negative pending health drains at most 2 per update; for example, -3 becomes -2,
            // then -1.
            if (pendingHp > -2) {
                hp += pendingHp; // 剩余血量-1
                pendingHp = 0;
            } else {
                hp -= 2; // 剩余血量-2
                pendingHp += 2;
            }
        }

        // 血量上限保护
        if (hp > 100) {
            hp = 100;
        }

        // 血量耗尽时，气球飞走
        else if ( hp <= 0 ) {
            hp = 0;
            // 清空捕获的鱼
            for (int i = 0; i < owned; i++) {
                if (fish[i] != null) {
                    fish[i].setActive(false);
                    fish[i].releaseImages();
                    fish[i] = null;
                }
            }
            owned = 0;

            // 气球下落动画效果
            if (balloonY < baseY) {
                // The balloon first falls 3 px per update until it is level with baseY. Then
                // basket and balloon sink 3 px per update until the basket's bottom edge, baseY
                // plus half the image height, reaches SCREEN_HEIGHT, and after that update returns
                // true.
                balloonY = (balloonY + 3 < baseY) ? balloonY + 3 : baseY;
            } else if (baseY + penImage.getHeight() / 2 < Tickable.SCREEN_HEIGHT) {
                // 篮子和气球一起下移
                baseY += 3;
                balloonY += 3;
            } else {
                // 篮子移出屏幕，游戏结束
                return true;
            }

            // While health is zero, the rest of update is skipped: no fish walk, no health tick
            // and no basket movement.
            return false;
        }

        // 如果有捕获的鱼，逐个平滑移动到篮子中
        for (int i = 0; i < owned; i++) {
            moveCaught(i);
        }

        // 掉血间隔逻辑
        if (countdown > 0) {
            countdown--;
            return false;
        }

        // A tick comes once every intervalF + 1 updates; with countdown set to 10, the next ten
        // calls return early and the eleventh ticks.
        countdown = intervalF; // 重置间隔倒计时
        if (stage < 10) {
            // stage counts ticks from 0 to 10, so on every eleventh tick the interval shrinks by
            // one, down to a floor of 3, which is a tick every fourth update.
            stage++;
        } else {
            // 每隔若干次缩短掉血间隔
            stage = 0;
            if (intervalF > 3) intervalF--;
        }

        // 血量随时间递减
        if ( hp > 0 ) {
            hp--;
        }

        // 随机移动篮子X座标
        if (nextX > xPos) {
            // The basket moves only on ticks, one pixel at a time. When it reaches nextX, a new
            // target from 40 to 199 is drawn.
            xPos++;
        } else if (nextX < xPos) {
            xPos--;
        } else {
            // 随机生成新位置
            nextX = 40 + (Math.abs(random.nextInt()) % 160);
        }

        return false;
    }
}
