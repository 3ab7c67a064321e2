package com.fennefen.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * The forum's expressions: text tokens like "[微笑]" shown as small round pictures.
 */
public class ExpressionUtils {

	/** the names of the expressions, in the order the picker shows them */
	public static final String[] NAMES = { "微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭",
			"尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐", "偷笑", "可爱", "白眼", "傲慢",
			"饥饿", "困", "惊恐", "流汗", "憨笑", "大兵", "奋斗", "咒骂", "疑问", "嘘", "晕" };

	private static final int[] COLORS = { 0xFFFFB300, 0xFFFF7043, 0xFF66BB6A, 0xFF29B6F6, 0xFFAB47BC };

	private static final Map<String, Bitmap> pictures = new HashMap<String, Bitmap>();

	/** "[name]" for an expression name or token. */
	public static String toToken(String key) {
		if (key == null) {
			return "";
		}
		return key.startsWith("[") && key.endsWith("]") ? key : "[" + key + "]";
	}

	/** Whether the text is exactly one expression token, e.g. "[微笑]". */
	public static boolean isin(String text) {
		if (text == null || text.length() < 3 || !text.startsWith("[") || !text.endsWith("]")) {
			return false;
		}
		String name = text.substring(1, text.length() - 1);
		for (String n : NAMES) {
			if (n.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** The token of the expression (name or token), drawn as its picture. */
	public static CharSequence getExpressionString(Context context, String key) {
		String token = toToken(key);
		if (!isin(token)) {
			return key == null ? "" : key;
		}
		SpannableString text = new SpannableString(token);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		Drawable drawable = getDrawable(context, token, size);
		text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	/** The picture of an expression token: a coloured disc with the name's first character. */
	public static Drawable getDrawable(Context context, String token, int size) {
		Bitmap bitmap;
		synchronized (pictures) {
			bitmap = pictures.get(token + size);
			if (bitmap == null) {
				bitmap = draw(token.substring(1, token.length() - 1), size);
				pictures.put(token + size, bitmap);
			}
		}
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	private static Bitmap draw(String name, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int index = 0;
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				index = i;
			}
		}
		paint.setColor(COLORS[index % COLORS.length]);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(size * 0.55f);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.drawText(name.substring(0, 1), size / 2f, size / 2f - (fm.ascent + fm.descent) / 2f, paint);
		return bitmap;
	}
}
