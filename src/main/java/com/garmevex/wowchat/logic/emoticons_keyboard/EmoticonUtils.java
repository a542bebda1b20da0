package com.garmevex.wowchat.logic.emoticons_keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevex.wowchat.logic.emoticons_keyboard.common.EmoticonType;
import com.garmevex.wowchat.logic.emoticons_keyboard.core.adapter.EmoticonGridAdapter;
import com.garmevex.wowchat.logic.emoticons_keyboard.core.adapter.EmoticonViewHolder;
import com.garmevex.wowchat.logic.emoticons_keyboard.core.interfaces.ViewBinder;
import com.sj.emoji.EmojiBean;

import java.util.ArrayList;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.PageViewInstantiateListener;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.widget.EmoticonPageView;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * 聊天表情：表情是Unicode emoji，输入框和消息气泡里由系统字体直接显示。
 */
public class EmoticonUtils
{
	/** 表情面板里的emoji（Unicode码点） */
	private static final int[] EMOJI_CODE_POINTS = {
			0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
			0x1F60D, 0x1F60E, 0x1F60F, 0x1F610, 0x1F612, 0x1F613, 0x1F614, 0x1F616, 0x1F618, 0x1F61A,
			0x1F61C, 0x1F61D, 0x1F61E, 0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F624, 0x1F625, 0x1F628,
			0x1F629, 0x1F62A, 0x1F62B, 0x1F62D, 0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F635, 0x1F637,
			0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x1F389, 0x1F381, 0x1F339, 0x2764, 0x1F494
	};
	private static final String DEL_BTN_TEXT = "\u232B";

	/**
	 * 输入框准备好接收表情。emoji由系统字体绘制，输入框不需要另加表情过滤器。
	 */
	public static void initEditText(EmoticonsEditText editText)
	{
	}

	/**
	 * 表情面板的数据：一个emoji表情包，每页3行7列，最后一格是删除键。
	 * 点击emoji回调listener.onEmoticonClick(EmojiBean, EmoticonType.CLICK_TEXT, false)，
	 * 点击删除键回调onEmoticonClick(null, EmoticonType.CLICK_TEXT, true)。
	 */
	public static PageSetAdapter createAdapter(Context context, final EmoticonClickListener listener)
	{
		ArrayList<EmojiBean> emojis = new ArrayList<EmojiBean>();
		for (int codePoint : EMOJI_CODE_POINTS)
			emojis.add(new EmojiBean(0, new String(Character.toChars(codePoint))));

		final ViewBinder<Object> emojiBinder = new ViewBinder<Object>()
		{
			@Override
			public void bindView(int itemType, ViewGroup parent, EmoticonViewHolder itemHolder, final Object itemData, final boolean isDelBtn)
			{
				itemHolder.icon.setImageDrawable(new TextDrawable(isDelBtn ? DEL_BTN_TEXT : ((EmojiBean) itemData).emoji));
				itemHolder.root.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (listener != null)
							listener.onEmoticonClick(itemData, EmoticonType.CLICK_TEXT, isDelBtn);
					}
				});
			}
		};

		EmoticonPageSetEntity emojiSet = new EmoticonPageSetEntity.Builder()
				.setLine(3)
				.setRow(7)
				.setEmoticonList(emojis)
				.setIPageViewInstantiateItem(new PageViewInstantiateListener<EmoticonPageEntity>()
				{
					@Override
					public View instantiateItem(ViewGroup container, int position, EmoticonPageEntity pageEntity)
					{
						if (pageEntity.getRootView() == null)
						{
							EmoticonPageView pageView = new EmoticonPageView(container.getContext());
							pageView.setNumColumns(pageEntity.getRow());
							pageEntity.setRootView(pageView);
							EmoticonGridAdapter<Object> gridAdapter = new EmoticonGridAdapter<Object>(container.getContext(), pageEntity, listener);
							gridAdapter.setViewBinder(emojiBinder);
							pageView.getEmoticonsGridView().setAdapter(gridAdapter);
						}
						return pageEntity.getRootView();
					}
				})
				.setShowDelBtn(EmoticonPageEntity.DelBtnStatus.LAST)
				.setIconUri(ImageBase.Scheme.DRAWABLE.toUri("wc_icon_keyboard_emoji"))
				.build();

		PageSetAdapter adapter = new PageSetAdapter();
		adapter.add(emojiSet);
		return adapter;
	}

	/**
	 * 显示含表情的文字。
	 */
	public static void setEmoticonText(TextView textView, String text)
	{
		textView.setText(text);
	}

	/**
	 * 把一个emoji（或删除键符号）画在格子中间。
	 */
	private static class TextDrawable extends Drawable
	{
		private final String text;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		TextDrawable(String text)
		{
			this.text = text;
			paint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		public void draw(Canvas canvas)
		{
			Rect b = getBounds();
			paint.setTextSize(b.height() * 0.7f);
			canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
		}

		@Override
		public int getIntrinsicWidth()
		{
			return (int) (32 * Resources.getSystem().getDisplayMetrics().density);
		}

		@Override
		public int getIntrinsicHeight()
		{
			return getIntrinsicWidth();
		}

		@Override
		public void setAlpha(int alpha)
		{
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter)
		{
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity()
		{
			return PixelFormat.TRANSLUCENT;
		}
	}
}
