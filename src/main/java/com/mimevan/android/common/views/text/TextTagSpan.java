/*
 * ReplacementSpan that draws its own text string, outlined in textColor, in place of the spanned
 * characters. getSize measures that string with the host paint and also copies the host's text
 * size into textSize, so after layout draw uses the surrounding text's size.
 */
package com.mimevan.android.common.views.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class TextTagSpan extends ReplacementSpan {

	private static float DEFAULT_TEXT_SIZE = 80;
	private static int DEFAULT_COLOR = Color.BLUE;
	protected String text = "";
	protected float textSize = DEFAULT_TEXT_SIZE;
	protected int textColor = DEFAULT_COLOR;

	private int measuredWidth;

	/**
	 * Copies text, size and colour; measuredWidth is recomputed by the copy's own getSize.
	 */
	public TextTagSpan copy() {
		TextTagSpan textTagSpan = new TextTagSpan();
		textTagSpan.setText(text);
		textTagSpan.setTextSize(textSize);
		textTagSpan.setTextColor(textColor);
		return textTagSpan;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		// A fresh Paint replaces the host paint, so the host's colour, typeface and style don't
		// apply; STROKE draws outlined glyphs.
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);

		canvas.drawText(this.text, x, y, paint);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// An empty string measures 0, so the span takes no width.
		measuredWidth = (int) paint.measureText(this.text, 0, this.text.length());
		textSize = paint.getTextSize();
		return measuredWidth;
	}
}
