/*
 * Renders scrolling text comments onto a transparent SurfaceView that sits above other content.
 * surfaceCreated starts a thread running run(). Each frame, run() locks the canvas and, when no
 * items are live, turns the pending texts into DanmakuItem objects. It then drops items that have
 * left the screen, clears the canvas, moves and draws each item, and posts the frame. Items move
 * either right to left in numbered lanes, or bottom to top in one column that fades near the top.
 * The loop ends when texts and items are both empty, which notifies the listener, or when
 * surfaceDestroyed sets stopped.
 */
package com.norlanex.mdt.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norlanex.mdt.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class DanmakuTextureView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = "DanmakuTextureView";

    /**
     * These are the values setMode accepts; with any other mode value, no item is ever marked
     * shown.
     */
    private final int DIRECTION_RTL = 1;
    private final int DIRECTION_BTT = 2;

    /**
     * Number of right-to-left lanes; text i goes to lane (i % maxLines) + 1, so with 10 lanes the
     * 11th text shares lane 1 with the first.
     */
    private int maxLines =10;
    private LinkedList<String> texts = null;
    private int[] colors = new int[]{Color.RED, Color.WHITE, Color.BLUE, Color.YELLOW};
    private List<DanmakuItem> items = new ArrayList<DanmakuItem>();

    private boolean running = true;
    private Canvas canvas;
    private int canvasHeight;
    private int canvasWidth;
    /**
     * Per right-to-left lane (1..maxLines), holds the x of the right edge of the last item moved
     * in that lane, or -1 while the lane is free for a new batch.
     */
    private Map<Integer, Float> lineTimes = new HashMap<Integer, Float>();

    /**
     * Bottom-to-top only: the y of the last item moved, used to decide when the next item may
     * enter from below; it is -1 before any item has moved.
     */
    private float lastY = -1f;
    /**
     * Fraction of canvas height from the top; bottom-to-top items above this line are removed, and
     * those just below it fade.
     */
    private float alphaGate = 0.33f;

    private float textHeight;
    private SurfaceHolder holder;
    private boolean stopped = false;

    private Paint paint ;
    private int scrollOffset = 0;

    private int direction = DIRECTION_RTL;

    private int lineCount = 0;

    /**
     * Field initialisers run after super(context), so getContext() is usable here; 16dp becomes
     * pixels, e.g. densityDpi 480 gives 3 * 16 + 0.5 = 48.5, truncated to 48.
     */
    private float textSize = (int) (getContext().getResources().getDisplayMetrics().densityDpi / 160.0F * 16.0F + 0.5F);
    // scroll step per frame
    private int smallPadding = (int) (getContext().getResources().getDisplayMetrics().densityDpi / 160.0F * 2.0F + 0.5F);
    // default line spacing
    private int spacing = (int) (getContext().getResources().getDisplayMetrics().densityDpi / 160.0F * 10.0F + 0.5F);
    // default start padding
    private int largePadding = (int) (getContext().getResources().getDisplayMetrics().densityDpi / 160.0F * 20.0F + 0.5F);

    private DanmakuListener listener;

    public DanmakuTextureView(Context context) {
        super(context);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        //初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent gives the full height of a text line.
        textHeight = fontMetrics.descent - fontMetrics.ascent;

        holder = getHolder();
        // The translucent format and top z-order let cleared pixels show the views beneath.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        setZOrderMediaOverlay(true);
        setZOrderOnTop(true);
    }

    /**
     * Once both pending texts and live items are empty, marks the view as not running and notifies
     * the listener.
     */
    private boolean updateRunning(){
        if((texts == null || texts.size() == 0) && items.size()==0){

            running = false;

            if(listener != null) {
                listener.onFinished();
            }
        }

        return running;
    }

    @Override
    public final void run() {
        // stopped is written by the UI thread in surfaceDestroyed and read here on the render
        // thread each frame.
        while (updateRunning() && !stopped) {
            try {
                //绘制Canvas
                if (holder != null) {
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        // Size is taken from the first locked canvas and kept afterwards.
                        if (canvasHeight == 0)
                            canvasHeight = canvas.getHeight();
                        if (canvasWidth == 0)
                            canvasWidth = canvas.getWidth();

                        //添加新评论
                        if (items.isEmpty()) {
                            int ci = 0;
                            int cl = colors.length;
                            for (String text : texts) {
                                DanmakuItem item = new DanmakuItem();
                                item.setText(text);
                                item.setWidth(paint.measureText(text));
                                // Colours and lanes cycle by index, e.g. with 4 colours and 10
                                // lanes the 5th text (index 4) gets colours[0] again and lane 5.
                                item.setColor(colors[ci % cl]);
                                item.setLane((ci % maxLines) + 1);
                                item.setX(0);
                                item.setY(0);
                                item.setShown(false);
                                items.add(item);
                                ci++;
                            }

                            // Clearing hands every text to items, so texts added later are picked
                            // up only after all current items have been removed.
                            texts.clear();

                            // Marks every lane free (-1) for the new batch.
                            for (int i = 1, z = maxLines + 1; i < z; i++) {
                                lineTimes.put(i, -1f);
                            }
                        }

                        //从右往左 gate
                        if (direction == DIRECTION_RTL) {
                            Iterator<DanmakuItem> iterator = items.iterator();
                            while(iterator.hasNext()) {
                                DanmakuItem item = iterator.next();
                                if (item.isShown()) {
                                    // The item is removed only once all of its width has passed
                                    // the left edge.
                                    if (item.getX() < 0 - item.getWidth()) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }

                        // 从下往上 gate
                        if (direction == DIRECTION_BTT) {
                            // For example, a 1920px canvas gives a threshold of 633.6px.
                            float thre = canvasHeight * alphaGate;
                            Iterator<DanmakuItem> iterator = items.iterator();
                            while(iterator.hasNext()) {
                                DanmakuItem item = iterator.next();
                                if (item.isShown()) {
                                    if (item.getY() == 0 || item.getY() >= thre) {
                                        // Alpha ramps over the 255px below the threshold: y = 700
                                        // gives (700 - 633.6) / 255 ≈ 0.26 and alpha 66, while y
                                        // at 255px or more below the threshold stays fully opaque.
                                        float a = (item.getY() - thre) / 255f;
                                        float ta = a < 1f ? 255 * a : 255;
                                        int color = item.getColor();
                                        item.setColor(Color.argb(Math.round(ta), Color.red(color), Color.green(color), Color.blue(color)));
                                    } else {
                                        iterator.remove();
                                    }
                                }
                            }
                        }

                        //清屏
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        int count = items.size();
                        if (count != 0) {
                            for (int i = 0; i < count; i++) {
                                DanmakuItem item = items.get(i);

                                if (item == null) {
                                    continue;
                                }

                                if (direction == DIRECTION_RTL) {
                                    if (!item.isShown()) {
                                        if (!lineTimes.isEmpty()) {
                                            // Lanes run 1..maxLines, matching the keys put into
                                            // lineTimes.
                                            if (item.getLane() <= lineTimes.size()) {
                                                float lt = lineTimes.get(item.getLane());
                                                // A lane accepts a new item when it is free or when
                                                // its last tail is more than largePadding inside the
                                                // right edge, e.g. width 1080 and padding 60 needs a
                                                // tail below 1020.
                                                if (-1f == lt || (lt + largePadding) < canvasWidth) {
                                                    item.setX(canvasWidth);
                                                    // The baseline of lane n is n line heights down, so
                                                    // lane 1 sits one line below the top.
                                                    item.setY(item.getLane() * (textHeight + spacing));
                                                    item.setShown(true);
                                                }
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                    }
                                    if (item.isShown()) {
                                        float x = item.getX();
                                        x = x - smallPadding;
                                        // Later items in the same lane overwrite this, so after
                                        // the pass lineTimes holds the tail of the last item in
                                        // list order.
                                        lineTimes.put(item.getLane(), x + item.getWidth());
                                        item.setX(x);
                                    }
                                }

                                if (direction == DIRECTION_BTT) {
                                    if (!item.isShown()) {
                                        // A new item starts spacing + textHeight below the bottom,
                                        // so the next one waits until that y rises above
                                        // canvasHeight, which takes about (spacing + textHeight) /
                                        // smallPadding frames.
                                        if (-1f == lastY || lastY < canvasHeight) {
                                            item.setX(0 + largePadding / 2f);
                                            // Starts just off the bottom edge so that it scrolls
                                            // into view.
                                            item.setY(canvasHeight + spacing + textHeight);
                                            item.setShown(true);
                                        } else {
                                            continue;
                                        }
                                    }

                                    if (item.isShown()) {
                                        float y = item.getY();
                                        y = y - smallPadding;
                                        lastY = y;
                                        item.setY(y);
                                    }
                                }

                                if (item.isShown()) {
                                    paint.setColor(item.getColor());
                                    canvas.drawText(item.getText(), item.getX(), item.getY(), paint);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.error(TAG, e);
                CrashReporter.getInstance().report(e);
            }
            finally {
                try {
                    // Posts only when a canvas was locked and the surface is still valid.
                    if (canvas != null && holder != null && holder.getSurface().isValid()) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }catch (Exception e){
                    Logger2.error(TAG, e);
                    CrashReporter.getInstance().report(e);
                }
            }

            try {
                // Short pause between frames.
                Thread.sleep(1);
            } catch (Exception e) {
                Logger2.error(TAG, e);
                CrashReporter.getInstance().report(e);
            }
        }
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger2.info(TAG, "surfaceChanged");
        // A resize does not start rendering; only surfaceCreated starts a thread.
        stopped = false;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Logger2.info(TAG, "surfaceCreated");
        stopped = false;
        // Each surface creation starts a new render thread running run().
        Thread renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Logger2.info(TAG, "surfaceDestroyed");
        // Lets the render loop exit after its current frame, and drops pending and live items.
        stopped = true;
        texts.clear();
        items.clear();
    }

    public final void setMode(int mode){
        this.direction = mode;
    }

    public final void setListener(DanmakuListener listener){
        this.listener = listener;
    }

    public final void setTexts(LinkedList<String> texts) {
        this.texts = texts;
    }

    public final void setColors(int[] colors){
        this.colors = colors;
    }
}
