/*
 * Draws a TextView's text itself, line by line, stretching each wrapped line to the full view
 * width. onDraw walks the lines of the view's Layout and advances a baseline by the line height
 * each time. Lines that end the text or end in a newline are drawn as they are, and every other
 * line goes to drawJustifiedLine. drawJustifiedLine spreads the leftover width as equal gaps
 * between the characters. super.onDraw is not called, so only this code puts text on the canvas.
 */
package syrenia.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoNewLineTextView extends TextView {
    private int baselineY;
    private int viewWidth;
    public AutoNewLineTextView(Context context) {
        super(context);
    }
    public AutoNewLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);        }
    public AutoNewLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A leading two-space or two full-width-space indent is drawn first at its natural width and
     * left out of the gaps. The gap is the spare width divided by one less than the remaining
     * length. For example, a 300 px view, a 280 px line and 11 remaining characters give 20 / 10 =
     * 2 px after each character.
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float lineWidthDesired) {
        float startLeft = 0; float lastLeft = startLeft; int startIndex = 0;
        if (isIndented(lineStart, line)) {
            canvas.drawText("  ", lastLeft, baselineY, getPaint());
            float wordWidth = StaticLayout.getDesiredWidth("  ", getPaint());
            lastLeft += wordWidth;
            line=line.substring(2);
        }
        int endIndex = line.length() - 1;
      if(line.length()>2&&line.charAt(0)=='　'&& line.charAt(1)=='　'){
       String s= line.substring(0,2);
          float wordWidth = StaticLayout.getDesiredWidth(s, getPaint());
          canvas.drawText(s, lastLeft, baselineY, getPaint());
          lastLeft += wordWidth;
          startIndex=2;
      }
        float charGap = (viewWidth - lineWidthDesired) / endIndex;
        for (int i = startIndex; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
              canvas.drawText(c, lastLeft, baselineY, getPaint());
            lastLeft += cw + charGap;
        }
    }

    /**
     * Only the string is examined, and lineStart plays no part. It needs more than three
     * characters, so a line of two spaces alone is not treated as indented.
     */
    private boolean isIndented(int lineStart, String s) {
        return s.length() > 3 && s.charAt(0) == ' ' && s.charAt(1) == ' ';
    }

    /**
     * False for null, empty, or a line ending in a newline; such lines are drawn without
     * justification.
     */
    private boolean shouldWrapLine(String s) {
        return s != null && s.length() != 0 && s.charAt(s.length() - 1) != '\n';
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth=getMeasuredWidth();
        String allString = getText().toString();
        // The baseline is reset on each draw and starts one text size down from the top, so the
        // first line sits below the top edge.
        baselineY = 0;
        int lineHeight;
        baselineY+=getTextSize();
        final Layout layout = getLayout();
        if (layout != null) {
            // The line height is the font's ascent-to-descent height, rounded up, then scaled by
            // the layout's spacing multiplier plus its extra spacing. For example, 40 px, ×1.2 and
            // +0 give 48 px.
            final Paint.FontMetrics fm = paint.getFontMetrics(); final int textHeight = (int) Math.ceil(fm.descent - fm.ascent); lineHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                // The width is measured on the full line, including any indent that
                // drawJustifiedLine later draws at its natural width.
                float lineWidth = StaticLayout.getDesiredWidth(allString, lineStart, lineEnd, getPaint());
                String line = allString.substring(lineStart, lineEnd);
                if (i != layout.getLineCount() - 1) {
                    if (shouldWrapLine(line)) {
                        drawJustifiedLine(canvas, lineStart, line, lineWidth);
                    } else {
                        canvas.drawText(line, 0, baselineY, paint);
                    }
                } else {
                    canvas.drawText(line, 0, baselineY, paint);
                }
                baselineY += lineHeight;
            } } }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
