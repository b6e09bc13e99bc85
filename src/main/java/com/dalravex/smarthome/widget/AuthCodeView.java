/*
 * Draws a four-digit verification code over a random background with random noise lines, and
 * checks typed input against it. A caller gets digits from getCheckNums, passes them to
 * setCheckNum and calls invaliChenkNum to redraw. checkNum later compares the typed string with
 * those same digits. Every onDraw picks new random colours, heights and lines, so the picture
 * changes on each redraw while the digits stay the same.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalravex.smarthome.utils.RandomSelectionColor;

import java.util.ArrayList;
import java.util.List;

public class AuthCodeView extends View {
	  
	  public static final int LINE_NUM=6;
	  public static final int POINT_NUM=100;
	  public static final int PTEDE_TIME=1200;
	  
	  
	  RandomSelectionColor color = new RandomSelectionColor();
	  /**
	   * 保存验证码的数
	   */
	  int CheckNum[]=new int[4];
	  
	  Paint mTempPaint=new Paint();
	  Paint mTempPaint1=new Paint();
	  Paint mTempPaint2=new Paint();
	  Paint mTempPaint3=new Paint();
	  /**
	   * Candidate colours: entries 0 to 3 are used for the background and entries 4 to 7 for the
	   * four text and line paints.
	   */
	  int [] is;
	  List<Paint> paints;
	  Context mContext;
	  public AuthCodeView(Context context, AttributeSet attrs) {
	  super(context, attrs);
		 is = new int[] { Color.BLUE, Color.BLACK, Color.CYAN,
	               Color.DKGRAY, Color.GRAY, Color.GREEN, Color.LTGRAY,
	               Color.MAGENTA, Color.RED, Color.TRANSPARENT, Color.WHITE,
	               Color.YELLOW };
	  paints =new ArrayList<Paint>();
	     this.mContext=context;
	     
	     mTempPaint.setAntiAlias(true);
		 mTempPaint.setTextSize(25.5f);
		 mTempPaint.setStrokeWidth(2);
		 mTempPaint.setColor(is[4]);
		 
		 mTempPaint1.setAntiAlias(true);
		 mTempPaint1.setTextSize(25.5f);
		 mTempPaint1.setStrokeWidth(2);
		 mTempPaint1.setColor(is[5]);
		 
		 mTempPaint2.setAntiAlias(true);
		 mTempPaint2.setTextSize(25.5f);
		 mTempPaint2.setStrokeWidth(2);
		 mTempPaint2.setColor(is[6]);
		 
		 mTempPaint3.setAntiAlias(true);
		 mTempPaint3.setTextSize(25.5f);
		 mTempPaint3.setStrokeWidth(2);
		 mTempPaint3.setColor(is[7]);
		 
		 paints.add(mTempPaint);
		 paints.add(mTempPaint1);
		 paints.add(mTempPaint2);
		 paints.add(mTempPaint3);
	  }
	  
	 @Override
	 public void onDraw(Canvas canvas) {
		  // Math.random()*4 truncates to 0..3, so the background is blue, black, cyan or dark
		  // gray.
		  canvas.drawColor(is[(int)(Math.random()*4)]);
		  int height=getHeight();  
		  int width=getWidth(); 
		   // Digits start 15 px from the left and step by width/5. At width 200 they sit at x =
		   // 15, 55, 95 and 135.
		   int x=15;  
		   for(int i=0;i<4;i++){  
	           // Reads CheckNum[0..3], so the array given to setCheckNum must have at least four
	           // entries.
	           canvas.drawText(CheckNum[i]+"",x,getPositon(height), paints.get((int)(Math.random()*4)));  
	           x +=width/5;  
	       }  
		  for (int i = 0; i < LINE_NUM; i++) {
			  int[] poin = getLine(height,width);
			  canvas.drawLine(poin[0], poin[1], poin[2], poin[3], paints.get((int)(Math.random()*4)));
		  }
		  
	 }

	public void  setCheckNum(int[] chenckNum){
		  CheckNum=chenckNum;
	}
	
	
	 public int[] getCheckNum(){
			 return CheckNum;
	}
	 
	 
	 public void invaliChenkNum(){
		 this.invalidate();
	 }
	 
	 
	 /**
	  * 检验随机数
	  * @param str
	  * @param no
	  */
	 public static boolean checkNum(String str,int[] no){
		 boolean  temp=false;
		 // Only four-character input is compared. For digits {0,4,7,2} the expected string is
		 // "0472": "0472" passes, and "472" fails the length test.
		 if (str.length()==4) {
			String sa="";
			for (int i = 0; i < 4; i++) {
				sa=sa+no[i];
			}
			
			if (str.equals(sa)) {
				temp=true;
			}
		}else {
			System.out.println("te.checkNum()return falsess");
		}
		 return temp;
	 }
	 
	 
	 /**
	  * 获取4位随机数
	  */
	 public static int[] getCheckNums(){
	     	 int []digits=new int [4];
	     	 for (int i = 0; i < 4; i++) {
				 // Each digit falls in 0..9, and a leading zero stays as an ordinary entry.
				 digits[i]=(int)(Math.random()*10);
			}
		 return digits;
	 }
	 
	 /**
	  *随机数的位置
	  */
	 public int getPositon(int maxHeight){
		 // The raw baseline falls in [0, maxHeight). Values below 15 are shifted down by 15 so the
		 // baseline stays at least 15 px from the top edge; for example, 7 becomes 22.
		 int pos =(int)(Math.random()*maxHeight);
		 if (pos<15) {
			pos=pos+15;
		}
		 return  pos;
	 }
	 
	 /**
	  * 获取线性的位置（范围在宽高）
	  * @param height
	  * @param width
	  */
	 public int[] getLine(int height,int width){
		 int points[]=new int[4];
		 // Indices 0 and 1 hold the start x,y and indices 2 and 3 the end x,y, each within the
		 // view's width and height.
		 for (int i = 0; i < 4; i+=2) {
			 points[i]=(int)(Math.random()*width);
			 points[i+1]=(int)(Math.random()*height);
		}
		return points;
	 }

}
