/*
 * Binds chat messages from an observable list to ListView rows, using each message's integer type
 * to pick a row layout and the listeners attached to it. On first inflation, getView fills a
 * ViewHolder and creates one tap, long-press and avatar listener per row. On every bind it
 * reapplies theme colours, points those listeners at the current message and hands content drawing
 * to MsgViewBinder or PluginMessageBinder. All rows share some adapter-wide state: the one voice
 * message playing, a single popup menu, the at-bottom scroll flag and the optional group.
 * Subclasses supply the data source plus the recall, share and resend-completion actions.
 */
package com.garmevex.wowchat.logic.chat_friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.AudioPlayer;
import com.selsatec.android.ImageLoader;
import com.selsatec.android.download.DownloadTask;
import com.selsatec.android.widget.BaseItemAdapter;
import com.selsatec.android.widget.ImageCacheConfig;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.google.gson.Gson;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RedPacketDetailEntity;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.chatloader.AddFriendTask;
import com.garmevex.wowchat.chatloader.SingleRequestTask;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.util.ImageCacheUtils;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.ChatBaseActivity;
import com.garmevex.wowchat.logic.redpacket.RedPacketDialog;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder.ViewHolder;
import com.garmevex.wowchat.logic.chat_friend.bubble.PlaybackStopTask;
import com.garmevex.wowchat.logic.chat_friend.bubble.PluginMessageBinder;
import com.garmevex.wowchat.logic.chat_friend.voice.VoiceUtils;
import com.garmevex.wowchat.logic.chat_friend.meta.AtMsgMeta;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_friend.meta.FileMeta;
import com.garmevex.wowchat.logic.chat_friend.meta.GifMeta;
import com.garmevex.wowchat.logic.chat_friend.meta.PinEntity;
import com.garmevex.wowchat.logic.chat_friend.meta.RedPacketMeta;
import com.garmevex.wowchat.logic.chat_friend.sendimg.ImageFileNamer;
import com.garmevex.wowchat.logic.chat_group.GroupChatActivity;
import com.garmevex.wowchat.logic.chat_group.bean.EnumFromWhereType;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.logic.chat_group.task.GroupQueryTask;
import com.garmevex.wowchat.logic.chat_group.task.SubmitGroupTask;
import com.garmevex.wowchat.logic.emoticons_keyboard.EmoticonUtils;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.logic.pluginlist.MsgSystemLinkBean;
import com.garmevex.wowchat.sdkinfo.MsgPinTask;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;
import com.garmevex.wowchat.utils.view.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import pl.droidsonroids.gif.GifImageView;

/**
 * Subclasses must implement getDataObservable, recallMessage, onItemAction and shareMessage. The
 * scroll hooks and onMessageLongPress are optional no-ops. A row's view type is its message type,
 * so message types must stay within 0..32 to match getViewTypeCount.
 */
public abstract class ChatMessageAdapter extends BaseItemAdapter<ChatMsgEntity> {
	private static final String TAG = ChatMessageAdapter.class.getSimpleName();

	/**
	 * May be null. In that case no scroll listener is installed and scrollToLast does nothing.
	 */
	protected ListView listView = null;
	/**
	 * Starts true and is rewritten on every onScroll callback. isAtBottom exposes it to callers.
	 */
	private boolean atBottom = true;
	/**
	 * Fallback user id for AvatarClickListener, used when the tapped message has an empty sender
	 * id.
	 */
	protected String chaterId = null;
	/**
	 * Rooted in the image save directory and handed to MsgViewBinder.bindMsgView on every generic
	 * bind.
	 */
	protected ImageCacheConfig fileCache = null;
	private VoicePlayer voicePlayer = null;
	/**
	 * The single message whose voice is playing or about to play. VoicePlayer.isPlaying compares
	 * it by reference, so only that exact entity object shows the playing animation.
	 */
	private ChatMsgEntity playingMessage = null;

	private RosterElementEntity currentUser;

	/**
	 * Copied into each ContentClickListener and passed on to the voice and image download URL
	 * builders.
	 */
	private boolean enableClick = true;
	/**
	 * "0" makes the adapter use friend stores and AddFriendTask and hide sender names. Other
	 * values go through the group stores, and "1", "4" and "5" also gate group-only menu items and
	 * member-info screens.
	 */
	private String chatType = "0";

	/**
	 * Voice bubble sizing in dp. A duration equal to voiceBaseSeconds maps to the full span
	 * between minBubbleWidth and maxBubbleWidth; see the width calculation in getView.
	 */
	private float voiceBaseSeconds = 55f;
	private float maxBubbleWidth = 260f;
	private float minBubbleWidth = 60f;
	private OnItemClickListener nameClickListener;
	private OnItemClickListener linkClickListener;

	/**
	 * One popup is shared by every row's MessageMenuListener. It is created lazily on the first
	 * long press and reused, with its item listeners replaced each time it opens.
	 */
	private PopupWindow popupWindow;
	private Dialog shareDialog;
	private Activity activity;

