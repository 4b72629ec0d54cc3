/*
 * Static helpers for styling text shown in a TextView. Two of them wrap a whole string in a new
 * SpannableStringBuilder carrying one span over every character: a foreground color given as a
 * color int, or an underline. The third adds strike-through to the text a TextView already shows,
 * by changing its paint flags.
 */
package com.norvarex.util.screen;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class TextUtil {

	public static SpannableStringBuilder setTextHeightLightforString(String string, int code){  
	SpannableStringBuilder style=new SpannableStringBuilder(string);  
	ForegroundColorSpan span =new ForegroundColorSpan(code);  
	// The span covers the string from 0 to its length, so only text inserted later at either end
	// stays uncolored.
	style.setSpan(span,0,string.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	return style;
	}
	
	 public static SpannableStringBuilder setUnderlineforString(String string){  
		 SpannableStringBuilder style=new SpannableStringBuilder(string);  
		 CharacterStyle span =new UnderlineSpan();  
	        style.setSpan(span, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		 return style;
	 }
	 
	 /**
	  * Adds strike-through to the paint flags, keeping the flags already set.
	  */
	 public static void setHorizontalLineforText(TextView tv){  
		 tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	 }
}
