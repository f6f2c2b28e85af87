/*
 * Draws a green rule under each line of text in an EditText, ahead of the normal text drawing, for
 * a lined-paper look.
 */
package com.zalvalin.dispatch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.EditText;

public class MyNoteEdit extends EditText {

	public MyNoteEdit(Context context) {
		super(context);
	}
	
	@Override  
    protected void onDraw(Canvas canvas) {  
        int height = getLineHeight();  
        Paint p = getPaint();  
        p.setColor(Color.GREEN);  
        int l = getPaddingTop();  
        int left =getPaddingLeft();
        // The first rule sits near the bottom of the first line, about one text size below the top
        // padding, and each later one is one line height lower.
        int baseline = (int) (l + getTextSize());
        setGravity(Gravity.TOP|Gravity.LEFT);
        
        for (int i = 0; i < getLineCount(); i++) {  
            canvas.drawLine(left, baseline + 6, this.getRight()-left, baseline + 2, p);  
            baseline += height;  
        }  
        canvas.translate(0, 0);
        super.onDraw(canvas);  
    }
	
	
}
