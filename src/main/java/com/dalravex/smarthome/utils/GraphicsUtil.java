/*
 * Draws two kinds of gauge onto an Android Canvas. One is a round dial with needles, ticks and an
 * alert arc (drawClock, drawPanelValue). The other is a vertical thermometer-style column with a
 * scale in tenths (the drawMeter overloads and drawMeterValue). panelImage creates an ARGB bitmap
 * and paints one sample of each. The public drawMeter works out the value range and pixels per
 * unit from the target size, then hands off to the package-private drawMeter, which draws the
 * column, labels, mercury and scale. The dial methods translate the canvas to their centre and
 * translate back at the end, and every displayed number passes through format.
 */
package com.dalravex.smarthome.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.text.DecimalFormat;

//这个是画表盘使用
public class GraphicsUtil {

    /**
     * 画示例表盘
     * @param w
     * @param h
     * @return
     */
    public static Bitmap panelImage(int w,int h) {
        // The sample content is drawn at fixed coordinates whatever w and h are. For example, the
        // thermometer spans 20 units at 35 px from y 20 down to y 720, so a shorter bitmap clips
        // it.
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bm);

        //1.温度指针表盘
        GraphicsUtil.drawMeter(canvas, 0, 100, 20, -10.0f, 10.0f, 35,3.0, 20, "当前温度{0}℃");
        
       //2.压力表盘
        drawClock(canvas,new int[]{26} , 200, 110, 50, 200, 20, 4, "当前压力", 120);
        