	/**
	 * super is called with -1, so no single layout id is used. Rows are inflated per message type
	 * in getView.
	 */
	public ChatMessageAdapter(Activity context, ListView listView, String chaterId, boolean enableClick, String chatType) {
		super(context, -1);
		activity = context;
		this.chatType = chatType;
		this.listView = listView;
		this.chaterId = chaterId;
		this.enableClick = enableClick;
		this.fileCache = new ImageCacheConfig(ImageFileNamer.getImageSaveDir(context));
		this.voicePlayer = new VoicePlayer();

		// Read once at construction and used to tell the local user's own messages apart. Callers
		// such as setSenderName and ContentClickListener need it to be non-null.
		currentUser = AppConfig.getInstance().getImSession().getLocalUserInfo();

		if (listView != null) {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// A row counts as at the bottom when the last visible item is the last item.
					// For example, first 10 and visible 5 with total 15 sets atBottom. An empty
					// list (0 + 0 == 0) also counts as at the bottom.
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
						setAtBottom(true);
						onScrollToBottom();
					}
					else {
						setAtBottom(false);
					}
					// Runs after the at-bottom update on every scroll callback, so subclasses see
					// a current isAtBottom value.
					onScrolled(firstVisibleItem);
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// State 0 is AbsListView's idle state, so the top hook fires only once
					// scrolling settles with the first row visible, not on every frame.
					if (scrollState == 0 && view.getFirstVisiblePosition() == 0)
						onScrollToTop();
				}
			});
		}
	}

	/**
	 * Every position-based lookup in this adapter (getDataList, getItemViewType, getView, the
	 * time-gap check) reads from this observable.
	 */
	protected abstract ArrayListObservable<ChatMsgEntity> getDataObservable();

	/**
	 * Called from the long-press menu's recall item with the message that was pressed.
	 */
	protected abstract void recallMessage(ChatMsgEntity entity);

	/**
	 * Called when a row's avatar is long-pressed, through MessageLongClickListener.
	 */
	protected void onMessageLongPress(ChatMsgEntity entity) {
	}

	/**
	 * Receives the result of a successful re-upload via createSendStatusObserver: the message
	 * type, the message text and its protocol fingerprint.
	 */
	protected abstract void onItemAction(int actionType, String message, String fingerPrint);

	@Override
	protected ArrayList<ChatMsgEntity> getDataList() {
		return getDataObservable().getDataList();
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires getItemViewType to return 0..count-1. Because the message type is
		// returned directly, 33 covers types 0 through 32.
		return 33;
	}

	@Override
	public int getItemViewType(int position) {
		// Using the raw message type lets ListView hand back a convertView inflated for the same
		// type. Plugin types are still re-inflated in getView.
		ChatMsgEntity entity = getDataObservable().get(position);
		return entity.getMsgType();
	}

	public void setNameClickListener(OnItemClickListener nameClickListener) {
		this.nameClickListener = nameClickListener;
	}

	public void setLinkClickListener(OnItemClickListener linkClickListener) {
		this.linkClickListener = linkClickListener;
	}

	/**
	 * Null unless setGroup is called. Pinning, the group-delete item and the non-"0" avatar flows
	 * dereference it, so those paths need it set.
	 */
	private GroupEntity group = null;

	public void setGroup(GroupEntity group) {
		this.group = group;
	}

	/**
	 * A theme colour of 0 means not configured and leaves the layout's own colour in place.
	 * Because recycled rows keep whatever colour was last applied, this runs on every bind.
	 */
	private void applyThemeColors(ViewHolder holder, int itemType) {
		if (ThemeColorLayout.livenessChatMiddleTimeColor != 0) {
			holder.timeText.setTextColor(ThemeColorLayout.livenessChatMiddleTimeColor);
		}
		// 左侧（收到的）消息气泡
		if (itemType == 2
				|| itemType == 23
				|| itemType == 7
				|| itemType == 13
				|| itemType == 18
				|| itemType == 19) {
			if (ThemeColorLayout.livenessContentLayoutLeftColor != 0) {
				if (holder.contentLayout != null) {
					// The cast requires the bubble background to be a GradientDrawable. Any other
					// drawable type throws ClassCastException here.
					GradientDrawable myGrad = (GradientDrawable) holder.contentLayout.getBackground();
					myGrad.setColor(ThemeColorLayout.livenessContentLayoutLeftColor);
				}
			}
			if (ThemeColorLayout.livenessContentTxtLeftColor != 0) {
				if (holder.contentView != null) {
					if (holder.contentView instanceof TextView) {
						TextView tv = (TextView) holder.contentView;
						tv.setTextColor(ThemeColorLayout.livenessContentTxtLeftColor);
					}
				}
				if (holder.fileSizeText != null) {
					holder.fileSizeText.setTextColor(ThemeColorLayout.livenessContentTxtLeftColor);
				}
			}
		}
		// 插件消息
		if (itemType == 26
				|| itemType == 27
				|| itemType == 31
				|| itemType == 32) {
			if (ThemeColorLayout.livenessContentTxtLeftColor != 0) {
				if (holder.subText != null) {
					if (holder.subText instanceof TextView) {
						TextView textView = holder.subText;
						textView.setTextColor(ThemeColorLayout.livenessContentTxtLeftColor);
					}
				}
			}
			if (ThemeColorLayout.livenessContentLayoutLeftColor != 0) {
				if (holder.contentLayout != null) {
					GradientDrawable myGrad = (GradientDrawable) holder.contentLayout.getBackground();
					myGrad.setColor(ThemeColorLayout.livenessContentLayoutLeftColor);
				}
			}
			// Plugin types 31 and 32 also recolour their main content text. Types 26 and 27
			// recolour only the title and bubble.
			if (holder.contentView != null && ThemeColorLayout.livenessContentTxtLeftColor != 0) {
				if (holder.contentView instanceof TextView
						&& (itemType == 31
								|| itemType == 32)) {
					TextView textView = (TextView) holder.contentView;
					textView.setTextColor(ThemeColorLayout.livenessContentTxtLeftColor);
				}
			}
		}
		// 右侧（自己发出的）消息气泡
		if (itemType == 0
				|| itemType == 22
				|| itemType == 6
				|| itemType == 12
				|| itemType == 17) {
			if (ThemeColorLayout.livenessContentLayoutRightColor != 0) {
				if (holder.contentLayout != null) {
					GradientDrawable myGrad = (GradientDrawable) holder.contentLayout.getBackground();
					myGrad.setColor(ThemeColorLayout.livenessContentLayoutRightColor);
				}
			}
		}
	}

	/**
	 * Each branch below for a special type returns early. Only the remaining types reach the
	 * shared listener rebinding, time-gap, send-status and MsgViewBinder steps at the end.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = getDataObservable().get(position);
		int itemType = entity.getMsgType();
		ViewHolder holder = null;

		MsgPluginMBean msgPluginMBean = null;
		if (itemType == 26
				|| itemType == 27
				|| itemType == 31
				|| itemType == 32) {
			// The plugin payload is parsed from the message text on every bind. The result drives
			// both layout inflation and PluginMessageBinder.
			msgPluginMBean = new Gson().fromJson(entity.getText(), MsgPluginMBean.class);
		}
		View returnView;
		// A fresh view is inflated when there is no convertView, or whenever a plugin bean was
		// parsed, because the plugin layout depends on the bean's template. Other types reuse
		// convertView and its tagged holder.
		if (convertView == null || msgPluginMBean != null) {
			returnView = MsgViewBinder.inflateItemView(layoutInflater, itemType, msgPluginMBean);
			// If MsgViewBinder has no layout for this type, the row is returned as null.
			if (returnView == null) {
				return null;
			}
			// These notice rows only find the time and content views. They attach no listeners, so
			// their holder's listener fields stay null, which the early returns below rely on.
			if (itemType == 14
					|| itemType == 28) {
				holder = new ViewHolder();
				holder.timeText = returnView.findViewById(R.id.wc_tv_sendtime);
				holder.contentView = returnView.findViewById(R.id.wc_tv_chatcontent);
			}
			else if (itemType == 16) {
				holder = new ViewHolder();
				holder.timeText = returnView.findViewById(R.id.wc_tv_sendtime);
				holder.contentView = returnView.findViewById(R.id.wc_tv_chatcontent);
			}
			else if (itemType == 20
					|| itemType == 21){
				holder = new ViewHolder();
				holder.timeText = returnView.findViewById(R.id.wc_tv_sendtime);
				holder.contentView = returnView.findViewById(R.id.wc_tv_chatcontent);
			}
			else if (itemType == 26
					|| itemType == 27
					|| itemType == 31
					|| itemType == 32) {
				holder = new ViewHolder();
				holder.timeText = returnView.findViewById(R.id.wc_tv_sendtime);
				holder.contentView = returnView.findViewById(R.id.wc_tv_chatcontent);
				holder.avatarView = returnView.findViewById(R.id.wc_iv_user_type);
				holder.nickText = returnView.findViewById(R.id.wc_tv_chat_nickname);
				holder.subText = returnView.findViewById(R.id.wc_tv_chat_title);
				holder.pluginIcon = returnView.findViewById(R.id.wc_tv_chat_plugin_icon);
				holder.readStatusIcon = returnView.findViewById(R.id.wc_iv_userhead);
				holder.failIcon = returnView.findViewById(R.id.wc_tv_chat_send_faild);
				holder.contentLayout = returnView.findViewById(R.id.wc_tv_chatcontent_main_layout);
				// The rise-rate and unit-price views exist only for this template id. For other
				// templates these holder fields stay null.
				if ("open_template_id_002".equals(msgPluginMBean.getTemplateId())){
					holder.riseRateText = returnView.findViewById(R.id.wc_tv_trade_rise_rate);
					holder.legalUnitPriceText = returnView.findViewById(R.id.wc_tv_trade_legal_unitprice);
				}
				// Listeners are created once per inflated row and stored on the holder. Later
				// binds of a recycled row only swap the entity they act on through setEntity.
				ContentClickListener contentClickListener = new ContentClickListener(this.enableClick);
				holder.contentLayout.setOnClickListener(contentClickListener);
				holder.contentClickListener = contentClickListener;
				MessageMenuListener messageMenuListener = new MessageMenuListener();
				holder.contentLayout.setOnLongClickListener(messageMenuListener);
				holder.contentLongClickListener = messageMenuListener;
				AvatarClickListener avatarClickListener = new AvatarClickListener();
				holder.readStatusIcon.setOnClickListener(avatarClickListener);
				holder.avatarClickListener = avatarClickListener;
			}
			else {
				holder = new ViewHolder();
				holder.timeText = returnView.findViewById(R.id.wc_tv_sendtime);
				holder.nickText = returnView.findViewById(R.id.wc_tv_chat_nickname);
				holder.contentLayout = returnView.findViewById(R.id.wc_tv_chatcontent_main_layout);
				holder.contentView = returnView.findViewById(R.id.wc_tv_chatcontent);
				holder.avatarView = returnView.findViewById(R.id.wc_iv_user_type);
				holder.failIcon = returnView.findViewById(R.id.wc_tv_chat_send_faild);
				holder.readStatusIcon = returnView.findViewById(R.id.wc_iv_userhead);
				holder.divider = returnView.findViewById(R.id.wc_ll_tv_sendstatus_sencondary);
				holder.progressLayout = returnView.findViewById(R.id.wc_rl_download_progress);
				holder.downloadIcon = returnView.findViewById(R.id.wc_iv_chatcontent_download);
				holder.progressBar = returnView.findViewById(R.id.wc_chatcontent_progressbar_process);
				holder.hintText = returnView.findViewById(R.id.wc_tv_sendstatus_sencondary_hint);
				holder.retryIcon = returnView.findViewById(R.id.wc_tv_chatcontent_playStatus_for_voice);
				holder.giftEffectIcon = returnView.findViewById(R.id.wc_iv_tv_chatcontent_gift_rotate_efect);
				holder.giftNameText = returnView.findViewById(R.id.wc_tv_chatcontent_dialogue_4getgift);
				holder.giftPriceText = returnView.findViewById(R.id.wc_tv_chatcontent_price_4sendgift);
				holder.fileIcon = returnView.findViewById(R.id.wc_iv_chatcontent_fileicon_for_file);
				holder.fileSizeText = returnView.findViewById(R.id.wc_tv_chatcontent_filesize_for_file);
				holder.extraText = returnView.findViewById(R.id.wc_tv_chatcontent_file_upload_process);

				holder.redPacketLayout = returnView.findViewById(R.id.wc_iv_chatcontent_red_packet_bg);
				holder.redPacketIcon = returnView.findViewById(R.id.wc_iv_chatcontent_red_packet_icon);
				holder.redPacketStatusText = returnView.findViewById(R.id.wc_tv_chatcontent_red_packet_status);
				holder.redPacketActionText = returnView.findViewById(R.id.wc_tv_chatcontent_red_packet);

				ContentClickListener contentClickListener = new ContentClickListener(this.enableClick);
				holder.contentLayout.setOnClickListener(contentClickListener);
				holder.contentClickListener = contentClickListener;

				AvatarClickListener avatarClickListener = new AvatarClickListener();
				holder.readStatusIcon.setOnClickListener(avatarClickListener);
				holder.avatarClickListener = avatarClickListener;

				MessageMenuListener messageMenuListener = new MessageMenuListener();
				holder.contentLayout.setOnLongClickListener(messageMenuListener);
				holder.contentLongClickListener = messageMenuListener;
				MessageLongClickListener messageLongClickListener = new MessageLongClickListener();
				holder.readStatusIcon.setOnLongClickListener(messageLongClickListener);
				holder.avatarLongClickListener = messageLongClickListener;

				// For these types a long press on the text itself opens the message menu, not just
				// a long press on the bubble.
				if (itemType == 0
						|| itemType == 2
						|| itemType == 22
						|| itemType == 23) {
					holder.contentView.setOnLongClickListener(messageMenuListener);
				}
			}
			// The holder is stored as the view tag so the reuse branch can fetch it without more
			// findViewById calls.
			returnView.setTag(holder);
		}
		else {
			returnView = convertView;
			holder = (ViewHolder) returnView.getTag();
		}
		// Applied before the type-specific branches, so early-returning rows also get the theme
		// colours.
		applyThemeColors(holder, itemType);
		// The recall notice for the user's own message shows a fixed string and no sender data.
		if (itemType == 20) {
			holder.timeText.setText(entity.getDateHuman());
			EmoticonUtils.setEmoticonText((TextView) holder.contentView, activity.getResources().getString(R.string.wc_chat_message_retract_mine));
			return returnView;
		}

		if (itemType == 21) {
			holder.timeText.setText(entity.getDateHuman());
			TextView msgTextView = (TextView) holder.contentView;
			// The name comes from the sender's friend remark when one is set and non-empty,
			// otherwise from the message's own name. The lookup uses getSenderId, whereas
			// setSenderName uses getUidForBBSCome.
			RosterElementEntity user = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(entity.getSenderId());
			EmoticonUtils.setEmoticonText(msgTextView, String.format(
					context.getResources().getString(R.string.wc_chat_recall_come_msg),( user != null && !TextUtils.isEmpty(user.getRemarkName()) ? user.getRemarkName() : entity.getName())));
			return returnView;
		}

		// System link rows hide the time. Their text is JSON whose data field is itself a JSON
		// string, hence the second parse below.
		if (itemType == 28){
			holder.timeText.setVisibility(View.GONE);
			TextView textView = (TextView) holder.contentView;
			MsgSystemLinkBean msgSystemLinkBean = new Gson().fromJson(entity.getText(),MsgSystemLinkBean.class);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			MsgSystemLinkBean.MsgSystemLinkDataBean msgSystemLinkDataBean = new Gson().fromJson(msgSystemLinkBean.data, MsgSystemLinkBean.MsgSystemLinkDataBean.class);
			// The visible text is the message followed by the link text. Only the tail from
			// linkText onward is made tappable, and the tap passes the outer bean's url to
			// linkClickListener.
			String str = msgSystemLinkDataBean.msg + msgSystemLinkDataBean.linkText;
			ssb.append(str);
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (linkClickListener != null){
						linkClickListener.onItemClick(msgSystemLinkBean.url);
					}
				}
			};
			// The clickable range runs from the last occurrence of linkText to
			// the end of the text. For example, msg "Tap " + linkText "here" gives span 4..8.
			// An empty linkText gives an empty range.
			ssb.setSpan(clickableSpan, str.lastIndexOf(msgSystemLinkDataBean.linkText), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(ssb);
			// The colour span is added after the first setText. The final setText passes the
			// builder holding both spans.
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF739AF1")),str.lastIndexOf(msgSystemLinkDataBean.linkText),ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setText(ssb);
			return returnView;
		}

		// The row shows the time and the message text with emoticons, and nothing else.
		if (itemType == 14) {
			holder.timeText.setText(entity.getDateHuman());
			TextView msgTextView = (TextView) holder.contentView;
			EmoticonUtils.setEmoticonText(msgTextView, entity.getText());
			return returnView;
		}

		// The text must contain both marker characters for the active branch, because each span
		// runs from the last opening marker to one past the last closing marker. For example, "Tap
		// [Name] to" gives span 4..10, covering "[Name]".
		if (itemType == 16){
			holder.timeText.setVisibility(View.GONE);
			TextView textView = (TextView) holder.contentView;
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(entity.getText());
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (nameClickListener != null){
						// The callback always receives 0, not the row position.
						nameClickListener.onItemClick(0);
					}
				}
			};
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#1373eb"));
			// The simplified-Chinese locale selects one pair of marker characters and every other
			// locale selects the bracket pair, so the message text must match the device locale.
			if(context.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)){
				ssb.setSpan(clickableSpan, entity.getText().lastIndexOf("发"), entity.getText().lastIndexOf("证") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(ssb);
				ssb.setSpan(span, entity.getText().lastIndexOf("发"), entity.getText().lastIndexOf("证") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				ssb.setSpan(clickableSpan, entity.getText().lastIndexOf("["), entity.getText().lastIndexOf("]") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(ssb);
				ssb.setSpan(span, entity.getText().lastIndexOf("["), entity.getText().lastIndexOf("]") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setText(ssb);
			return returnView;
		}

		// Plugin rows bind their own subset and return here. They skip the time-gap hiding,
		// MsgViewBinder and avatar long-press paths used by other types.
		if (itemType == 26
				|| itemType == 27
				|| itemType == 31
				|| itemType == 32){
			holder.timeText.setText(entity.getDateHuman());
			setSenderName(entity, holder.nickText);
			((AvatarClickListener)holder.avatarClickListener).setEntity(entity);
			PluginMessageBinder.bindPluginMessage(activity, msgPluginMBean, holder);
			((ContentClickListener)holder.contentClickListener).setEntity(entity);
			loadSenderAvatar(entity, holder.readStatusIcon);
			setSenderTypeIcon(entity, holder.avatarView);
			((MessageMenuListener)holder.contentLongClickListener).setEntity(entity);
			updateSendFailIcon(entity, holder.failIcon);
			return returnView;
		}

		((ContentClickListener)holder.contentClickListener).setEntity(entity);
		((ContentClickListener)holder.contentClickListener).setHolder(holder);
		((AvatarClickListener)holder.avatarClickListener).setEntity(entity);
		((MessageMenuListener)holder.contentLongClickListener).setEntity(entity);
		((MessageLongClickListener)holder.avatarLongClickListener).setEntity(entity);

		holder.timeText.setText(entity.getDateHuman());
		// 与上一条消息间隔不超过2分钟时不显示时间
		if (position != 0 && entity.getDate() <= getDataObservable().get(position - 1).getDate() + 120000L) {
			holder.timeText.setVisibility(View.GONE);
		}
		else {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(entity.getDateHuman());
		}

		// 语音气泡宽度随语音时长变化
		if (((itemType == 6) || (itemType == 7)) && (entity.getText() != null)) {
			float tmp = VoiceUtils.getVoiceDuration(entity.getText()) / this.voiceBaseSeconds;
			float bubbleRefLen = this.maxBubbleWidth - this.minBubbleWidth;
			// The cast to int truncates to whole dp before the comparison and sizing.
			float realLen = (int) (tmp * bubbleRefLen);
			if (realLen < bubbleRefLen) {
				ViewGroup.LayoutParams lp = holder.contentLayout.getLayoutParams();
				lp.width = DensityUtils.dip2px(activity, realLen + this.minBubbleWidth);
				holder.contentLayout.setLayoutParams(lp);
			}
			else {
				ViewGroup.LayoutParams lp = holder.contentLayout.getLayoutParams();
				lp.width = DensityUtils.dip2px(activity, this.maxBubbleWidth);
				holder.contentLayout.setLayoutParams(lp);
			}
		}

		updateSendFailIcon(entity, holder.failIcon);
		// Runs on every bind so a recycled voice row shows the playing animation only when it is
		// the current playingMessage.
		updateVoiceIcon(entity, holder.retryIcon);

		MsgViewBinder.bindMsgView(context, this, holder, entity, this.fileCache);

		// These types go through resendMessage, which starts a re-upload when the secondary send
		// status is 1.
		if ((entity.getMsgType() == 4)
				|| (entity.getMsgType() == 6)
				|| (itemType == 29)) {
			// The observer routes a successful re-upload back to the subclass via onItemAction,
			// together with the message type.
			resendMessage(context, entity, holder.divider, holder.hintText, createSendStatusObserver(entity.getMsgType()), entity.getMsgType());
		}
		if (entity.getMsgType() == 12) {
			// Type 12 rows show upload progress text driven by the secondary send status.
			updateSendStatusView(context, entity, holder);
		}
		loadSenderAvatar(entity, holder.readStatusIcon);
		setSenderTypeIcon(entity, holder.avatarView);
		setSenderName(entity, holder.nickText);

		// The gift row's background must be an AnimationDrawable. It is restarted on each bind.
		if(entity.getMsgType() == 9) {
			((AnimationDrawable) holder.giftEffectIcon.getBackground()).start();
		}
		return returnView;
	}

	/**
	 * In chatType "0" the name view is left untouched, neither shown nor filled.
	 */
	protected void setSenderName(ChatMsgEntity entity,TextView nameText) {
		if("0".equals(chatType)){
			return;
		} else {
			nameText.setVisibility(View.VISIBLE);
		}
		String showName;
		// The user's own messages show the name stored on the message. Other senders show the
		// friend remark for getUidForBBSCome if one is set and non-empty, otherwise the stored
		// name.
		boolean isMyMsg = entity.getSenderId().equals(currentUser.getUser_uid());
		if (isMyMsg){
			showName = entity.getName();
		} else {
			RosterElementEntity user = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(entity.getUidForBBSCome());
			showName = (user != null && !TextUtils.isEmpty(user.getRemarkName()) ? user.getRemarkName() : entity.getName());
		}
		nameText.setText(showName);
	}

	/**
	 * Loads the sender's avatar URL with wc_head_avatar as both placeholder and error image.
	 */
	protected void loadSenderAvatar(ChatMsgEntity entity, ImageView avatarImage) {
		String avatarUrl = AvatarUtils.getAvatarUrl(activity, entity.getSenderId());
		UserAvatarEntity avatarEntity = AvatarUpdateDao.getInstance(activity).getAvatar(entity.getSenderId());
		// -1 is passed when there is no stored avatar record or its time is -1. Otherwise the
		// recorded update time goes to ImageLoader with the URL.
		long updateTime = (avatarEntity != null && avatarEntity.getUpdateTime() != -1L) ? avatarEntity.getUpdateTime() : -1L;
		ImageLoader.loadImage(activity, avatarImage, R.drawable.wc_head_avatar, R.drawable.wc_head_avatar, avatarUrl, true, updateTime);
	}

	/**
	 * Only voice types 6 and 7 are touched. The playing state picks the animated left or right
	 * icon and starts it; otherwise the static icon is set.
	 */
	protected void updateVoiceIcon(ChatMsgEntity entity, ImageView iconImage) {
		if ((entity.getMsgType() == 7)
				|| (entity.getMsgType() == 6)) {
			boolean isPlaying = this.voicePlayer.isPlaying(entity);
			int resId = 0;
			if (isPlaying) {
				if (entity.getMsgType() == 7) {
					resId = R.drawable.wc_chatting_voice_playing_anim_l;
				}
				else if (entity.getMsgType() == 6) {
					resId = R.drawable.wc_chatting_voice_playing_anim_r;
				}
				if (resId != 0) {
					iconImage.setImageResource(resId);
					((AnimationDrawable) iconImage.getDrawable()).start();
				}
			}
			else {
				if (entity.getMsgType() == 7) {
					resId = R.drawable.chatting_voice_normal_l;
				}
				else if (entity.getMsgType() == 6) {
					resId = R.drawable.chatting_voice_normal_r;
				}
				iconImage.setImageResource(resId);
			}
		}
	}

	/**
	 * Checks run in order with codes 0, 3 and 4, and the first match picks the badge. If none
	 * match, the badge view is hidden. The initial resId only matters when setIcon becomes true.
	 */
	protected void setSenderTypeIcon (ChatMsgEntity entity, ImageView iconImage) {
		boolean setIcon = false;
		int resId = R.mipmap.wc_icon_sender_type_official;
		if (EnumMemberType.checkShiftOperation(entity.getSenderUserType(), 0)) {
			setIcon = true;
			resId = R.mipmap.wc_icon_sender_type_official;
		}
		else if (EnumMemberType.checkShiftOperation(entity.getSenderUserType(), 3)) {
			setIcon = true;
			resId = R.mipmap.wc_icon_sender_type_otc;
		}
		else if (EnumMemberType.checkShiftOperation(entity.getSenderUserType(), 4)) {
			setIcon = true;
			resId = R.mipmap.wc_icon_sender_type_vip;
		}
		if(setIcon){
			iconImage.setImageResource(resId);
			iconImage.setVisibility(View.VISIBLE);
		} else {
			iconImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the listed types show send state: status 2 shows the error icon, 1 hides the view, and
	 * any other value shows the loading drawable.
	 */
	protected void updateSendFailIcon(ChatMsgEntity entity, ImageView iconImage) {
		int type = entity.getMsgType();
		if ((type == 0)
				|| (type == 4)
				|| (type == 6)
				|| (type == 8)
				|| (type == 10)
				|| (type == 12)
				|| (type == 22)
				|| (type == 29)
				|| (type == 26)
				|| (type == 31)) {
			int status = entity.getSendStatus();
			if (status == 2) {
				iconImage.setImageResource(R.drawable.chatting_list_view_item_msg_send_error);
				iconImage.setVisibility(View.VISIBLE);
			}
			else if (status == 1) {
				iconImage.setImageDrawable(null);
				iconImage.setVisibility(View.GONE);
			}
			else {
				iconImage.setImageResource(R.drawable.wc_common_loading_small1);
				iconImage.setVisibility(View.VISIBLE);
			}
			// If the loading resource is an AnimationDrawable it must be started explicitly, or it
			// shows a still frame.
			if ((iconImage.getDrawable() != null)
					&& ((iconImage.getDrawable() instanceof AnimationDrawable))) {
				((AnimationDrawable) iconImage.getDrawable()).start();
			}
		}
	}

	/**
	 * Maps the secondary send status to the progress label: 1 shows it, 2 shows it with the
	 * percentage, 0 and 3 hide it and reset the stored progress to 0, and 4 hides it. Other values
	 * leave the view as it was.
	 */
	private static void updateSendStatusView(Context context, ChatMsgEntity message, ViewHolder holder) {
		int status = message.getSendStatusSecondary();
		switch (status) {
			case 1:
				holder.extraText.setVisibility(View.VISIBLE);
				break;
			case 2:
				AppLogger.debug("AAA-P", "[processing]progress=" + message.getSendStatusSecondaryProgress());
				holder.extraText.setVisibility(View.VISIBLE);
				holder.extraText.setText(message.getSendStatusSecondaryProgress() + "%");
				break;
			// Case 3 has no break, so it sets the percentage text and then runs case 0, which
			// hides the label and zeroes the progress.
			case 3:
				holder.extraText.setText(message.getSendStatusSecondaryProgress() + "%");
			case 0:
				holder.extraText.setVisibility(View.GONE);
				message.setSendStatusSecondaryProgress(0);
				break;
			case 4:
				holder.extraText.setVisibility(View.GONE);
				break;
		}
	}

	private static void setTextIfNotNull(View divider, TextView hintText, boolean isAnim, String text) {
		if ((hintText != null) && (text != null)) {
			hintText.setText(text);
		}
	}

	private static void clearText(View divider, TextView hintText, boolean isAnim) {
		setTextIfNotNull(divider, hintText, isAnim, null);
	}

	/**
	 * Only status 1 starts work: the file is uploaded again through the image or voice sender
	 * chosen by msgType. Statuses 0 and 3 run clearText, and other values do nothing. Because
	 * getView calls this on every bind, a message still at status 1 is sent again on later binds.
	 */
	private static void resendMessage(Context context, final ChatMsgEntity message, View divider,
									  TextView hintText, Observer sendStatusObserver, int msgType) {
		int secondaryStatus = message.getSendStatusSecondary();
		switch (secondaryStatus) {
			// 需要重新上传文件
			case 1:
				if (message.getText() != null) {
					final String message_final = message.getText();
					final String fingerPrint_final = message.getFingerPrintOfProtocal();

					// The callbacks move the status to 3 on success, 2 while processing and 4 on
					// failure. Only success notifies the observer.
					ChatMsgEntity.SendStatusSecondaryResult sendResult = new ChatMsgEntity.SendStatusSecondaryResult() {
						@Override
						public void processOk() {
							message.setSendStatusSecondary(3);
							ChatMessageAdapter.clearText(divider, hintText, false);
							if (sendStatusObserver != null) {
								// Packs exactly two strings, text then fingerprint, in the order
								// createSendStatusObserver reads them.
								sendStatusObserver.update(null, new Object[]{message_final, fingerPrint_final});
							}
						}

						@Override
						public void processing() {
							message.setSendStatusSecondary(2);
						}

						@Override
						public void processFaild() {
							message.setSendStatusSecondary(4);
						}
					};
					if (msgType == 4) {
						ImageFileNamer.sendImage(context, message_final, sendResult, false);
					}
					else if (msgType == 6) {
						VoiceUtils.sendVoice(context, message_final, sendResult, false);
					}
					else if (msgType == 29) {
						// For GIF messages the text is JSON, so the upload uses the file name from
						// GifMeta, not the raw text.
						GifMeta gifMeta = GifMeta.fromJSON(message.getText());
						ImageFileNamer.sendImage(context, gifMeta.getFileName(), sendResult, false);
					}
				}
				break;
			case 0:
			case 3:
				clearText(divider, hintText, false);
				break;
		}
	}

	/**
	 * Expects arg to be the two-element Object array built in resendMessage. Any other shape fails
	 * the cast or indexing.
	 */
	protected Observer createSendStatusObserver(final int msgType) {
		return new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				Object[] params = (Object[]) arg;
				String message = (String)params[0];
				String fingerPrint = (String)params[1];
				onItemAction(msgType, message, fingerPrint);
			}
		};
	}

	public boolean isAtBottom() {
		return this.atBottom;
	}

	private void setAtBottom(boolean atBottom) {
		this.atBottom = atBottom;
	}

	protected void onScrolled(int firstVisibleItem) {
	}

	protected void onScrollToBottom() {
	}

	protected void onScrollToTop() {
	}

	/**
	 * Both refreshList and the notifyDataSetChanged override call the base notifyDataSetChanged,
	 * which makes ListView call getView again for the visible rows.
	 */
	public void refreshList() {
		super.notifyDataSetChanged();
	}

	/**
	 * Selects the last row. With an empty list this selects position -1.
	 */
	public void scrollToLast() {
		if (this.listView != null)
			this.listView.setSelection(this.listView.getCount() - 1);
	}

	/**
	 * Clears the playing marker and refreshes before stopping playback. stopPlaying instead
	 * releases the underlying player without clearing the marker.
	 */
	public void resetVoicePlayer() {
		if (this.voicePlayer != null)
			this.voicePlayer.stopPlayer();
	}

	public void stopPlaying(){
		this.voicePlayer.resetPlayer();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Wraps one PlaybackStopTask shared by all rows and keeps the adapter's playingMessage in step
	 * with playback, refreshing the list so voice icons change.
	 */
	private class VoicePlayer {
		private AudioPlayer player = null;

		public VoicePlayer() {
			this.player = new PlaybackStopTask(context, true);
			// When playback finishes, the marker is cleared and the list refreshed so the playing
			// animation stops.
			this.player.setOnCompletionObserver(new Observer() {
				@Override
				public void update(Observable o, Object arg) {
					clearPlayingMessage(true);
				}
			});
		}

		private void resetPlayer() {
			this.player.release();
		}

		private void clearPlayingMessage(boolean isRefresh) {
			setPlayingMessage(null, isRefresh);
		}

		private void setPlayingMessage(ChatMsgEntity message, boolean isRefresh) {
			playingMessage = message;
			if (isRefresh) {
				refreshList();
			}
		}

		/**
		 * Reference comparison: a different entity object with the same content counts as not
		 * playing.
		 */
		private boolean isPlaying(ChatMsgEntity message) {
			return (playingMessage != null) && (playingMessage == message);
		}

		/**
		 * Reads the file name from playingMessage, so the caller must set it first;
		 * ContentClickListener does this. A cached file plays at once and returns true. Otherwise
		 * only incoming type 7 starts a download, and the method returns false.
		 */
		private boolean playVoice(final ChatMsgEntity message, boolean enableClick) {
			if (playingMessage == null) {
				return false;
			}

			String realFileName = playingMessage.getText();
			if (realFileName == null) {
				return false;
			}

			// The voice cache path is the cache directory string followed directly by the file
			// name.
			String path = VoiceUtils.getVoiceCacheDir(context) + realFileName;
			File file = new File(path);
			// 如果语音文件已存在
			if(file.exists()) {
				try {
					player.play(path);
				} catch (Exception e) {
					MessageDialog.showTip(context, context.getString(R.string.chat_playvoice_play_faild), MessageDialog.TipType.WARN);
					return false;
				}
				return true;
			} else {
				// 语音文件尚不存在时，只有收到的语音才"现场"下载
				boolean isComeMsg = message.getMsgType() == 7;
				// An outgoing voice message with no local file cannot be fetched, so a warning is
				// shown instead.
				if(!isComeMsg) {
					MessageDialog.showTip(context, context.getString(R.string.chat_playvoice_play_faild2), MessageDialog.TipType.WARN);
					return false;
				}
			}

			// The download saves into the same cache directory checked above, so the next tap
			// plays the cached file directly.
			new DownloadTask((Activity)context, VoiceUtils.getVoiceDownloadUrl(context, realFileName, enableClick), VoiceUtils.getVoiceCacheDir(context)) {
				@Override
				protected void onPreExecute() {
					// Download status 1 is set here, then 2 on success and 3 on failure. The list
					// is refreshed so MsgViewBinder can show progress.
					message.getDownloadStatus().setStatus(1);
					ChatMessageAdapter.this.refreshList();
				}

				@Override
				protected void onProgressUpdate(Integer... progress) {
					message.getDownloadStatus().setProgress(progress[0]);
					ChatMessageAdapter.this.refreshList();
				}

				@Override
				protected void onDownloadSuccess(String path) {
					try {
						player.play(path);
						// The caller has already cleared the marker because this method returned
						// false, so success sets it again to restore the playing animation.
						setPlayingMessage(message, false);
						message.getDownloadStatus().setStatus(2);
						ChatMessageAdapter.this.refreshList();
					} catch (Exception e) {
						MessageDialog.showTip(ChatMessageAdapter.this.context, ChatMessageAdapter.this.context.getString(R.string.chat_playvoice_play_faild3),
								MessageDialog.TipType.WARN);
						clearPlayingMessage(true);
					}
				}

				@Override
				protected void onDownloadFailed(Exception e) {
					MessageDialog.showTip(ChatMessageAdapter.this.context, ChatMessageAdapter.this.context.getString(R.string.chat_playvoice_play_faild4),
							MessageDialog.TipType.WARN);
					message.getDownloadStatus().setStatus(3);
					clearPlayingMessage(true);
				}
			}.execute();
			// The caller treats false as "not playing" and clears the marker immediately. The
			// download callbacks set or clear it again later.
			return false;
		}

		/**
		 * Failures from stopping the player are logged and swallowed, so the marker stays cleared
		 * either way.
		 */
		private void stopPlayer() {
			clearPlayingMessage(true);
			try {
				player.stop();
			} catch (Exception qqErr) {
				AppLogger.verboseThrowable(TAG, qqErr);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private class MessageMenuListener implements View.OnLongClickListener {
		private ChatMsgEntity entity = null;
		private int menuWidth;
		private int menuHeight;

		private MessageMenuListener() {
		}

		@Override
		public boolean onLongClick(View v) {
			// Showing the popup may end with nothing displayed if no qualifying item is visible;
			// see the check before showAtLocation.
			showPopupMenu(v);
			// Returning true consumes the long press, so the view's click does not also fire
			// when the finger lifts.
			return true;
		}

		private void showPopupMenu(final View view) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);

			LinearLayout contentView;
			// The popup and its content are inflated once. Later long presses reuse the same
			// content view and replace its click listeners.
			if(popupWindow == null) {
				contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_chat_popup, null, false);
				popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setContentView(contentView);
				popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.setTouchable(true);
				popupWindow.setOutsideTouchable(true);
			}else {
				contentView = (LinearLayout) popupWindow.getContentView();
			}

			TextView msgCopy = null;
			TextView msgPin = null;
			TextView msgRecall = null;
			TextView msgRepost = null;
			TextView msgShare = null;
			TextView msgGroupDelete = null;
			TextView msgLocalDelete = null;
			if (contentView != null) {
				msgCopy = (TextView)contentView.findViewById(R.id.wc_popup_copy_view);
				msgPin = (TextView)contentView.findViewById(R.id.wc_popup_pin_view);
				msgRecall = (TextView)contentView.findViewById(R.id.wc_popup_recall_view);
				msgRepost = (TextView)contentView.findViewById(R.id.wc_popup_repost_view);
				msgShare = (TextView)contentView.findViewById(R.id.wc_popup_share_view);
				msgGroupDelete = (TextView)contentView.findViewById(R.id.wc_popup_group_delete_view);
				msgLocalDelete = (TextView)contentView.findViewById(R.id.wc_popup_local_delete_view);
			}
			// MsgViewBinder maps the message type to the item type used for pin eligibility and
			// stored in the pin payload.
			int itemType = MsgViewBinder.getItemType(entity.getMsgType());
			final int finalItemType = itemType;
			msgPin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On success the pinned message is stored as PinEntity JSON in the group's
					// topAbout, saved to the group store, and the group chat screen is told to
					// refresh its pin. The task arguments are group id, fingerprint, text, "1" and
					// item type.
					new MsgPinTask(activity, (boolean onSuccess,Object o) -> {
						if (onSuccess) {
							PinEntity pinEntity = new PinEntity(entity.getText(),String.valueOf(finalItemType),entity.getFingerPrintOfProtocal());
							String topAbout = new Gson().toJson(pinEntity);
							AppLogger.debug("gj"," topAbout_json = "+topAbout);
							group.setTopAbout(topAbout);
							AppConfig.getInstance().getImSession().getGroupStore().updateGroup(activity,group);
							if (activity instanceof GroupChatActivity){
								((GroupChatActivity)activity).refreshPinnedMessage();
							}
						}
					}).execute(group.getG_id(),entity.getFingerPrintOfProtocal(), entity.getText(), "1",String.valueOf(finalItemType));
					popupWindow.dismiss();
				}
			});
			msgCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager cm = (ClipboardManager)context.getSystemService("clipboard");
					// For types 22 and 23 the text is parsed into AtMsgMeta and only its message
					// part is copied; other types copy the raw text.
					cm.setPrimaryClip(ClipData.newPlainText(null, entity.getMsgType() == 22
							|| entity.getMsgType() == 23
							? ((AtMsgMeta)entity.getTextObject()).getMsg()
							: entity.getText()));
					popupWindow.dismiss();
				}
			});
			msgRecall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recallMessage(entity);
					popupWindow.dismiss();
				}
			});
			msgRepost.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent repostIntent = ActivityIntents.createRepostMsgIntent(context, entity.getMsgType(), entity.getText());
					context.startActivity(repostIntent);
					popupWindow.dismiss();
				}
			});
			msgShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// A file can be shared only when the local file exists and its length matches
					// the recorded file length. Other message kinds go straight to the share
					// sheet.
					if (entity.getMsgLable() == ChatMsgEntity.MsgLable.FILE) {
						FileMeta fileMeta = (FileMeta)entity.getTextObject();
						if (fileMeta == null) {
							return;
						}
						File file = new File(fileMeta.getFilePath());
						if (!file.exists() || (file.length() != fileMeta.getFileLength())) {
							MessageDialog.showTip(context, "请先下载文件", MessageDialog.TipType.WARN);
							return;
						}
					}
					showShareDialog();
				}
			});

			msgGroupDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Local deletion happens only after the server query reports success. The
					// group's last-message summary is updated, then the message is removed by
					// fingerprint.
					new GroupQueryTask(activity, new OnRequestIsSucListener() {
						@Override
						public void onResult(boolean isSuccess) {
							if (isSuccess) {
								AppConfig.getInstance().getImSession().getAlarmsProvider().updateLastMessage(context, null, entity.getChaterId(), true);
								AppConfig.getInstance().getImSession().getGroupManager().deleteMessage(context, entity.getChaterId(), entity.getFingerPrintOfProtocal(), true);
							}
						}
					}).execute(entity.getChaterId(), entity.getFingerPrintOfProtocal());
					popupWindow.dismiss();
				}
			});

			msgLocalDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Chat type "0" deletes through the friend store. All other types delete
					// through the group store. Both refresh the last-message summary first.
					if (chatType.equals("0")) {
						AppConfig.getInstance().getImSession().getAlarmsProvider().updateLastMessage(context, entity.getChaterId(), null, true);
						AppConfig.getInstance().getImSession().getFriendManager().deleteMessage(context, entity.getChaterId(), entity.getFingerPrintOfProtocal());
					} else {
						AppConfig.getInstance().getImSession().getAlarmsProvider().updateLastMessage(context, null, entity.getChaterId(),true);
						AppConfig.getInstance().getImSession().getGroupManager().deleteMessage(context, entity.getChaterId(), entity.getFingerPrintOfProtocal(), true);
					}
					popupWindow.dismiss();
				}
			});
			// Measured unconstrained before showing, so the menu's natural size is known for
			// centring it above the pressed view.
			contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			menuWidth = contentView.getMeasuredWidth();
			menuHeight = contentView.getMeasuredHeight();

			// Group delete appears only in chat types "4" and "5" when the user's group member
			// type passes checkShiftOperation for code 0 or 3.
			if ("4".equals(chatType) || "5".equals(chatType)) {
				if (group != null && (EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 0)
						|| EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 3))) {
					setViewVisibility(msgGroupDelete,View.VISIBLE);
				} else {
					setViewVisibility(msgGroupDelete,View.GONE);
				}
			} else {
				setViewVisibility(msgGroupDelete,View.GONE);
			}

			// Pinning needs chat type "1", "4" or "5", a set group, member code 0 or 3, and item
			// type 0 or 9.
			if (("4".equals(chatType) || "5".equals(chatType) || "1".equals(chatType))
					&& group != null
					&& (EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 0)
					|| EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 3))
					&& (itemType == 0 || itemType == 9)) {
				setViewVisibility(msgPin,View.VISIBLE);
			} else {
				setViewVisibility(msgPin,View.GONE);
			}

			setMenuItemVisibility(entity, msgCopy, msgRecall, msgRepost,msgShare);

			// The popup opens only if copy, recall, repost or group delete is visible. Pin or
			// local delete alone never open it.
			if (msgCopy.getVisibility() == View.VISIBLE || msgRecall.getVisibility() == View.VISIBLE
					|| msgRepost.getVisibility() == View.VISIBLE || msgGroupDelete.getVisibility() == View.VISIBLE) {
				// Centred horizontally on the view and placed just above it. Example: view at
				// screen x 100, width 200, menu width 120 gives x = 100 + 100 - 60 = 140, with y
				// equal to the view's top minus the menu height.
				popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - menuWidth / 2, location[1] - menuHeight);
			}
		}

		private void setViewVisibility(View targetView, int visibility) {
			if (targetView != null) {
				targetView.setVisibility(visibility);
			}
		}

		/**
		 * Share is hidden before the switch and no case shows it again. Copy, recall and repost
		 * depend on message type, send status and age.
		 */
		private void setMenuItemVisibility(ChatMsgEntity message, TextView msgCopy, TextView msgRecall, TextView msgRepost,
                                           TextView msgShare) {
			// 先统一设定分享不显示
			setViewVisibility(msgShare, View.GONE);
			switch (message.getMsgType()) {
				case 0:
				case 4:
				case 6:
				case 12:
				case 22:
				case 26:
				case 29:
				case 31:
					if ((message.getMsgType() == 0)
							|| (message.getMsgType() == 22)) {
						setViewVisibility(msgCopy, View.VISIBLE);
					} else {
						setViewVisibility(msgCopy, View.GONE);
					}
					// 发出超过2分钟或未发送成功的消息不能撤回
					if ((System.currentTimeMillis() - message.getDate()) / 1000L > 120
							|| message.getSendStatus() != 1 ){
						setViewVisibility(msgRecall, View.GONE);
					} else if("2".equals(chatType)){
						msgRecall.setVisibility(View.GONE);
					} else {
						setViewVisibility(msgRecall, View.VISIBLE);
					}

					// Repost needs a successful send and is never offered for outgoing voice, type
					// 6.
					if (message.getMsgType() != 6 && message.getSendStatus() == 1) {
						setViewVisibility(msgRepost, View.VISIBLE);
					} else {
						setViewVisibility(msgRepost, View.GONE);
					}
					break;
				case 2:
				case 23:
					setViewVisibility(msgCopy, View.VISIBLE);
					setViewVisibility(msgRecall, View.GONE);
					setViewVisibility(msgRepost, View.VISIBLE);
					break;
				case 5:
				case 13:
				case 27:
				case 30:
				case 32:
					setViewVisibility(msgCopy, View.GONE);
					setViewVisibility(msgRecall, View.GONE);
					setViewVisibility(msgRepost, View.VISIBLE);
					break;
				default:
					setViewVisibility(msgCopy, View.GONE);
					setViewVisibility(msgRecall, View.GONE);
					setViewVisibility(msgRepost, View.GONE);
					break;
			}
		}

		public void setEntity(ChatMsgEntity entity) {
			this.entity = entity;
		}

		/**
		 * Builds a new bottom-anchored, full-width dialog on each call and stores it in
		 * shareDialog, so the button listeners dismiss the latest dialog.
		 */
		private void showShareDialog() {
			View view = LayoutInflater.from(context).inflate(R.layout.wc_dialog_share_chat_content,  null);
			shareDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
			shareDialog.setContentView(view);
			Window dialogWindow = shareDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.y = 0;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialogWindow.setAttributes(lp);

			LinearLayout layoutForWechatShare = view.findViewById(R.id.wc_dialog_btn_share_to_wechat);
			LinearLayout layoutForMomentShare = view.findViewById(R.id.wc_dialog_btn_share_to_moment);
			TextView textForCancel = view.findViewById(R.id.wc_dialog_btn_dismiss_dialog);
			layoutForWechatShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					shareDialog.dismiss();
					shareMessage(entity, ChatBaseActivity.ShareTarget.WECHAT);
				}
			});
			// File messages can only be shared to the first target; the second target's button is
			// hidden.
			if (entity.getMsgLable() == ChatMsgEntity.MsgLable.FILE) {
				layoutForMomentShare.setVisibility(View.GONE);
			}
			layoutForMomentShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					shareDialog.dismiss();
					shareMessage(entity, ChatBaseActivity.ShareTarget.MOMENT);
				}
			});
			textForCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					shareDialog.dismiss();
				}
			});
			shareDialog.show();
		}
	}

	protected abstract void shareMessage(ChatMsgEntity entity, ChatBaseActivity.ShareTarget shareTarget);

	/**
	 * Attached to the avatar view of generic rows. It consumes the long press and hands the row's
	 * message to onMessageLongPress.
	 */
	private class MessageLongClickListener implements View.OnLongClickListener{
		private ChatMsgEntity entity = null;
		public void setEntity(ChatMsgEntity entity){
			this.entity = entity;
		}
		@Override
		public boolean onLongClick(View v) {
			onMessageLongPress(entity);
			return true;
		}
	}

	/**
	 * With a non-empty sender id, chat type "0" starts AddFriendTask and group chats query the
	 * member first. With an empty sender id the same flow runs with chaterId, and nothing happens
	 * if that is null.
	 */
	private class AvatarClickListener implements View.OnClickListener {
		private ChatMsgEntity entity = null;

		private AvatarClickListener() {
		}

		@Override
		public void onClick(View v) {
			entity.getMsgType();
			if (!CommonUtils.isStringEmpty(entity.getSenderId())) {
				if("0".equals(chatType)){
					AddFriendTask addFriendTask = new AddFriendTask((Activity) context, "0");
					addFriendTask.execute(false,null,entity.getSenderId());
				} else {
					SubmitGroupTask submitGroupTask = new SubmitGroupTask(activity, new OnRequestResultListener() {
						@Override
						public void onResult(boolean isSuccess, Object object) {
							if (isSuccess) {
								// A "0" result ends the flow with no screen. Any other successful
								// result is parsed as a member list whose first entry opens member
								// info.
								if("0".equals(object)){
									return;
								}
								// Requires the parsed list to have at least one member, because
								// get(0) is taken directly.
								GroupMemberEntity groupMemberEntity = ServerApi.parseGroupMembers((String)object).get(0);
								if ("1".equals(chatType)) {
									// Chat type "1" opens member info as a group chat member.
									// Types "4" and "5" use the hot-chat origin, and other types
									// do nothing.
									activity.startActivity(ActivityIntents.createMemberInfoIntent(activity, groupMemberEntity,EnumFromWhereType.GROUP_CHAT_MEMBER_INFO, group));
								}else if ("4".equals(chatType) || "5".equals(chatType)) {
									activity.startActivity(ActivityIntents.createMemberInfoIntent(activity, groupMemberEntity,EnumFromWhereType.HOTCHAT_GROUP_MEMBER_INFO, group));
								}
							} else {
								// A failed member query falls back to AddFriendTask in mode "1",
								// labelled with the group name, which requires group to be set.
								AddFriendTask addFriendTask = new AddFriendTask((Activity) context, "1",group.getG_name());
								addFriendTask.execute(false,null,entity.getSenderId());
							}
						}
					});
					submitGroupTask.execute(group.getG_id(), entity.getSenderId(), "");
				}
				return;
			}
			if(chaterId != null) {
				if ("0".equals(chatType)) {
					AddFriendTask addFriendTask = new AddFriendTask((Activity) context, "0");
					addFriendTask.execute(false, null, chaterId);
				} else {
					SubmitGroupTask submitGroupTask = new SubmitGroupTask(activity, new OnRequestResultListener() {
						@Override
						public void onResult(boolean isSuccess, Object object) {
							if (isSuccess) {
								if("0".equals(object)){
									return;
								}
								GroupMemberEntity groupMemberEntity = ServerApi.parseGroupMembers((String)object).get(0);

								if ("1".equals(chatType)) {
									activity.startActivity(ActivityIntents.createMemberInfoIntent(activity, groupMemberEntity,EnumFromWhereType.GROUP_CHAT_MEMBER_INFO, group));
								}else if ("4".equals(chatType) || "5".equals(chatType)) {
									activity.startActivity(ActivityIntents.createMemberInfoIntent(activity, groupMemberEntity,EnumFromWhereType.HOTCHAT_GROUP_MEMBER_INFO, group));
								}
							} else {
								AddFriendTask addFriendTask = new AddFriendTask((Activity) context, "1",group.getG_name());
								addFriendTask.execute(false,null,chaterId);
							}
						}
					});
					submitGroupTask.execute(group.getG_id(), chaterId, "");
				}
			}
		}

		public void setEntity(ChatMsgEntity entity) {
			this.entity = entity;
		}
	}

	/**
	 * One instance per generic or plugin row. getView rebinds its entity each time, and its holder
	 * for generic rows, so a tap acts on whatever the recycled row currently shows.
	 */
	private class ContentClickListener implements View.OnClickListener {
		private ChatMsgEntity entity = null;
		private ViewHolder holder = null;
		private boolean enableClick = true;

		public ContentClickListener(boolean enableClick) {
			this.enableClick = enableClick;
		}

		@Override
		public void onClick(View v) {
			// 按消息类型归类点击后的处理方式
			int realType = -1;
			// Message types are folded into a smaller set of tap behaviours. Type 5, and type 4
			// sent by the local user, share the lookup-or-download viewer. Type 4 from others
			// opens the saved path directly.
			if (entity.getMsgType() == 5
					|| (entity.getSenderId().equals(currentUser.getUser_uid()) && entity.getMsgType() == 4)) {
				realType = 0;
			}
			else if (entity.getMsgType() == 4) {
				realType = 1;
			}
			else if ((entity.getMsgType() == 6)
					|| (entity.getMsgType() == 7)) {
				realType = 2;
			}
			else if ((entity.getMsgType() == 12) || (entity.getMsgType() == 13)) {
				realType = 6;
			}
			else if ((entity.getMsgType() == 17)
					|| (entity.getMsgType() == 18)
					|| (entity.getMsgType() == 19)) {
				realType = 8;
			}
			else if ((entity.getMsgType() == 26)
					|| (entity.getMsgType() == 27) || (entity.getMsgType() == 31)
					|| (entity.getMsgType() == 32)) {
				realType = 7;
			}
			else if ((entity.getMsgType() == 24) || (entity.getMsgType() == 25)) {
				realType = 4;
			}
			else if ((entity.getMsgType() == 29)
					|| (entity.getMsgType() == 30)) {
				realType = 9;
			}
			if (realType == 0) {
				String filePath = entity.getText();
				if (filePath == null) {
					return;
				}
				// A cached local image opens directly. Otherwise the viewer gets a download URL
				// and the cache directory.
				File realImg = new File(ImageFileNamer.getImageSaveDir(context) + filePath);

				if (realImg.exists()) {
					((Activity) context).startActivity(ActivityIntents.createImageViewIntent(context, realImg.getAbsolutePath()));
				}
				else {
					((Activity) context).startActivity(ActivityIntents.createImageViewByTypeIntent(context, ImageFileNamer.getImageDownloadUrl(context, filePath, this.enableClick), ImageFileNamer.getImageCacheDir(context)));
				}
			}
			else if (realType == 1) {
				String filePath = entity.getText();
				if (filePath == null) {
					return;
				}
				((Activity) context).startActivity(ActivityIntents.createImageViewIntent(context, ImageFileNamer.getImageSaveDir(context) + filePath));
			}
			else if (realType == 9) {
				GifMeta gifMeta = GifMeta.fromJSON(entity.getText());
				if (gifMeta != null && !TextUtils.isEmpty(gifMeta.getFileName())) {
					File gifFile = new File(ImageFileNamer.getImageSaveDir(context) + gifMeta.getFileName());

					if (gifFile.exists()) {
						activity.startActivity(ActivityIntents.createImageViewGifIntent(context, 0, gifFile.getAbsolutePath(), -1, -1));
						return;
					}
					// The GIF box is sized so its longer side is a third of the screen width.
					// Example: screen 1080 gives 360, and a 200x100 GIF gives ratio 1.8, so width
					// 360 and height 180.
					if ((gifMeta.getImageWidth() > 0.0F) && (gifMeta.getImageHeight() > 0.0F)) {
						int sw = DensityUtils.getScreenSize(context)[0] / 3;
						android.view.ViewGroup.LayoutParams lp = holder.contentView.getLayoutParams();
						float ratio = sw / (gifMeta.getImageHeight() > gifMeta.getImageWidth() ? gifMeta.getImageHeight() : gifMeta.getImageWidth());
						lp.height = (int) (gifMeta.getImageHeight() * ratio);
						lp.width = (int) (ratio * gifMeta.getImageWidth());
						holder.contentView.setLayoutParams(lp);
					}
					// Hides the download icon and shows progress until Glide delivers the
					// drawable. These views come from the holder set in getView.
					holder.downloadIcon.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);

					// Download URL for the GIF. The same string is used as the key when the
					// decoded result is saved to the local save path.
					final String filePathRealFinal = ImageFileNamer.getImageDownloadUrl(context, gifMeta.getFileName(), false);
					((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context)
							.load(filePathRealFinal).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)).skipMemoryCache(true))
							.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
							holder.progressLayout.setVisibility(View.GONE);
							holder.contentView.setVisibility(View.VISIBLE);
							com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
							// -1 loops the GIF indefinitely. The cast assumes Glide decoded the
							// resource as a GifDrawable.
							gifDrawable.setLoopCount(-1);
							gifDrawable.start();
							GifImageView gifImg = ((GifImageView) holder.contentView);
							gifImg.setImageDrawable(resource);
							// Saving to the save-directory path means the next tap finds the file
							// and opens the full viewer instead of downloading again.
							ImageCacheUtils.saveToCache(context, filePathRealFinal, gifFile.getAbsolutePath());
						}
					});
				}
			}
			else if (realType == 2) {
				// A tap toggles playback: tapping the playing message stops it, and any other
				// voice message becomes the marker before playVoice reads it.
				if (voicePlayer.isPlaying(entity)) {
					voicePlayer.stopPlayer();
				}
				else {
					voicePlayer.setPlayingMessage(entity, true);

					if (!voicePlayer.playVoice(entity, this.enableClick)) {
						voicePlayer.clearPlayingMessage(true);
					}
				}
			}
			else if (realType == 6) {
				FileMeta fileMeta = (FileMeta)entity.getTextObject();
				if (fileMeta == null) {
					return;
				}
				try {
					String fileName = fileMeta.getFileName();
					String fileMd5 = fileMeta.getFileMd5();
					long fileSize = fileMeta.getFileLength();
					String filePath = fileMeta.getFilePath();
					// Type 13, or type 12 sent by the local user, counts as the user's own file
					// for the viewer.
					boolean isMyFile = (entity.getMsgType() == 13)
							|| ((entity.getSenderId().equals(currentUser.getUser_uid())) && (entity.getMsgType() == 12));

					AppLogger.debug(TAG, ">>>>>>>> 【!】fileName=" + fileName + ",filePath=" + filePath);

					File file = new File(filePath);
					// The viewer receives the file's directory and metadata, not the path. A path
					// with no parent throws here, and the catch below logs it.
					String parentDir = file.getParentFile().getAbsolutePath();
					Intent intent = ActivityIntents.createBigFileViewerIntent(((Activity) context), fileName, parentDir, fileMd5, fileSize, isMyFile);
					((Activity) context).startActivity(intent);
				}
				catch (Exception e) {
					AppLogger.verboseThrowable(TAG, e);
				}
			}
			else if (realType == 4) {
				// The server is asked for this red packet's details by id. The response string is
				// parsed as RedPacketDetailEntity after the screen is checked to still be active.
				RedPacketMeta meta = RedPacketMeta.fromJSON(entity.getText());
				if(meta==null){
					return;
				}
				new SingleRequestTask(context) {
					@Override
					protected void onPostExecuteImpl(Object o) {
						super.onPostExecuteImpl(o);
						if (context !=null && ((context instanceof Activity && ((Activity) context).isFinishing()))) {
							return;
						}
						RedPacketDetailEntity detail = new Gson().fromJson((String)o, RedPacketDetailEntity.class);
						String currentUserID = currentUser.getUser_uid();

						if (detail != null) {
							// A local status other than RECEIVED that differs from the server's is
							// replaced with the server status. The updated JSON is then written to
							// the entity, the list and the store for the chat type.
							if ((meta.getStatus() != RedPacketMeta.STATUS.RECEIVED) && (meta.getStatus() != detail.getRedEnvelopeInfo().getStatus())) {
								meta.setStatus(detail.getRedEnvelopeInfo().getStatus());
								entity.setText(new Gson().toJson(meta));
								ChatMessageAdapter.this.notifyDataSetChanged();
								if ("0".equals(chatType)) {
									AppConfig.getInstance().getImSession().getFriendManager().updateMessageText(context, entity.getFingerPrintOfProtocal(),entity.getText());
								}else if ("1".equals(chatType)
										|| "2".equals(chatType)
										|| "3".equals(chatType)) {
									AppConfig.getInstance().getImSession().getGroupManager().updateMessageText(context, entity.getChaterId(), entity.getFingerPrintOfProtocal(), entity.getText());
								}
							}
							// The detail screen opens when the user already grabbed the packet, or
							// owns it in chat type "0". Otherwise the open dialog is shown.
							if (detail.isUserGrabRed()
									|| (currentUserID.equals(detail.getRedEnvelopeInfo().getOwnerUid()) && "0".equals(chatType))) {
								Map<String,Object> data = new HashMap<>();
								data.put("detailInfo",detail);
								WowChatSDKManager.getInstance(AppConfig.getAppContext()).getRedPacketInterface().gotoRedPacketDetail(data,activity);
							} else {
								RedPacketDialog dialog = new RedPacketDialog(activity, detail, chatType);
								dialog.show();
								dialog.setOpenListener(new RedPacketDialog.OpenListener() {
									@Override
									public void onRedPacketOpened() {
										// After opening, the status becomes RECEIVED, so later
										// taps skip the server-status overwrite above.
										meta.setStatus(RedPacketMeta.STATUS.RECEIVED);
										entity.setText(new Gson().toJson(meta));
										ChatMessageAdapter.this.notifyDataSetChanged();
										if ("0".equals(chatType)) {
											AppConfig.getInstance().getImSession().getFriendManager().updateMessageText(context, entity.getFingerPrintOfProtocal(), entity.getText());
										}else if ("1".equals(chatType)
												|| "2".equals(chatType)
												|| "3".equals(chatType)) {
											AppConfig.getInstance().getImSession().getGroupManager().updateMessageText(context, entity.getChaterId(), entity.getFingerPrintOfProtocal(), entity.getText());
										}
									}
								});
							}
						}
					}
				}.execute(meta.getRedEnvelopeId());
			} else if (realType == 7) {
				// The plugin payload is parsed again from the message text, and its url is passed
				// to the SDK's jump handler with the current activity.
				MsgPluginMBean msgPluginMBean = new Gson().fromJson(entity.getText(), MsgPluginMBean.class);
				WowChatSDKManager.getInstance(AppConfig.getAppContext()).getCommonInterface().callPluginJump(msgPluginMBean.getUrl(),activity);
			} else if (realType == 8) {
				// Tapping these types starts a voice call only when the host screen is a
				// ChatActivity.
				if (activity instanceof ChatActivity) {
					((ChatActivity) activity).startVoiceCall();
				}
			}
		}

		public void setHolder(ViewHolder holder) {
			this.holder = holder;
		}

		public void setEntity(ChatMsgEntity entity) {
			this.entity = entity;
		}
	}
}
