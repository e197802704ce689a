/*
 * Shows, for one receipt option of a notice, the paged list of users who picked it, each with
 * avatar, name, decoded reply text and reply time. onCreate reads the message id, option id,
 * option text and zero-based option index from the intent, builds a CommonListAdapter over
 * receiptDataList and starts the first load unless the server-deleted flag is set.
 * loadReceiptOptInfo posts a request whose offset is the number of rows already held, turns each
 * returned UserBean into a row map keyed by receiptKeys, and receiptViewBinder renders those maps.
 * A notice-canceled broadcast closes the screen when its message id matches msgId.
 */
package com.prirarix.whistle.module.notice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prirarix.baselib.util.BroadcastUtils;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.baselib.widget.WhistleToast;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.UnReceiptOptInfoList;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpDispatcher;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.http.HttpResponse;
import com.prirarix.whistle.common.http.LoadingViewHttpCallback;
import com.prirarix.whistle.common.utils.DisplayUtils;
import com.prirarix.whistle.common.utils.ListViewUtils;
import com.prirarix.whistle.common.utils.TimeFormatUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.CommonListAdapter;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeReceiptReplyListActivity extends SwipeBackActivity {

    /**
     * Row map keys, paired by position with receiptViewIds: index 0 holds the UserBean, 1 the
     * name, 2 the reply text, 3 the click listener and 4 the reply time. Both arrays must keep the
     * same length and order for the adapter to match keys to views.
     */
    private static final String[] receiptKeys = {"head", "title", "desc", "onItemClick","content"};

    private static final int[] receiptViewIds = {R.id.ch_common_list_double_line_head,
            R.id.tv_common_list_double_title, R.id.tv_common_list_double_desc, R.id.container,
            R.id.tv_common_list_content};
    private int receiptIndex; // 回执的索引

    private boolean isScheduleSend;// 是否为计划发送的通知详情页面
    private boolean isServerDeleted;// 是否为延时通知 服务器已清楚定时详情信息 true点击查看已回复按钮

    private FanrRefreshListView refreshListView;

    private CommonListAdapter receiptAdapter;
    private List<Map<String, Object>> receiptDataList;

    private String receiptOptId;// 回执选项id
    private String receiptOpt;// 回执选项内容
    private String msgId;// 消息id

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        Intent intent = getIntent();
        msgId = intent.getStringExtra("INTENT_RECEIPT_REPLY_MSG_ID");
        receiptOpt = intent.getStringExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT");
        receiptOptId = intent.getStringExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT_ID");
        receiptIndex = intent.getIntExtra("INTENT_RECEIPT_REPLY_INDEX", 0);
        isScheduleSend = intent.getBooleanExtra("IS_SCHEDULE_SEND", false);
        isServerDeleted = intent.getBooleanExtra("IS_SERVER_DELETE", false);
        // Without option text there is nothing to title the page with, so the screen closes before
        // any list, adapter or request is set up.
        if (TextUtils.isEmpty(receiptOpt)) {
            WhistleToast.showText("");
            finish();
        } else {
            // The intent index is zero-based and the title shows it one-based, so index 0 with
            // option text "Agree" produces the title "1:Agree".
            receiptIndex++;
            // 设置iphone title
            String titleStr = receiptIndex + ":" + receiptOpt;
            if (TextUtils.isEmpty(titleStr)) {
                titleStr = "已回复接收者列表";
            }
            setIphoneTitle(titleStr);

            receiptDataList = new ArrayList<Map<String, Object>>();
            refreshListView = ListViewUtils.createRefreshListView(this);
            // Load-more reuses loadReceiptOptInfo, whose offset is taken from receiptDataList's
            // size, so each call asks for the page after the rows already shown.
            refreshListView.setOnLoadMoreListener(new FanrRefreshListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadReceiptOptInfo();
                }
            });
            // Only one row layout is registered, and both maps are keyed on it so the adapter can
            // pair receiptKeys with receiptViewIds for that layout.
            Map<Integer, Object> receiptValueMap = new HashMap<Integer, Object>();
            receiptValueMap.put(R.layout.item_list_common_double_header, receiptKeys);
            Map<Integer, int[]> receiptIdMap = new HashMap<Integer, int[]>();
            receiptIdMap.put(R.layout.item_list_common_double_header, receiptViewIds);
            receiptAdapter = new CommonListAdapter(this, receiptDataList,
                    new int[] {R.layout.item_list_common_double_header}, receiptValueMap,
                    receiptIdMap, ImageLoaderUtils.headImageOptions);
            receiptAdapter.dividerPaddingEnabled = true;
            // The custom binder fills the avatar and the two optional text lines; see
            // receiptViewBinder for how placeholder values hide them.
            receiptAdapter.viewBinder = receiptViewBinder;
            refreshListView.setAdapter(receiptAdapter);
            setContentView(refreshListView);
            // When the scheduled details are gone from the server, only the empty state is shown:
            // no request is sent, no reload listener is set and the cancel receiver is not
            // registered.
            if(isServerDeleted){
            	actLoadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
            	actLoadingView.setEmptyText(R.string.notice_read_detail_is_lose);
            	setLoadingViewState(0);
            } else{
            	// The first page loads only when the network check passes; otherwise the reload
            	// listener set below lets the loading view retry the same call.
            	if (WhistleUtils.checkNetworkWithLoadingView(this, getAnanLoadingView())) {
            		loadReceiptOptInfo();
            	}
            	setLoadingViewListener(new WhistleLoadingView.LoadingViewListener() {

            		@Override
            		public void onReload() {
            			loadReceiptOptInfo();
            		}

            		@Override
            		public void onViewClick(View v) {

            		}
            	});
            	// Lets another screen close this one when the notice it shows is canceled; the
            	// broadcast's msg_id is compared with msgId in noticeCanceledReceiver.
            	BroadcastUtils.register(noticeCanceledReceiver, "com.prirarix.whistle.action_notice_is_canceled");
            }
        }
    }
    
    

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BroadcastUtils.unregister(noticeCanceledReceiver);
    }

    /**
     * Finishes the activity only when the cancel broadcast's msg_id extra equals this screen's
     * msgId; broadcasts about other notices are ignored.
     */
    private BroadcastReceiver noticeCanceledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.whistle.action_notice_is_canceled")) {
                String canceledMsgId = intent.getStringExtra("msg_id");
                if (msgId.equals(canceledMsgId)) {
                    finish();
                }
            }
        }
    };

    /**
     * Returns true for the views it fills itself: the avatar when the data is a UserBean, and the
     * description and content lines for any data. For those two lines a CharSequence is shown and
     * anything else, such as the false placeholder stored by loadReceiptOptInfo, hides the view
     * with GONE. Every other view, including the title and the container, gets false.
     */
    private CommonListAdapter.ViewBinder receiptViewBinder = new CommonListAdapter.ViewBinder() {
        @Override
        public boolean setViewValue(View view, Object data, Object textRepresentation) {
            boolean isBound = false;
            if (view.getId() == R.id.ch_common_list_double_line_head
                    && data instanceof UserBean) {
                CustomHeadView headView = (CustomHeadView) view;
                UserBean user = (UserBean) data;
                headView.setUser(user);
                isBound = true;
            } else if (view.getId() == R.id.tv_common_list_double_desc) {
                if (data instanceof CharSequence) {
                    view.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) view;
                    textView.setText((CharSequence) data);
                } else {
                    view.setVisibility(View.GONE);
                }
                isBound = true;
            } else if(  view.getId() == R.id.tv_common_list_content) {
            	  if (data instanceof CharSequence) {
                      view.setVisibility(View.VISIBLE);
                      TextView textView = (TextView) view;
                      textView.setText((CharSequence) data);
                  } else {
                      view.setVisibility(View.GONE);
                  }
            	isBound = true;
            }
            return isBound;
        }
    };

    /**
     * 加载更多数据
     */
   final void loadReceiptOptInfo() {
        if (!WhistleUtils.checkNetwork(this, true)) {
            refreshListView.finishLoadMore();
            return;
        }
        setLoadingViewState(1);
        LoadingViewHttpCallback callback = new LoadingViewHttpCallback(actLoadingView) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        DataObject<UnReceiptOptInfoList> data = (DataObject<UnReceiptOptInfoList>) response.result;
                        UnReceiptOptInfoList unReceiptOptInfoList = data.getData();
                        List<UserBean> receiptList = unReceiptOptInfoList.getOpt_user_list();

                        // An empty page is handled in two ways: with no rows yet it is an empty
                        // state whose image and text depend on isScheduleSend; with rows already
                        // shown it only marks the end of the list with the no-more footer.
                        if (receiptList == null || receiptList.size() == 0) {
                            if (receiptDataList.size() == 0) {
                                if(isScheduleSend){
                                	actLoadingView.setEmptyImage(R.drawable.icon_notice_delay_read_state_empty);
                                	actLoadingView.setEmptyText(R.string.schedule_notice_read_list_empty);
                                	setLoadingViewState(0);
                                } else{
                                	actLoadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                                	actLoadingView.setEmptyText(R.string.empty_receipt_option_hint);
                                	setLoadingViewState(0);
                                }
                            } else {
                                refreshListView.showNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                                receiptAdapter.notifyDataSetChanged();
                                dismissLoadingView();
                            }
                        } else {
                            for (int i = 0; i < receiptList.size(); i++) {
                                final UserBean user = receiptList.get(i);
                                Map<String, Object> receiptDataMap = new HashMap<String, Object>();
                                receiptDataMap.put(NoticeReceiptReplyListActivity.receiptKeys[0], user);
                                receiptDataMap.put(NoticeReceiptReplyListActivity.receiptKeys[1], user.getName());
                                // Reply text counts as empty when it is empty or equals the string
                                // "null" in any letter case.
                                boolean isReceiptOptEmpty = TextUtils
                                        .isEmpty(user.getReceipt_opt_info())
                                        || "null".equals(user.getReceipt_opt_info()
                                        .toLowerCase());
                                boolean isShowLastDividerLine;
                                // The flag is relative to this page, not the whole list: in a full
                                // page of 45 the item at i = 44 gets margin 0 and every earlier
                                // one gets the divider margin from DisplayUtils, stored under
                                // divider_padding.
                                if (i == receiptList.size() - 1) {
                                    isShowLastDividerLine = true;
                                } else {
                                    isShowLastDividerLine = false;
                                }
                                int dividerMargin = 0;
                                if (!isShowLastDividerLine) {
                                    dividerMargin = DisplayUtils.getDividerMargin(NoticeReceiptReplyListActivity.this);
                                }

                                // Empty reply text is stored as false so the binder hides the
                                // description; other text is URL-decoded, so "a%20b" or "a+b"
                                // shows as "a b".
                                receiptDataMap
                                        .put(NoticeReceiptReplyListActivity.receiptKeys[2], isReceiptOptEmpty ? false : URLDecoder.decode(user.getReceipt_opt_info()));
                                receiptDataMap.put(NoticeReceiptReplyListActivity.receiptKeys[3],
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                WhistleUtils.openUserInfo(NoticeReceiptReplyListActivity.this, user);

                                            }
                                        });
                                receiptDataMap.put("divider_padding", dividerMargin);
                                // A receipt date of 0 is stored as false so the binder hides the
                                // content line; any other value is formatted by TimeFormatUtils
                                // and concatenated into a string.
                                receiptDataMap.put(NoticeReceiptReplyListActivity.receiptKeys[4], 
                                		user.getReceiptDate()==0? false: "" + TimeFormatUtils.formatTime(user.getReceiptDate() ));
                                receiptDataList.add(receiptDataMap);
                            }
                            receiptAdapter.notifyDataSetChanged();
                            dismissLoadingView();
                            // Only a page of exactly 45 users, the requested limit, calls
                            // finishLoadMore here.
                            if (receiptList.size() == 45) {
                                refreshListView.finishLoadMore();
                            }
                        }
                    }
                };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("msg_id", msgId);
        params.put("limit", "45");
        // Offset is the count of rows already in the list, so after two full pages of 45 the next
        // request starts at offset 90.
        params.put("offset", String.valueOf(receiptDataList.size()));
        params.put("receipt_opt", receiptOptId);
        // The TypeToken keeps the generic type so the response is parsed into
        // DataObject<UnReceiptOptInfoList>, which onSuccess casts response.result to.
        Type type = new TypeToken<DataObject<UnReceiptOptInfoList>>() {
        }.getType();
        HttpDispatcher.dispatch(new HttpResponse(100048, "m=receipt&a=getReceiptOptInfoDetail", params, callback,
                type, HttpRequest.HttpMethod.POST));
    }

    @Override
    protected View createLeftView() {
        return generateDefaultLeftView();
    }
}