       return bm;
    }

    /**
     * 画期盘中间小点值
     * @param canvas
     * @param value
     * @param cx
     * @param cy
     * @param radius
     * @param limit
     * @param step
     * @param sstep
     * @param desc
     */
    public static void drawPanelValue(Canvas canvas, int[] value, int cx,
            int cy,  int radius, int limit, int step, int sstep,
            String desc) {
        // All coordinates below are relative to (cx, cy). The opposite translate at the end
        // restores the canvas when the method returns normally.
        canvas.translate(cx, cy);
        int sr = radius - 10;

        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setTextAlign(Paint.Align.CENTER);
        p.setAntiAlias(true);
        p.setStrokeWidth(0);
        p.setColor(Color.RED);
        // Each value becomes a needle at angle 2π·v/limit, measured clockwise from 12 o'clock (x
        // uses sin and y uses −cos because canvas y grows downward). It runs from 5 px off centre
        // out to sr. With limit 200, v 50 gives π/2, a needle pointing right.
        for (int v : value) {
            double r = Math.PI * 2 * v / limit;
            double sin = Math.sin(r);
            double cos = Math.cos(r);
            double y1 = -(5)* cos;
            double x1 = 5 * sin;
            double y2 = -(sr) * cos;
            double x2 = (sr) * sin;
            p.setColor(Color.RED);
            canvas.drawLine((int) (x1), (int) (y1), (int) (x2),
                    (int) (y2), p);
        }
         p.setColor(Color.YELLOW);
        // value needs at least one element because value[0] is always read. With two or more
        // elements, only the first two appear in the label, as a range "a-b".
        if(value.length==1)
        canvas.drawText(desc+":"+format(value[0]), 0, radius+40, p);
        else
        canvas.drawText(desc+":"+ format(value[0])+"-"+format(value[1]), 0, radius+40, p);
          
        
        canvas.translate(-cx, -cy);
    }

    /**
     * 画表盘
     * @param canvas
     * @param value
     * @param cx
     * @param cy
     * @param radius
     * @param limit
     * @param step
     * @param sstep
     * @param desc
     * @param alertValue
     */
    public static void drawClock(Canvas canvas, int[] value, int cx,
                             int cy, int radius, int limit, int step, int sstep,
                             String desc,int alertValue) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setTextAlign(Paint.Align.CENTER);
        p.setAntiAlias(true);
        p.setStrokeWidth(3);
        p.setColor(Color.GREEN);
        p.setTextSize(16);
        p.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
         // lr places labels 20 px outside the rim, sr is the inner end of major ticks and needles,
         // and ssr is the inner end of minor ticks.
         int lr = radius + 20, sr = radius - 15,ssr=radius-10;
         canvas.translate(cx, cy);
         canvas.drawCircle(0, 0, radius, p);
         p.setColor(Color.RED);
         canvas.drawCircle(0, 0, 3, p);
         
         p.setStrokeWidth(4);
         RectF rectF=new RectF(radius*-1,radius*-1,radius,radius);
         // The arithmetic is integer: alertValue*360/limit truncates before the float assignment,
         // and limit must be nonzero. Subtracting 90 moves from drawArc's 3 o'clock zero to the
         // dial's 12 o'clock zero. With alertValue 120 and limit 200: 43200/200 = 216, so start is
         // 126° and sweep is 144°, and the red arc runs clockwise from the alert mark up to the
         // top.
         float startAngle=alertValue*360/limit-90;
         canvas.drawArc(rectF, startAngle, 270-startAngle, false, p);
         
         // Radians per dial unit; a full turn spans limit units.
         double step_unit = Math.PI * 2 / limit;
         // A null value array skips the needles, and the description text at the end is then
         // skipped too.
         if (value != null) {
             for (int v : value) {
                 double r = Math.PI * 2 * v / limit;
                 double sin = Math.sin(r);
                 double cos = Math.cos(r);
                 double y1 = -( 3) * cos;
                 double x1 = 3 * sin;
                 double y2 = -(sr) * cos;
                 double x2 = (sr) * sin;
                 
                 p.setStrokeWidth(1);
                 p.setColor(Color.RED);
                 canvas.drawLine((int) (x1), (int) (y1), (int) (x2),
                         (int) (y2), p);
             }
         }
         
         p.setStrokeWidth(0);
         p.setColor(Color.GREEN);
         // t stops before limit because position limit coincides with 0 at the top. A t divisible
         // by step gets a major tick from the rim 15 px inward plus a label at lr; otherwise a
         // multiple of sstep gets a 10 px minor tick. With limit 200, step 20 and sstep 4 that
         // gives ten labelled ticks and 40 minor ones. step and sstep must be nonzero.
         for (int t = 0; t < limit; t++) {
             double r = step_unit * t;
             double sin = Math.sin(r);
             double cos = Math.cos(r);
             double y1 = -(radius) * cos;
             double x1 = (radius) * sin;
             double y2 = -(sr) * cos;
             double x2 = (sr) * sin;
             double y3 = -lr * cos;
             double x3 = lr * sin;
             double y4 = -ssr * cos;
             double x4 = ssr * sin;
             
             // Ticks from alertValue upward are red, matching the alert arc.
             if(t>=alertValue)
              p.setColor(Color.RED);
             else
             p.setColor(Color.GREEN);
             
             if (t % step == 0) {
                 
                 canvas.drawLine((int) (x1), (int) (y1), (int) (x2),
                         (int) (y2), p);
                 
                 // Labels follow the same threshold but use yellow instead of green below it.
                 if(t>=alertValue)
                 p.setColor(Color.RED);
                 else
                 p.setColor(Color.YELLOW);
                 
                 canvas.drawText(format(t), (float) x3, (float) y3, p);
             } else if (t % sstep == 0) {
                 canvas.drawLine((int) x1, (int) y1, (int) x4, (int) y4, p);
             }
         }
         
         p.setColor(Color.RED);
         p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
         p.setTextSize(20);
         // The else below belongs to the inner if, so nothing is drawn when desc or value is null.
         if(desc!=null&&value!=null)
          if(value.length==1)
          canvas.drawText(desc+"："+format(value[0]), 0, radius + 50, p);
          else
          canvas.drawText(desc+"："+ format(value[0])+"-"+format(value[1]), 0, radius + 50, p);
          
        canvas.translate(-cx, -cy);
    }
    
    /**
     * 画温度表盘
     * @param canvas
     * @param value
     * @param offsetvalue
     * @param alertValue
     * @param rotateAngle
     * @param title
     * @param h
     * @param w
     */
    public static void drawMeter(Canvas canvas, double value, int offsetvalue, double alertValue, float rotateAngle,String title,int h, int w) {
        // value is truncated toward zero, so the range is centred on its integer part. Value 23.6
        // with offsetvalue 10 gives 13..33; value −3.7 gives −13..7.
        int v = (int) value;
        int endv = 0, startv = 0;
        if (value >= 0) {
            endv = v + offsetvalue;
            startv = v - offsetvalue;
        } else {
            startv = v - offsetvalue;
            endv = v + offsetvalue;
        }
        // Pixels per unit fit the span (2·offsetvalue) into h minus 100: h 700 with span 20 gives
        // 30. When h−100 is smaller than the span, the integer result is 0 and 30 is used instead.
        // offsetvalue must be nonzero, or the division by a zero span throws.
        int pix=(h-100)/(endv-startv);
        if(pix==0)
            pix=30;
        // The column sits 50 px left of the horizontal centre. An exact 0 (w of 100 or 101) falls
        // back to 10.
        int offsetx=w/2-50;
        if(offsetx==0)
            offsetx=10;
       
        // The column always starts at y 20; the title, alert value and rotation pass through
        // unchanged.
        GraphicsUtil.drawMeter(canvas, value, offsetx, 20, startv, endv, pix, alertValue, rotateAngle, title);
    }
    
    /**
     * 表盘计算高度
     * @param value
     * @param offsetvalue
     * @param alertValue
     * @param rotateAngle
     * @return
     */
    public static int MeterHeight(double value, int offsetvalue, double alertValue, float rotateAngle) {
    	// Either sign of value gives a span of 2·offsetvalue, and the result is 20 + span·30. For
    	// example, offsetvalue 10 gives 620, the same column bottom drawMeterValue uses with its y
    	// of 20 and 30 px per unit.
    	float endv = 0, startv = 0;
        if (value >= 0) {
        	endv = (float)(offsetvalue + value);
        	startv = (float)(value - offsetvalue);
        } else {
            startv = (float)(value - offsetvalue);
            endv = (float)(offsetvalue + value);
        }
        float scope = endv - startv;
        int pix_unit = 30;
        int y = 20;
        int y1 = y + (int) (scope * pix_unit);
    	return y1;
    }
    
    /**
     * 表盘宽度
     * @return
     */
    public static int MeterWidth() {
    	// A constant; it does not depend on any meter argument.
    	return 250;
    }
    
    /**
     * 绘图
     * @param canvas
     * @param value
     * @param x
     * @param y
     * @param startv
     * @param endv
     * @param pix_unit
     * @param alertValue
     * @param rotateAngle
     * @param title
     */
    static void drawMeter(Canvas canvas, double value, int x, int y,float startv, float endv,int pix_unit, double alertValue, float rotateAngle,String title) {
    	
    	Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(5);
        
        // scope is the span in units: endv sits at y (the top) and startv at y + scope·pix_unit
        // (the bottom).
        float scope = endv - startv;

        //表头部
        p.setColor(Color.WHITE);
        //画中间竖线
        int y1 = y + (int) (scope * pix_unit);
        canvas.drawLine(x, y, x, y1, p);
        // texty is half the column length and is not offset by y, so both labels sit just above
        // the column's middle. With panelImage's values (scope 20, pix 35) it is 350.
        int texty=(y1-y)/2;
        
        // unit_title is whatever follows the last "}" in title, i.e. the text after the {0}
        // placeholder, and it is appended to the alert label.
        String unit_title="";
        if(title.contains("}"))
        	unit_title = title.substring(title.lastIndexOf("}")+1);
        
        //绘制标签值
        String alertTitleValue = "预警值{0}"+unit_title;
        // String.valueOf keeps the double form, so an alert of 3.0 shows as "3.0", whereas format
        // would give "3".
        alertTitleValue = alertTitleValue.replace("{0}", String.valueOf(alertValue));//预警值设定
        p.setColor(Color.RED);
        p.setTextSize(16);
        canvas.drawText(alertTitleValue, x + 40, texty -10, p);
        
        p.setColor(Color.BLACK);
        p.setTextSize(16);
        canvas.drawText(title.replace("{0}", format(value)), x + 40, texty +10, p);
        
        //绘制水银柱
        canvas.save();
        canvas.rotate(rotateAngle, x, pix_unit * scope + y);
        // The rotation above pivots on the column's bottom end. The mercury and the scale are
        // drawn rotated, and the canvas is restored once they are done.
        p.setColor(Color.RED);
        p.setStrokeWidth(3);
        // y2 is where value sits on the scale, y + (endv − value)·pix_unit, written here as scope
        // + startv − value. With startv −10, endv 10, value 0 and pix 35 this is 20 + 350 = 370,
        // and the red line runs from there down to the bottom at 720.
        int y2 = (y + (int) ((scope - value + startv) * pix_unit));
        int y3 = y + (int) (scope * pix_unit);
        canvas.drawLine(x, y2, x, y3, p);
        
        //绘图
        p.setColor(Color.BLACK);
        int i;
        // i counts tenths of a unit in steps of 2, giving a tick every 0.2 units. A range of −10
        // to 10 gives i from −100 to 100, which is 101 ticks.
        for (i =(int) (startv*10); i <= (int) (endv*10); i += 2) {
            // The cast binds before the multiply, so only the integer part of alertValue counts:
            // 3.7 turns ticks red from i 30, i.e. from 3.0.
            if (i >= (int) alertValue * 10) {
                p.setColor(Color.RED);
            } else {
                p.setColor(Color.BLACK);
            }
            // Uses the same scale as the mercury, so i/10 units map to y + (endv − i/10)·pix_unit.
            float y4 = y + (endv - i / 10.0f) * pix_unit;
            // Whole units get a 15 px tick and a label from the integer division i/10; the other
            // ticks are 7 px long.
            if (i % 10 == 0) {
                p.setStrokeWidth(2);
                canvas.drawLine(x + 5, y4, x + 20, y4, p);
                // 每驱动5次绘图一次
                canvas.drawText(new StringBuilder(String.valueOf(format(i/ 10)))
                        .toString(), x + 25, y4 + 5, p);
            } else {
                p.setStrokeWidth(1);
                canvas.drawLine(x + 5, y4, x + 12, y4, p);
            }
        }
        // Pairs with the save above and removes the rotation before returning.
        canvas.restore();
    }
    
    
    /**
     * Draws only the title and the red mercury line at x 10, with no column, scale or rotation. It
     * uses the same range rule as drawMeter and a fixed 30 px per unit starting at y 20.
     */
    public static void drawMeterValue(Canvas canvas, double value, int offsetvalue, double alertValue, float rotateAngle,String title) {
        int v = (int) value;
        int endv = 0, startv = 0;
        if (value >= 0) {
            endv = v + offsetvalue;
            startv = v - offsetvalue;
        } else {
            startv = v - offsetvalue;
            endv = v + offsetvalue;
        }
    
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(5);
        int x = 10, y = 20;
    
        p.setColor(Color.BLACK);
        // The title uses the Paint's default text size and starts at x −30, left of the line.
        canvas.drawText(title.replace("{0}", format(value)), -30, 10, p);

        p.setColor(Color.RED);
        p.setStrokeWidth(3);
        float scope = endv - startv;
        int pix_unit = 30;
        int y1 = (y + (int) (scope * pix_unit));
        // Placement matches the full meter: value 5 with offsetvalue 10 gives range −5..15 and y2
        // = 20 + (20 − 5 − 5)·30 = 320, with the bottom at 620.
        int y2 = (y + (int) ((scope - value + startv) * 30));
        int y3 = (y + (int) (scope * pix_unit));
        canvas.drawLine(x, y2, x, y3, p);
    }

    /**
     * Whole values print without decimals (3.0 becomes "3") and others with exactly two (2.5
     * becomes "2.50"). DecimalFormat takes its symbols from the default locale, so the decimal
     * separator can vary.
     */
    static String format(double value) {
        DecimalFormat df = new DecimalFormat("0.00");
        String r;
        if (value == (int) value) {
            r = (int) value + "";
        } else {
            r = df.format(value);
        }
        return r;
    }
    
}
