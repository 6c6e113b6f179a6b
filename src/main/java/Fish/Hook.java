/*
 * Simulates the fishing rod, its twelve-node rope and the hook, all in hundredths of a pixel
 * (SCALE_X and SCALE_Y are 100). setState turns input into targets: the rod slides toward a screen
 * edge, the hook is lowered toward y 230, or swing throws it toward the rod tip. Each update
 * advances a highlight phase, moves the rod and hook toward their targets at a ramping speed,
 * carries hooked fish and offers them to the basket, applies spring pull and gravity to the hook
 * unless the line is being let out, and then relaxes each rope node between its neighbours.
 */
package Fish;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hook {
    // 钓鱼线图片(鱼竿底座，左摇杆，右摇杆，钩子打开，钩子闭合图片)
    private Image baseImage;
    private Image leftImage;
    private Image rightImage;
    private Image hookOpenImage;
    private Image hookClosedImage;
    // 鱼竿的X,Y座标
    protected int x;
    /**
     * Centre y of the rod base, in scaled units; the hook counts as above the rod while ropeY is
     * less than this.
     */
    protected int anchorY;
    // 状态控制
    private int targetPos; // 目标位置
    /**
     * Cycles through 0 to 12; values 0 to 11 name the red rope node, and 12 shows the closed hook
     * image.
     */
    private int phase = 0; // 高亮的绳段序号
    private int ropeX;     // 钩子X座标
    private int ropeY;     // 钩子Y座标
    private int targetY;   // 目标Y座标
    /**
     * Step size for the target-following moves in updateMotion; it restarts at 1 and grows by 50
     * per update to a cap of 601.
     */
    private int speed = 100;   // 移动速度
    /**
     * While set, applyPhysics is skipped, so the hook glides straight toward targetY.
     */
    private boolean released = false; // 放线状态
    private boolean swinging = false;   // 甩线状态
    // 方向状态常量
    public static final int STATE_LEFT = 0;
    public static final int STATE_RIGHT = 1;
    public static final int STATE_DROP = 2;
    public static final int STATE_REEL = 3;
    // 座标缩放比例
    public static final int SCALE_X = 100;
    public static final int SCALE_Y = 100;
    // 物理系统变量
    private int velocityX = 0;
    private int velocityY = 0;
    // 钓鱼线环境
    private Basket basket;
    /**
     * 0 after STATE_LEFT and 1 after STATE_RIGHT; it chooses which arm paint draws and where
     * getTipX puts the rod tip.
     */
    private int direction = 0;
    // 绳子系统 (每个节点包含: [x座标, y座标, 速度x, 速度y])
    private int[][] segments =
            {
                    {0, 0, 0, 0},
                    {0, 0, 0, 0},
                    {0, 0, 0, 0},
                    {0, 0, 0, 0},
                    {0, 0, 0, 0},
                    {0, 0, 0, 0},
                    {0, 0, 0, 0},
                    {0, 0, 0, 0},
                    {0, 0, 0, 0},
                    {0, 0, 0, 0},
                    {0, 0, 0, 0},
                    {0, 0, 0, 0}
            };
    // 鱼精灵对象
    private FishSprite[] hookedFish = {null, null, null, null, null, null};
    private FishSprite[] fishes = null;

    public Hook(FishSprite[] fishes, Basket basket) throws Exception {
        this.fishes = fishes;
        this.basket = basket;
        // 加载钓鱼线图片资源
        baseImage = Image.createImage("/gu.png");
        leftImage = Image.createImage("/m0.png");
        rightImage = Image.createImage("/m1.png");
        hookOpenImage = Image.createImage("/go.png");
        hookClosedImage = Image.createImage("/go1.png");

        // Must run after the images load, because the rope's starting line runs from the tip, and
        // getTipX and getTipY read image sizes.
        reset();
    }

    // 方向控制状态
    void setState(int state) {
        switch (state) {
            case STATE_LEFT:
                // 向左移动
                if (targetPos == x) {
                    // Speed restarts only when the rod was at rest, so pressing again mid-slide
                    // keeps the speed it has built up.
                    speed = 1; // 从静止开始时速度重置
                }
                // The left limit keeps the rod centre half a base width in from the screen edge,
                // so the base stays fully on screen.
                targetPos = (baseImage.getWidth()/2) * SCALE_X; // 屏幕左端
                targetY = ropeY;
                direction = 0;
                break;
            case STATE_RIGHT:
                // 向右移动
                if (targetPos == x) {
                    speed = 1; // 从静止开始时速度重置
                }
                targetPos = (Tickable.SCREEN_WIDTH - baseImage.getWidth()/2) * SCALE_X; // 屏幕右端
                targetY = ropeY;
                direction = 1;
                break;
            case STATE_DROP:
                // 放线
                if (ropeY < anchorY) return; // 钩子在鱼竿上方时不能放线
                if (targetY == ropeY) {
                    speed = 1; // 从静止开始时速度重置
                }
                // Letting the line out aims the hook at 230 px and cancels any sideways rod
                // movement.
                targetY = 230 * SCALE_Y; // 设定目标Y
                targetPos = x;
                released = true;
                break;
            case STATE_REEL:
                swing();
                break;
        }
    }

    // 甩出钓鱼线
    private void swing() {
        if (ropeY < anchorY) return; // 钩子在鱼竿上方时不能甩线
        // 根据钩子到竿头的方向计算初速度
        velocityX = getTipX() - ropeX;
        velocityY = getTipY() - ropeY;
        // Throws from lower down are faster; for example, ropeY 20000 (200 px) gives throwSpeed
        // -3333.
        int throwSpeed = -ropeY/6; // 向上的初速度
        // Because ropeY is not above anchorY and the tip lies above anchorY, velocityY is
        // negative, and the division scales the sideways offset to aim at the tip. For example, a
        // hook 30 px right of and 120 px below the tip, thrown at -3333, gets velocityX -3000 *
        // -3333 / -12000 = -833.
        velocityX = (velocityX * throwSpeed) / velocityY;
        velocityY = throwSpeed;

        // 限制最大水平速度
        if (velocityX > 1200) {
            // Caps sideways speed at 12 px per update.
            velocityX = 1200;
        }
        else if (velocityX < -1200) {
            velocityX = -1200;
        }

        // While swinging is set, the hook can grab fish; it clears once the hook starts falling.
        swinging = true;
    }

    // 更新鱼竿和钩子的移动
    private void updateMotion() {
        // X轴移动
        if (targetPos > x) {
            // A hook above the rod is in the air, so it and every rope node are carried by the
            // same step as the rod.
            if (ropeY < anchorY) {
                // 钩子在鱼竿上方时随鱼竿一起移动
                ropeX += speed;
                // 绳段一起移动
                for (int ii = 0; ii < segments.length; ii++) {
                    segments[ii][0] += speed;
                }
            }

            // 鱼竿向右移动
            if (x + speed < targetPos) {
                x += speed;
            } else {
                x = targetPos;
            }
        }

        else if (targetPos < x) {
            if (ropeY < anchorY) {
                // 钩子在鱼竿上方时随鱼竿一起移动
                ropeX -= speed;

                // 绳段一起移动
                for (int ii = 0; ii < segments.length; ii++) {
                    segments[ii][0] -= speed;
                }
            }

            // 鱼竿向左移动
            if (x - speed > targetPos) {
                x -= speed;
            } else {
                x = targetPos;
            }
        }

        // Y轴移动钩子
        if (targetY > ropeY) {
            // The hook steps toward targetY at the same ramping speed as the rod and stops on the
            // target exactly.
            if (ropeY + speed < targetY) {
                ropeY += speed;
            } else {
                ropeY = targetY;
            }
        }

        else if (targetY < ropeY) {
            if (ropeY - speed > targetY) {
                ropeY -= speed;
            } else {
                ropeY = targetY;
            }
        }

        // 加速
        if (speed < 600) {
            // Starting from 1, the speed runs 1, 51, 101 and so on, reaching 601 after 12 updates.
            speed += 50;
        }
    }

    // 物理效果更新
    private void applyPhysics() {
        // 物理计算参数
        int segmentCount = segments.length
                , lastSegmentIndex = segmentCount - 1;
        int attractX, attractY, dampX, dampY;

        // 最后一个绳段对钩子的拉力
        attractX = (segments[lastSegmentIndex][0] - ropeX) / 6;
        // 加上重力
        attractY = (segments[lastSegmentIndex][1] - ropeY) / 6 + 100;

        // 计算阻力（减速）
        dampX = -velocityX >> 4; // 除以16
        dampY = -velocityY >> 4; // 除以16

        // 综合加速度
        int accelX = attractX + dampX;
        int accelY = attractY + dampY;

        // 更新速度
        velocityY += accelY / 2;
        // 开始下落时结束甩线状态
        if (swinging && velocityY > 0) {
            swinging = false;
        }

        velocityX += accelX / 2;
        ropeX += velocityX; // 更新钩子端X座标
        ropeY += velocityY; // 更新钩子端Y座标
        // targetY follows the hook, so updateMotion does not pull it vertically against the
        // physics on the next update.
        targetY = ropeY;
    }

    // 更新单个绳段
    private void updateSegment(int segIndex, int prevX, int prevY, int nextX, int nextY) {
        // 到前一节点的距离
        int toPrevX = prevX - segments[segIndex][0];
        int toPrevY = prevY - segments[segIndex][1];

        // 计算引力（前一节点和后一节点的引力）
        int attractX = toPrevX + (nextX - segments[segIndex][0]);
        // The node is pulled by the full offsets to both neighbours, which acts as a spring that
        // draws it toward their midpoint.
        int attractY = toPrevY + (nextY - segments[segIndex][1]);

        // 计算阻力（减速）
        int dampX = -segments[segIndex][2] >> 1; // 除以2
        // Half of the node's velocity is taken away as damping, again rounding toward negative
        // infinity.
        int dampY = -segments[segIndex][3] >> 1; // 除以2

        // 综合加速度
        int attractX2 = attractX + dampX;
        int attractY2 = attractY + dampY;

        // 更新速度
        segments[segIndex][2] += attractX2 / 2;
        segments[segIndex][3] += attractY2 / 2;

        // 更新位置
        segments[segIndex][0] += segments[segIndex][2];
        segments[segIndex][1] += segments[segIndex][3];
    }

    // 更新捕获的鱼并处理碰撞
    void updateCaught() {
        int length = hookedFish.length - 1;
        int segmentsLastIndex = segments.length - 1;
        // Slot 5 of hookedFish sits on the hook point, and slots 4 down to 0 sit on rope nodes 11
        // down to 7, one node per slot.
        int x1 = ropeX;
        int y = ropeY;

        // 从最后一个挂钩位置开始处理
        for (int i = length; i >= 0; i--) {
            // 处理已钩住的鱼
            if (hookedFish[i] != null) {
                // 不在甩线状态时，鱼落入深处则脱钩
                if (!swinging && hookedFish[i].isDeep()) {
                    // Outside a swing, a hooked fish that has sunk deep is let go. Otherwise the
                    // basket is offered the fish, and if tryCatch accepts it, the slot is cleared
                    // because the basket now moves it.
                    hookedFish[i].setActive(false);
                    hookedFish[i] = null;
                } else if (!swinging && basket.tryCatch(hookedFish[i])) {
                    // 检测鱼是否被篮子捕获
                    hookedFish[i] = null;
                } else {
                    // 更新鱼的位置
                    hookedFish[i].setPosition(x1, y);
                }
            } else if (swinging) {
                // 查找可以钩住的鱼
                for (int ii = 0; ii < fishes.length; ii++) {
                    // Only during a swing can an empty slot grab a fish: the first live, inactive
                    // sprite containing this slot's point.
                    if (!fishes[ii].isEmpty() && fishes[ii].containsPoint(x1, y)
                            && !fishes[ii].isActive()) {
                        hookedFish[i] = fishes[ii]; // 设置钩住的鱼
                        // Marking the fish active stops another slot from grabbing the same fish,
                        // since only inactive fish qualify.
                        hookedFish[i].setActive(true); // 激活鱼
                        break; // 钩住一条鱼后跳出循环
                    }
                }
            }

            // 下一个挂钩位置为上一个绳段
            x1 = segments[segmentsLastIndex][0];
            y = segments[segmentsLastIndex][1];
            segmentsLastIndex--;
        }
    }

    // 钓鱼线更新（线条动画和物理模拟）
    void update() {
        // phase takes 13 values from 0 to 12, so each highlight cycle lasts 13 updates.
        if (phase < segments.length) {
            // 高亮下一个绳段
            phase++;
        } else {
            // 到达终点，重置为起点
            phase = 0;
        }

        // 更新钩子线位置
        updateMotion();

        // 更新被抓住的鱼
        updateCaught();

        // 未放线时，应用物理效果
        if (!released) {
            // Physics runs after updateCaught, so hooked fish are placed at the hook position from
            // the end of the previous update.
            applyPhysics();
        }

        int curX, curY, nextX, nextY;
        // The first rope node is tied to the rod tip.
        int prevX = getTipX();
        int prevY = getTipY();
        // 每个节点受前一节点（首节点为竿头）和后一节点牵引
        for (int i = 0; i < segments.length; i++) {
            curX = segments[i][0];
            curY = segments[i][1];
            if (i + 1 < segments.length) {
                nextX = segments[i + 1][0];
                nextY = segments[i + 1][1];
            } else {
                // 最后一个节点连接到鱼钩
                nextX = ropeX;
                nextY = ropeY;
            }
            updateSegment(i, prevX, prevY, nextX, nextY);
            // prev takes the node's position from before its update, and next has not been updated
            // yet, so every node reacts to where its neighbours were at the start of this pass.
            prevX = curX;
            prevY = curY;
        }
    }

    // 结束放线，或让鱼竿停止移动
    void stopMoving() {
        // While the line is being let out, the hook is frozen at its depth and physics resumes;
        // otherwise the rod stops where it is.
        if (released) {
            // 停止放线
            targetY = ropeY;
            released = false; // 允许重新发射
        } else {
            // 鱼竿停在当前位置
            targetPos = x;
        }
    }

    // 获取竿头座标（X）
    int getTipX(){
        switch (direction){
            // Pixel offset times SCALE_X, measured from the base edge where paint
            // draws the arm for that direction.
            case 0: return x + (baseImage.getWidth()/2 - leftImage.getWidth() + 1) * SCALE_X;
            // With direction 1 the tip is measured from the base's left edge, the mirror of case
            // 0.
            case 1: return x + (- baseImage.getWidth()/2 + leftImage.getWidth() + 1) * SCALE_X;
            default: return x;
        }
    }

    // 获取竿头座标（Y）
    int getTipY(){
        // The tip is half the base height plus half the arm height above the base centre.
        return anchorY - (baseImage.getHeight()/2 + leftImage.getHeight()/2) * SCALE_Y;
    }

    // 钓鱼线状态重置(初始化起始座标和速度)
    void reset(){
        // 速度状态重置
        speed = 1;
        swinging = false;
        // The starting rod sits at 120 px with its base at 106 px, and the hook hangs 14 px
        // higher, at 92 px.
        x = 120 * SCALE_X; // 设定鱼竿X起始座标
        targetPos = x;
        anchorY = 106 * SCALE_Y; // 鱼竿Y座标
        ropeX = x;
        ropeY = 92 * SCALE_Y; // 钩子端Y座标
        targetY = 92 * SCALE_Y; // 目标Y
        velocityX = 0;
        velocityY = 0;
        released = false;

        // 初始化绳子段（线段列表）
        int segmentsLen = segments.length;
        int startX = getTipX(); // 起点X
        int startY = getTipY(); // 起点Y

        for (int i = 0; i < segmentsLen; i++) {
            // Nodes are spaced evenly on the straight line from the tip to the hook: node i sits
            // (i+1)/13 of the way, so node 0 is at 1/13 and node 11 at 12/13, and neither node
            // touches an end.
            segments[i][0] = startX + (ropeX - startX) * (i + 1) / (segmentsLen + 1);
            segments[i][1] = startY + (ropeY - startY) * (i + 1) / (segmentsLen + 1);
            segments[i][3] = 0; // 速度Y
            segments[i][2] = 0; // 速度X
        }

        // 清空钩住的鱼
        for (int i = 0; i < hookedFish.length; i++) {
            hookedFish[i] = null;
        }
    }

    // 触摸点是否落在鱼竿上
    boolean hitTest(int x, int y){
        int width = leftImage.getWidth();
        int height = leftImage.getHeight();
        // The touch, in pixels, is tested against a box the size of the arm image, offset by half
        // that size from the rod base centre.
        return Tickable.isInside(this.x/SCALE_X - width/2, anchorY/SCALE_Y - height/2, width, height, x, y);
    }

    // 钓鱼线绘制（渲染鱼竿、鱼钩和绳段）
    void paint(Graphics g) {
        int xPos = x / SCALE_X;
        int yPos = anchorY / SCALE_Y;

        // 绘制鱼竿底座
        g.drawImage(baseImage, xPos, yPos,
                Graphics.HCENTER | Graphics.VCENTER);

        // 绘制摇杆图片
        yPos -= baseImage.getHeight() / 2 - 4;
        switch (direction){
            case 0:
                // In direction 0 the arm image is right-aligned to the base's right edge, so it
                // reaches left; direction 1 mirrors this from the left edge.
                xPos += baseImage.getWidth()/2;
                g.drawImage(rightImage, xPos, yPos,
                        Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case 1:
                xPos -= baseImage.getWidth()/2;
                g.drawImage(leftImage, xPos, yPos,
                        Graphics.LEFT | Graphics.BOTTOM);
                break;
        }

        // 绘制鱼钩
        g.drawImage(phase >= segments.length ? hookClosedImage : hookOpenImage,
                ropeX / SCALE_X - 2, ropeY / SCALE_Y,
                Graphics.LEFT | Graphics.TOP);

        // 绘制钓鱼线
        for (int i = 0; i < segments.length; i++) {
            // Node phase is drawn red; when phase is 12, no node is red and the closed hook image
            // is shown instead.
            g.setColor(i == phase ? 0xFF0000 : 0xFFFFAF);
            // Each node is drawn as a single-pixel dot at its position scaled down to pixels.
            g.fillRect(segments[i][0] / SCALE_X, segments[i][1] / SCALE_Y, 1, 1);
        }
    }
}
