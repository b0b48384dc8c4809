/*
 * Shows a fixed list of five partner-program questions and answers, with every answer always
 * visible, plus a title-bar button that opens a QQ chat. The constructor sizes the question table.
 * initData builds the rows through initQ and then gives them to a CommonAdapter bound to the
 * RecyclerView. The click handler works apart from the list.
 */
package com.ps.coupon.ui.person;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.ps.coupon.R;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.widgets.control.BaseTitleBar;
import com.ps.coupon.widgets.utils.ToastUtil;
import com.calnevia.share.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PartnerActivity extends BaseActivity {


    @BindView(R.id.title_bar)
    BaseTitleBar mTitleBar;
    @BindView(R.id.recycleview)
    RecyclerView mRecycleview;


    /**
     * Each inner list is one row. Index 0 holds the numbered title and index 1 the answer, which
     * is what convert reads back.
     */
    List<List<String>> mListData;
    CommonAdapter<List<String>> mAdapter;
    /**
     * Holds five [title, answer] pairs. The loop in initQ runs over question.length, so this size
     * sets how many rows appear.
     */
    String[][] question;
    List<String> mStringList;

    public PartnerActivity() {
        mListData = new ArrayList<>();
        question = new String[5][2];
    }

    @Override
    protected String classLabel() {
        return "合伙人";
    }

    @Override
    public int getContentViewId() {
        return R.layout.question_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTitleBar.setTitle("申请合伙人");
        mTitleBar.setRightImgVisibility(View.VISIBLE);
        mTitleBar.setRightImage(R.mipmap.icon_lxkf);
        initQ();
        // Every answer is shown and the arrow hidden, so these rows keep no open or closed state
        // and need no click handling.
        mAdapter = new CommonAdapter<List<String>>(this, R.layout.item_question, mListData) {
            @Override
            protected void convert(ViewHolder holder, final List<String> model, final int position) {
                holder.setText(R.id.tv_title, model.get(0));
                holder.setText(R.id.tv_content, model.get(1));
                holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_arraw).setVisibility(View.GONE);
            }
        };
        mRecycleview.setLayoutManager(getVLayoutManager(true));
        mRecycleview.setAdapter(mAdapter);
    }

    private void initQ() {
        question[0][0] = "什么是合伙人";
        question[0][1] = "合伙人即【领券吧】APP的推广渠道合伙人。";

        question[1][0] = "合伙人有哪些权益";
        question[1][1] = "1. 合伙人跟普通用户一样，购买商品并确认收货后可以领取返利红包；\n\n" +
                "2. 合伙人分享【领券吧】APP内的商品，一旦用户购买并确认收货后，合伙人会得到和用户返利红包等额的佣金；\n\n" +
                "3. 合伙人分享【领券吧】APP，用户通过合伙人的分享链接下载并安装了【领券吧】APP，用户每一次通过【领券吧】APP购买商品并确认收货后，合伙人都会得到和用户返利红包等额的佣金。";

        question[2][0] = "如何查询自己的佣金";
        question[2][1] = "目前仅支持联系客服人工查询，后台系统仍在努力开发中，敬请期待。";

        question[3][0] = "佣金如何提现";
        question[3][1] = "【领券吧】APP将于每月25日结算上一个自然月（每月1日至每月最后一日）的佣金，并以微信红包的方式返给合伙人。";

        question[4][0] = "如何申请合伙人";
        question[4][1] = "联系客服，客服审核通过后，免费开通合伙人。";

        // For example, i = 0 yields the title "1、" followed by question[0][0], so the numbering
        // starts at one. A new list is made on each pass because mStringList is a reused field,
        // and this keeps the rows from sharing one list.
        for (int i = 0; i < question.length; i++) {
            mStringList = new ArrayList<>();
            mStringList.add(i + 1 + "、" + question[i][0]);
            mStringList.add(question[i][1]);
            mListData.add(mStringList);
        }

    }


    @OnClick(R.id.titleBar_img_right)
    public void click(View v) {
        switch (v.getId()) {
            case R.id.titleBar_img_right:
                //启动QQ
                if (!ShareHelper.getShareAPI(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    ToastUtil.showLongMsg("请先安装QQ客户端");
                    return;
                }
                // The mqqwpa URI is opened with ACTION_VIEW so that the QQ client opens a chat
                // window.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                break;
        }

    }
}
