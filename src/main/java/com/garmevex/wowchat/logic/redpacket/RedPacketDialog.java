/*
 * A dialog that shows a red packet's sender and state and lets the user open it. The constructor
 * stores the inputs, and onCreate inflates the layout and fills the views. The open button sends a
 * request with the envelope id and group id. On success it closes the dialog, calls the
 * OpenListener, and passes the parsed reply to the SDK's red packet interface to show the details.
 * The "look" link passes the detail already held, without any request. The context must be an
 * Activity, because it is cast to one for image loading and for navigation.
 */
package com.garmevex.wowchat.logic.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatec.android.ImageLoader;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatloader.PairRequestTask;
import com.garmevex.wowchat.chatserver_dto_bean.RedPacketDetailEntity;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提示窗
 */
public class RedPacketDialog extends Dialog implements View.OnClickListener {

    /**
     * Cast to Activity in initViews and onClick, so it must be an Activity.
     */
    private Context context;

    private RedPacketDetailEntity redPacketDetail;

    /**
     * "0" hides the look link. Any other value, including null, shows it.
     */
    private String lookAnybodyFlag;

    private ImageView avatarView;

    private TextView nameView;

    private TextView titleView;

    private TextView lookAnybodyView;

    private Button openButton;

    private Button closeButton;

    /**
     * Called after a successful open without a null check, so it must be set before the user taps
     * open.
     */
    private OpenListener openListener;


    public RedPacketDialog(Context context, RedPacketDetailEntity redPacketDetail, String
            lookAnybodyFlag) {
        super(context, R.style.RedPacketDialog);
        this.context = context;
        this.redPacketDetail = redPacketDetail;
        this.lookAnybodyFlag = lookAnybodyFlag;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wc_redpacket);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        initViews();

    }

    private void initViews() {
        avatarView = (ImageView) this.findViewById(R.id.wc_redpacket_head_img);
        nameView = (TextView) this.findViewById(R.id.wc_redpacket_name);
        titleView = (TextView) this.findViewById(R.id.wc_redpacket_title);
        lookAnybodyView = (TextView) this.findViewById(R.id.wc_redpacket_look_anybody);
        openButton = (Button) this.findViewById(R.id.wc_redpacket_open_btn);
        closeButton = (Button) this.findViewById(R.id.wc_redpacket_close);
        // Without detail info the views keep their layout defaults, but all three click listeners
        // are still attached.
        if (redPacketDetail != null && redPacketDetail.getRedEnvelopeInfo() != null) {
            nameView.setText(redPacketDetail.getRedEnvelopeInfo().getOwnerName());

            // NORMAL shows the open button and the sender's description. OVER and EXPIRED hide the
            // button and show fixed texts. Any other status leaves the button and title as the
            // layout has them.
            switch (redPacketDetail.getRedEnvelopeInfo().getStatus()) {
                case NORMAL:
                    openButton.setVisibility(View.VISIBLE);
                    titleView.setText(redPacketDetail.getRedEnvelopeInfo().getRedPacketDesc());
                    break;
                case OVER:
                    openButton.setVisibility(View.INVISIBLE);
                    titleView.setText("来晚了，红包已被抢完了");
                    break;
                case EXPIRED:
                    openButton.setVisibility(View.INVISIBLE);
                    titleView.setText("该红包已超过24小时\n无法领取");
                    break;
                default :
                    break;
            }

            // -1 means no stored version. A stored time of -1 is treated the same way, so the
            // avatar loads with no cache version.
            long version = -1L;
            UserAvatarEntity userAvatarEntity = AvatarUpdateDao.getInstance(context).findAvatar(redPacketDetail.getRedEnvelopeInfo().getOwnerUid());
            if (userAvatarEntity != null && userAvatarEntity.getUpdateTime() != -1L) {
                version = userAvatarEntity.getUpdateTime();
            }
            // The avatar is requested at 120 dp square, converted to pixels.
            ImageLoader.loadImage((Activity) context, avatarView,
                    R.drawable.wc_head_avatar, R.drawable.wc_head_avatar,
                    AvatarUtils.getAvatarUrl(context, redPacketDetail.getRedEnvelopeInfo().getOwnerUid()), true, DensityUtils.dip2px(context, 120.0F),
                    DensityUtils.dip2px(context, 120.0F), version);
        }
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        lookAnybodyView.setOnClickListener(this);
        lookAnybodyView.setVisibility("0".equals(lookAnybodyFlag) ? View.GONE : View.VISIBLE);
    }

    public void setOpenListener(OpenListener listener) {
        openListener = listener;
    }

    public interface OpenListener {
        void onRedPacketOpened();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wc_redpacket_open_btn) {
                if (redPacketDetail != null && redPacketDetail.getRedEnvelopeInfo() != null) {
                    // Disabling the button blocks repeat taps while the request runs. The cast
                    // needs the button background to be an AnimationDrawable.
                    openButton.setEnabled(false);
                    AnimationDrawable drawable = (AnimationDrawable) openButton.getBackground();
                    drawable.start();
                    new PairRequestTask(context, false) {
                        @Override
                        protected void onPostExecuteErrorImpl(DataFromServer errorResult) {
                            // On failure the button is re-enabled and the dialog closes. The
                            // server message is shown only when an error result exists.
                            openButton.setEnabled(true);
                            RedPacketDialog.this.dismiss();
                            if (errorResult != null) {
                                MessageDialog.showTip(context, errorResult.getMessage(), MessageDialog.TipType.FAIL);
                            }
                        }

                        @Override
                        protected void onPostExecuteImpl(Object json) {
                            openButton.setEnabled(true);
                            RedPacketDialog.this.dismiss();
                            openListener.onRedPacketOpened();
                            // The reply is read as a JSON string of a red packet detail and sent
                            // on under the key "detailInfo".
                            RedPacketDetailEntity detailEntity = new Gson().fromJson((String) json,
                                    RedPacketDetailEntity.class);
                            Map<String,Object> params = new HashMap<>();
                            params.put("detailInfo",detailEntity);
                            WowChatSDKManager.getInstance(AppConfig.getAppContext()).getRedPacketInterface()
                                    .gotoRedPacketDetail(params,(Activity) context);
                        }
                    }.execute(redPacketDetail.getRedEnvelopeInfo().getRedEnvelopeId(),
                            redPacketDetail.getRedEnvelopeInfo().getToGroupId());

                }
        } else if (id == R.id.wc_redpacket_close) {
                dismiss();
        } else if (id == R.id.wc_redpacket_look_anybody) {
                Map<String,Object> params = new HashMap<>();
                // The detail held by the dialog is passed on as it is, even when it is null.
                params.put("detailInfo",redPacketDetail);
                WowChatSDKManager.getInstance(AppConfig.getAppContext()).getRedPacketInterface()
                        .gotoRedPacketDetail(params,(Activity) context);
                dismiss();
        }
    }
}
