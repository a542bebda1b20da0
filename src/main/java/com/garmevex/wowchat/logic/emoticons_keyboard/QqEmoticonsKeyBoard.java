/*
 * Builds a chat input bar with an edit field, send, emoticon, plus and voice buttons, above a
 * FuncLayout that holds switchable panels keyed by integers: 6 for emoticons, 7 for the plus
 * board, 8 for voice and 2 for help. Every button click first calls reset to close the soft
 * keyboard and the panels. It then either opens a panel here or hands key 7 or 8 to the
 * FuncSelectListener. Opening a panel runs toggleFuncView, then setFuncViewHeight, which stores
 * the height so OnSoftClose can restore it. The paged emoticon view, its indicator and its toolbar
 * are kept in step through the listener callbacks this class implements.
 */
package com.garmevex.wowchat.logic.emoticons_keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;

import java.util.ArrayList;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.EmoticonsFuncView;
import sj.keyboard.widget.EmoticonsIndicatorView;
import sj.keyboard.widget.EmoticonsToolBarView;
import sj.keyboard.widget.FuncLayout;

public class QqEmoticonsKeyBoard extends AutoHeightLayout implements
        EmoticonsFuncView.OnEmoticonsPageViewListener,
        EmoticonsToolBarView.OnToolBarItemClickListener,
        FuncLayout.OnFuncChangeListener {
    ImageButton btnEmoticon;
    ImageButton btnSendVoice;
    ImageButton btnPlug;
    FuncLayout funcLayout;
    protected EmoticonsFuncView funcView;
    protected EmoticonsIndicatorView indicatorView;
    protected QqEmoticonsToolBarView toolBarView;
    protected LayoutInflater layoutInflater;
    /**
     * Last height given to setFuncViewHeight, in pixels. OnSoftClose re-applies it when the
     * keyboard hides while a panel stays open.
     */
    private int funcViewHeight = 0;
    Button btnSend;
    EmoticonsEditText etChat;
    /**
     * Receives keys 7 and 8 from the plus and voice buttons. It must be set through
     * setKeyBoardListener before those buttons are clicked.
     */
    private FuncSelectListener funcListener;
    // Text typed before a ban, put back in the field when the ban ends.
    private String bannedDraft = "";

    TextView tvHelpHint; //帮助提示
    ImageView ivHelpClose; //关闭帮助
    // The words shown with the emoticon, plus, voice and help-close icons; each shows and hides
    // with its icon.
    TextView tvEmoticonLabel;
    TextView tvPlugLabel;
    TextView tvSendVoiceLabel;
    TextView tvHelpCloseLabel;

    RelativeLayout rlKeyboardMain;
    RelativeLayout rlKeyboardRight;
    //发送语音背景
    ImageView ivSendVoiceBg;
    TextView tvSendVoicePrompt;

    /**
     * Order matters: initView binds funcLayout and etChat, which initFuncView then uses.
     */
    public QqEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.wc_view_keyboard_wowchat, this);
        initView();
        initFuncView();
    }

    public interface FuncSelectListener {
        void onFuncSelected(int funcId);
    }

    public void setKeyBoardListener(FuncSelectListener funcListener) {
        this.funcListener = funcListener;
    }

    protected void initFuncView() {
        initEmoticonFuncView();
        initEditView();
    }

    protected View inflateFunc() {
        return layoutInflater.inflate(R.layout.wc_view_func_emoticon_qq, null);
    }

    /**
     * Builds the emoticon panel and registers it in funcLayout under key 6, the key the emoticon
     * button toggles.
     */
    protected void initEmoticonFuncView() {
        View view = inflateFunc();
        View line = view.findViewById(R.id.wc_view_func_emotion_qq_line);
        int dividerColor = ThemeColorLayout.livenessItemDividerColor;
        // A zero theme colour leaves the divider with the layout's own background.
        if (dividerColor != 0) {
            line.setBackgroundColor(dividerColor);
        }
        funcLayout.addFuncView(6, view);
        // These lookups go through this whole layout, so they rely on the panel having been added
        // to funcLayout first.
        funcView = (EmoticonsFuncView) findViewById(R.id.wc_view_func_emoticon_qq_view_epv);
        indicatorView = (EmoticonsIndicatorView) findViewById(R.id.wc_view_func_emoticon_qq_view_eiv);
        toolBarView = (QqEmoticonsToolBarView) findViewById(R.id.wc_view_func_emoticon_qq_view_etv);
        funcView.setOnIndicatorListener(this);
        toolBarView.setOnToolBarItemClickListener(this);
        funcLayout.setOnFuncChangeListener(this);
    }

    protected void initEditView() {
        // Touching the field hides the voice prompt. It also makes the field focusable if it is
        // not already focused.
        etChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvSendVoicePrompt.setVisibility(View.GONE);
                if (!etChat.isFocused()) {
                    etChat.setFocusable(true);
                    etChat.setFocusableInTouchMode(true);
                }
                // Returning false lets the edit field still handle the touch itself, for example
                // to place the caret.
                return false;
            }
        });
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text swaps the emoticon button for the send button; clearing the
                // field swaps them back.
                if (!TextUtils.isEmpty(s)) {
                    setBtnSendState(true);
                } else {
                    setBtnSendState(false);
                }
            }
        });
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // Passes the measured soft-keyboard height on, so funcLayout can size panels to match it.
        funcLayout.updateHeight(height);
    }

    protected void initView() {
        btnSend = (Button) findViewById(R.id.wc_view_keyboard_wowchat_btn_send);
        btnSendVoice = (ImageButton) findViewById(R.id.wc_view_keyboard_wowchat_btn_send_voice);
        btnEmoticon = (ImageButton) findViewById(R.id.wc_view_keyboard_wowchat_btn_emoticon);
        etChat = (EmoticonsEditText) findViewById(R.id.wc_view_keyboard_wowchat_et_wow_chat);
        btnPlug = (ImageButton) findViewById(R.id.wc_view_keyboard_wowchat_btn_plug);
        funcLayout = (FuncLayout) findViewById(R.id.wc_view_keyboard_wowchat_ly_kvml);

        tvHelpHint = (TextView) findViewById(R.id.wc_view_keyboard_help_hint);
        ivHelpClose = (ImageView) findViewById(R.id.wc_view_keyboard_help_close);
        tvEmoticonLabel = (TextView) findViewById(R.id.wc_view_keyboard_wowchat_tv_emoticon);
        tvPlugLabel = (TextView) findViewById(R.id.wc_view_keyboard_wowchat_tv_plug);
        tvSendVoiceLabel = (TextView) findViewById(R.id.wc_view_keyboard_wowchat_tv_send_voice);
        tvHelpCloseLabel = (TextView) findViewById(R.id.wc_view_keyboard_help_tv_close);
        ivSendVoiceBg = (ImageView) findViewById(R.id.wc_iv_send_voice_bg);
        rlKeyboardMain = (RelativeLayout) findViewById(R.id.wc_rl_keyboard_main);
        rlKeyboardRight = (RelativeLayout) findViewById(R.id.wc_rl_keyboard_right);
        tvSendVoicePrompt = (TextView) findViewById(R.id.wc_layout_send_voice_board_tv_prompt);

        btnEmoticon.setOnClickListener(clickListener);
        btnPlug.setOnClickListener(clickListener);
        btnSendVoice.setOnClickListener(clickListener);
        ivHelpClose.setOnClickListener(clickListener);
        // A theme type of 1 switches the voice background to its night drawable; any other value
        // keeps the layout's image.
        int themeType = WowChatSDKManager.getInstance(AppConfig.getAppContext()).getmThemeCustom();
        if (themeType == 1) {
            ivSendVoiceBg.setImageResource(R.drawable.wc_send_voice_bg_night);
        }
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        // When funcLayout reports only the soft keyboard showing, the whole bar is reset.
        if (funcLayout.isOnlyShowSoftKeyboard()) {
            reset();
        } else {
            // If the field has focus while key 8 is current, the panel is closed. In either case
            // the current key's view is shown again and the stored height is re-applied.
            if (etChat.hasFocus() && funcLayout.getCurrentFuncKey() == 8) {
                closeFuncPanel();
            }
            funcLayout.showFuncView(funcLayout.getCurrentFuncKey());
            setFuncViewHeight(funcViewHeight);
        }
    }

    /**
     * Unlike reset, this leaves the soft keyboard, the voice prompt and the voice background's
     * height untouched.
     */
    public void closeFuncPanel() {
        funcLayout.hideAllFuncView();
        ivSendVoiceBg.setVisibility(GONE);
        resetButtonImages();
        setHelpContent(false);
    }

    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        funcLayout.setVisibility(true);
        // onFuncChange ignores its argument, so this call only restores the default button images.
        onFuncChange(Integer.MIN_VALUE);
    }

    public void showPlugBoard(int memberCount) {
        toggleFuncView(7);
        // A member count above 4 gives a 160dp board; 4 or fewer gives 80dp. For example, 5
        // members gives 160dp and 3 gives 80dp.
        int plugBoardHeight = EmoticonsKeyboardUtils.dip2px(getContext(), memberCount > 4 ? 160 : 80);
        setFuncViewHeight(plugBoardHeight);
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    /**
     * Lets callers register another panel that toggleFuncView can later show. Key 6 is already
     * taken by the emoticon panel.
     */
    public void addFuncView(int index, View fv) {
        funcLayout.addFuncView(index, fv);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Emoticon: reset, then toggle key 6 at a fixed 160dp height.
            if (id == R.id.wc_view_keyboard_wowchat_btn_emoticon) {
                reset();
                toggleFuncView(6);
                setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(getContext(), 160));
            } else if (id == R.id.wc_view_keyboard_wowchat_btn_plug) {
                reset();
                funcListener.onFuncSelected(7);
            } else if (id == R.id.wc_view_keyboard_wowchat_btn_send_voice) {
                reset();
                funcListener.onFuncSelected(8);
            } else if (id == R.id.wc_view_keyboard_help_close) {
                reset();
                RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rlKeyboardMain.setLayoutParams(lp);
                rlKeyboardRight.setVisibility(View.VISIBLE);
            }


        }
    };

    /**
     * funcLayout is given the current keyboard state and the edit field along with the key.
     */
    protected void toggleFuncView(int key) {
        funcLayout.toggleFuncView(key, isSoftKeyboardPop(), etChat);
    }

    /**
     * Returns the bar to its plain state: keyboard closed, all panels hidden, voice background
     * collapsed to zero height and hidden, prompt hidden, default icons shown and help mode off.
     */
    public void reset() {
        boolean isPop = isSoftKeyboardPop();
        if (isPop) {
            EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
        }
        funcLayout.hideAllFuncView();
        ViewGroup.LayoutParams layoutParams = ivSendVoiceBg.getLayoutParams();
        layoutParams.height = 0;
        ivSendVoiceBg.setLayoutParams(layoutParams);
        ivSendVoiceBg.setVisibility(GONE);
        tvSendVoicePrompt.setVisibility(GONE);
        resetButtonImages();
        setHelpContent(false);
    }

    /**
     * Puts each bottom-bar button back to its normal icon.
     */
    public void resetButtonImages() {
        btnEmoticon.setImageResource(R.drawable.wc_icon_keyboard_emoji);
        btnSendVoice.setImageResource(R.drawable.wc_icon_keyboard_send_voice);
        btnPlug.setImageResource(R.drawable.wc_icon_keyboard_plus_normal);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
        funcLayout.addOnKeyBoardListener(l);
    }

    /**
     * Adds one toolbar item per page set, in list order, before the pager gets the adapter. A null
     * adapter or a null list adds no items, but funcView.setAdapter is still called.
     */
    public void setAdapter(PageSetAdapter pageSetAdapter) {
        if (pageSetAdapter != null) {
            ArrayList<PageSetEntity> pageSetEntities = pageSetAdapter.getPageSetEntityList();
            if (pageSetEntities != null) {
                for (PageSetEntity pageSetEntity : pageSetEntities) {
                    toolBarView.addToolItemView(pageSetEntity);
                }
            }
        }

        funcView.setAdapter(pageSetAdapter);
    }

    @Override
    public void onFuncChange(int key) {
        resetButtonImages();
    }

    @Override
    public void playTo(int position, PageSetEntity pageSetEntity) {
        indicatorView.playTo(position, pageSetEntity);
    }

    @Override
    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
        indicatorView.playBy(oldPosition, newPosition, pageSetEntity);
    }

    /**
     * Paging into a new emoticon set selects that set's toolbar button. A toolbar click does the
     * reverse and moves the pager to the chosen set.
     */
    @Override
    public void emoticonSetChanged(PageSetEntity pageSetEntity) {
        toolBarView.setToolBtnSelect(pageSetEntity.getUuid());
    }

    @Override
    public void onToolBarItemClick(PageSetEntity pageSetEntity) {
        funcView.setCurrentPageSet(pageSetEntity);
    }

    public ImageButton getBtnPlug() {
        return btnPlug;
    }

    public EmoticonsIndicatorView getEmoticonsIndicatorView() {
        return indicatorView;
    }

    public EmoticonsToolBarView getEmoticonsToolBarView() {
        return toolBarView;
    }

    public EmoticonsFuncView getEmoticonsFuncView() {
        return funcView;
    }

    /**
     * While funcLayout is shown, the back key resets the bar and is consumed; otherwise the key
     * goes through the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (funcLayout.isShown()) {
                reset();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Writes the height into funcLayout's layout params and remembers it for OnSoftClose.
     */
    protected void setFuncViewHeight(int height) {
        ViewGroup.LayoutParams params = funcLayout.getLayoutParams();
        params.height = height;
        funcLayout.setLayoutParams(params);
        funcViewHeight = height;
        // This calls the parent AutoHeightLayout's OnSoftPop, not this class's override. It
        // therefore does not re-show funcLayout or reset the images the way this class's OnSoftPop
        // does.
        super.OnSoftPop(height);
    }

    /**
     * 有内容时显示发送按钮，否则显示表情按钮
     */
    public void setBtnSendState(boolean enabled) {
        if (enabled) {
            btnSend.setVisibility(VISIBLE);
            btnEmoticon.setVisibility(GONE);
        } else {
            btnEmoticon.setVisibility(VISIBLE);
            btnSend.setVisibility(GONE);
        }
        // The emoticon label copies the emoticon button's visibility, so it hides whenever the
        // send button shows.
        tvEmoticonLabel.setVisibility(btnEmoticon.getVisibility());
    }

    public void setHelpContent(boolean isHelpShow) {
        // In help mode the hint and its close button show. The field, plus, voice and right-hand
        // group turn INVISIBLE, so they keep their space in the layout.
        if (isHelpShow) {
            tvHelpHint.setVisibility(VISIBLE);
            ivHelpClose.setVisibility(VISIBLE);
            etChat.setVisibility(INVISIBLE);
            btnPlug.setVisibility(INVISIBLE);
            btnSendVoice.setVisibility(INVISIBLE);
            rlKeyboardRight.setVisibility(INVISIBLE);
        } else {
            etChat.setVisibility(VISIBLE);
            btnPlug.setVisibility(VISIBLE);
            rlKeyboardRight.setVisibility(VISIBLE);
            btnSendVoice.setVisibility(VISIBLE);
            tvHelpHint.setVisibility(GONE);
            ivHelpClose.setVisibility(GONE);
        }
        // Each label copies its icon's final visibility in both branches.
        tvPlugLabel.setVisibility(btnPlug.getVisibility());
        tvSendVoiceLabel.setVisibility(btnSendVoice.getVisibility());
        tvHelpCloseLabel.setVisibility(ivHelpClose.getVisibility());
    }

    public void setBannedState(boolean state) {
        // A false state bans input: the field shows the banned text centred and every control is
        // disabled. A true state re-enables the controls and, only if the field still holds the
        // banned text, puts back the text typed before the ban. The send button is hidden in both
        // cases, unless the text put back shows it.
        String bannedTextChinese = getContext().getResources().getString(R.string.wc_str_group_banning);
        String editText = etChat.getText().toString();
        if (!state) {
            // If the field already holds the banned text, the saved draft is kept, so a second ban
            // does not overwrite it with that text.
            if (!editText.equals(bannedTextChinese)) {
                bannedDraft = editText;
            }
            etChat.setText(bannedTextChinese);
            etChat.setGravity(Gravity.CENTER);
        } else {
            etChat.setGravity(Gravity.CENTER_VERTICAL);
        }
        etChat.setEnabled(state);
        btnSend.setVisibility(GONE);
        // editText was read before any setText, so this checks what the field showed during the
        // ban.
        if (state && editText.equals(bannedTextChinese)) {
            etChat.setText(bannedDraft);
            bannedDraft = "";
        }
        btnSend.setEnabled(state);
        btnEmoticon.setEnabled(state);
        btnPlug.setEnabled(state);
        btnSendVoice.setEnabled(state);
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public TextView getTvHelpHint() {
        return tvHelpHint;
    }

    public TextView getmTvSendVoicePrompt() {
        return tvSendVoicePrompt;
    }

    /**
     * Raises the main bar to 68dp and opens the help panel (key 2) at 160dp. It then switches the
     * bar into help mode.
     */
    public void showHelpBar() {
        ViewGroup.LayoutParams layoutParams = rlKeyboardMain.getLayoutParams();
        layoutParams.height = EmoticonsKeyboardUtils.dip2px(getContext(), 68);
        rlKeyboardMain.setLayoutParams(layoutParams);
        toggleFuncView(2);
        setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(getContext(), 160));
        setHelpContent(true);
    }

    public void showSendVoice() {
        this.toggleFuncView(8);
        int height = EmoticonsKeyboardUtils.dip2px(getContext(), 200);
        this.setFuncViewHeight(height);

        ViewGroup.LayoutParams layoutParams = ivSendVoiceBg.getLayoutParams();
        // The background is sized to cover both the panel and the input bar above it. For example,
        // a 400px panel with a 120px bar gives a 520px background.
        layoutParams.height = height + rlKeyboardMain.getHeight();
        ivSendVoiceBg.setLayoutParams(layoutParams);

        ivSendVoiceBg.setVisibility(View.VISIBLE);
        tvSendVoicePrompt.setVisibility(View.VISIBLE);
    }
}
